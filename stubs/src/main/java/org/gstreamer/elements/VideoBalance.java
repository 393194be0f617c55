/*
 * Stand-in for GStreamer's videobalance element (made by ElementFactory as "videobalance"): on each
 * 32-bit RGB frame, scales each colour's distance from the pixel's luma by "saturation" (0..2),
 * the result's distance from mid-grey by "contrast" (0..2), and adds "brightness" (-1..1) of full
 * scale. At the defaults (0, 1, 1) frames pass unchanged.
 */
package org.gstreamer.elements;

import java.nio.IntBuffer;

import org.gstreamer.Buffer;
import org.gstreamer.Element;
import org.gstreamer.FlowReturn;
import org.gstreamer.Pad;

public class VideoBalance extends Element {

    public VideoBalance(String name) {
        super("videobalance", name, true, true);
    }

    @Override
    protected FlowReturn chain(Pad pad, Buffer buffer) {
        double brightness = (Double) get("brightness");
        double contrast = (Double) get("contrast");
        double saturation = (Double) get("saturation");
        if (brightness == 0 && contrast == 1 && saturation == 1) {
            return super.chain(pad, buffer);
        }
        IntBuffer in = buffer.getByteBuffer().asIntBuffer();
        Buffer balanced = new Buffer(buffer.getSize());
        balanced.copyMetadata(buffer);
        IntBuffer out = balanced.getByteBuffer().asIntBuffer();
        while (in.hasRemaining()) {
            int p = in.get();
            double luma = 0.299 * (p >> 16 & 0xff) + 0.587 * (p >> 8 & 0xff) + 0.114 * (p & 0xff);
            int rgb = 0;
            for (int shift = 16; shift >= 0; shift -= 8) {
                double level = 128 + (luma - 128 + ((p >> shift & 0xff) - luma) * saturation) * contrast + brightness * 255;
                rgb |= (int) Math.max(0, Math.min(255, Math.round(level))) << shift;
            }
            out.put(rgb);
        }
        return super.chain(pad, balanced);
    }
}
