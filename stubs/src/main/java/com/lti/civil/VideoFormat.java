/*
 * Stand-in for LTI-CIVIL's com.lti.civil.VideoFormat: a camera format's size and rate.
 */
package com.lti.civil;

public class VideoFormat {
    private final int width;
    private final int height;
    private final float fps;

    public VideoFormat(int width, int height, float fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getFPS() {
        return fps;
    }
}
