package com.ralvirel.av4.video;

import java.util.EventListener;

/**
 * Receives the actions of a video toolbar's buttons.
 */
public interface VideoToolbarListener extends EventListener {
    void onVideoAction(VideoToolbarEvent event);
}
