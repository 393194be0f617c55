package com.ralvirel.av4.video.component;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicReference;

import org.gstreamer.Buffer;

// Holds the most recently received rgb frame; a new frame replaces the last one, whose buffer
// the four-argument rgbFrame gives back.
// peek returns what we have in the frameRef without consuming it, only consume clears it.
public class RGBFrameListener implements RGBDataSink.Listener {

    private final AtomicReference<RGBFrame> frameRef = new AtomicReference<RGBFrame>(null);

    public void rgbFrame(int width, int height, IntBuffer rgb) {
        // Replaces any frame not yet consumed, so a slow reader only ever sees the latest frame.
        frameRef.set(new RGBFrame(width, height, rgb, null));
    }

    @Override
    public void rgbFrame(int width, int height, IntBuffer rgb, Buffer buffer) {
       RGBFrame replaced = frameRef.getAndSet(new RGBFrame(width, height, rgb, buffer));
       if (replaced != null) replaced.releaseBacking();
    }
    
    public RGBFrame peek() {
        return frameRef.get();
    }

    /**
     * Returns null if nothing has arrived since the last consume.
     */
    public RGBFrame consume() {
        return frameRef.getAndSet(null);
    }

}
