package com.ralvirel.av4.video.component;

import com.ralvirel.gst.filter.CapsFilter;
import com.ralvirel.gst.filter.ColorspaceConverter;
import com.ralvirel.gst.sink.FakeSink;

import java.nio.IntBuffer;

import org.gstreamer.Bin;
import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.GhostPad;
import org.gstreamer.Pad;
import org.gstreamer.Structure;

/**
 * A bin that converts video to 32-bit RGB and ends in a fakesink; each buffer the sink hands off
 * becomes a frame for the listener, either as a view of the buffer itself or as a copy.
 */
public class RGBDataSink extends Bin {

    /**
     * Receives each frame. The buffer is given only with a view of its memory, and is released
     * once the pixels have been used.
     */
    public interface Listener {
        void rgbFrame(int width, int height, IntBuffer rgb, Buffer buffer);
    }

    private final Listener listener;
    private final Element sink;
    private volatile boolean passDirectBuffer = false;

    public RGBDataSink(String name, Listener listener) {
        super(name);
        this.listener = listener;
        FakeSink fakesink = new FakeSink(name == null ? null : name + "_sink");
        fakesink.setSignalHandoffs(true);
        sink = fakesink.getElement();
        Element csc = new ColorspaceConverter(name == null ? null : name + "_csc").getElement();
        Element filter = new CapsFilter(name == null ? null : name + "_rgb",
                Caps.fromString("video/x-raw-rgb, bpp=32, depth=24")).getElement();
        addMany(csc, filter, sink);
        Element.linkMany(csc, filter, sink);
        addPad(new GhostPad("sink", csc.getStaticPad("sink")));
        sink.connect(new Element.HANDOFF() {
            public void handoff(Element element, Buffer buffer, Pad pad) {
                onBuffer(buffer);
            }
        });
    }

    /**
     * With true the listener gets a view of the buffer's own memory (and the buffer), with false
     * a copy of the pixels.
     */
    public void setPassDirectBuffer(boolean passDirectBuffer) {
        this.passDirectBuffer = passDirectBuffer;
    }

    /**
     * The fakesink at the end of the bin, for further handoff listeners.
     */
    public Element getSinkElement() {
        return sink;
    }

    private void onBuffer(Buffer buffer) {
        Structure struct = buffer.getCaps().getStructure(0);
        int width = struct.getInteger("width");
        int height = struct.getInteger("height");
        if (width < 1 || height < 1) {
            return;
        }
        IntBuffer pixels = buffer.getByteBuffer().asIntBuffer();
        if (passDirectBuffer) {
            listener.rgbFrame(width, height, pixels, buffer);
        } else {
            IntBuffer copy = IntBuffer.allocate(width * height);
            pixels.limit(width * height);
            copy.put(pixels);
            copy.flip();
            listener.rgbFrame(width, height, copy, null);
        }
    }
}
