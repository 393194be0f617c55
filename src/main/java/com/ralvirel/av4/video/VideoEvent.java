package com.ralvirel.av4.video;

import java.awt.image.BufferedImage;

/**
 * An event fired by a video window; the nested types are the requests the window makes.
 */
public class VideoEvent {
    private final VideoWindow source;

    public VideoEvent(VideoWindow source) {
        this.source = source;
    }

    public VideoWindow getSource() {
        return source;
    }

    /** A snapshot was taken from the window's video. */
    public static class SnapshotEvent extends VideoEvent {
        private final BufferedImage snapshot;

        public SnapshotEvent(VideoWindow source, BufferedImage snapshot) {
            super(source);
            this.snapshot = snapshot;
        }

        public BufferedImage getSnapshot() {
            return snapshot;
        }
    }

    /** The window asks to be shown full screen. */
    public static class FullscreenRequestEvent extends VideoEvent {
        public FullscreenRequestEvent(VideoWindow source) {
            super(source);
        }
    }

    /** The window asks for its video resolution to be chosen. */
    public static class SetResolutionEvent extends VideoEvent {
        public SetResolutionEvent(VideoWindow source) {
            super(source);
        }
    }
}
