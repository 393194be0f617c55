/*
 * Stand-in for GStreamer's videoflip element (made by ElementFactory as "videoflip"): turns or
 * flips each 32-bit RGB frame by its "method", numbered as GStreamer 0.10 does (0 none, 1 clockwise
 * 90, 2 rotate 180, 3 counter-clockwise 90, 4 horizontal flip, 5 vertical flip, 6 upper-left
 * diagonal, 7 upper-right diagonal); for 1, 3, 6 and 7 the frame's caps swap width and height.
 */
package org.gstreamer.elements;

import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.FlowReturn;
import org.gstreamer.Pad;
import org.gstreamer.Structure;

public class VideoFlip extends Element {

    public VideoFlip(String name) {
        super("videoflip", name, true, true);
    }

    @Override
    protected FlowReturn chain(Pad pad, Buffer buffer) {
        int method = (Integer) get("method");
        if (method == 0) {
            return super.chain(pad, buffer);
        }
        Structure s = buffer.getCaps().getStructure(0);
        int w = s.getInteger("width");
        int h = s.getInteger("height");
        boolean swap = method == 1 || method == 3 || method >= 6;
        int outWidth = swap ? h : w;
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        buffer.getByteBuffer().asIntBuffer().get(in);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int tx;
                int ty;
                switch (method) {
                case 1:
                    tx = h - 1 - y;
                    ty = x;
                    break;
                case 2:
                    tx = w - 1 - x;
                    ty = h - 1 - y;
                    break;
                case 3:
                    tx = y;
                    ty = w - 1 - x;
                    break;
                case 4:
                    tx = w - 1 - x;
                    ty = y;
                    break;
                case 5:
                    tx = x;
                    ty = h - 1 - y;
                    break;
                case 6:
                    tx = y;
                    ty = x;
                    break;
                default:
                    tx = h - 1 - y;
                    ty = w - 1 - x;
                    break;
                }
                out[ty * outWidth + tx] = in[y * w + x];
            }
        }
        Buffer flipped = new Buffer(w * h * 4);
        flipped.copyMetadata(buffer);
        flipped.getByteBuffer().asIntBuffer().put(out);
        if (swap) {
            // Caps are rebuilt on every buffer by rewriting that buffer's caps text, whereas
            // GStreamer's videoflip swaps width and height when it negotiates caps on its pads.
            flipped.setCaps(Caps.fromString(buffer.getCaps().toString()
                    .replaceFirst("width=\\(int\\)\\d+", "width=(int)" + h)
                    .replaceFirst("height=\\(int\\)\\d+", "height=(int)" + w)));
        }
        return super.chain(pad, flipped);
    }
}
