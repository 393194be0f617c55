package com.ralvirel.av4.video;

/**
 * Receives the events a video window fires, filtered by event type in VideoListenerList.
 */
public interface VideoListener<T extends VideoEvent> {
    void onVideoEvent(T event);
}
