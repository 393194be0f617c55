package com.ralvirel.av4.video.component;

import java.nio.IntBuffer;

import org.gstreamer.Buffer;

/**
 * One video frame of 32-bit RGB pixels. When the pixels are a view of a GStreamer buffer, that
 * buffer is kept until releaseBacking, which is called once the pixels have been copied.
 */
public class RGBFrame {
    final int width;
    final int height;
    final IntBuffer rgb;
    private Buffer buffer;

    public RGBFrame(int width, int height, IntBuffer rgb, Buffer buffer) {
        this.width = width;
        this.height = height;
        this.rgb = rgb;
        this.buffer = buffer;
    }

    /**
     * Gives the backing buffer back; safe to call more than once.
     */
    public synchronized void releaseBacking() {
        if (buffer != null) {
            buffer.dispose();
            buffer = null;
        }
    }
}
