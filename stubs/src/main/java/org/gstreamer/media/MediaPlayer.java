/*
 * Stand-in for gstreamer-java's org.gstreamer.media.MediaPlayer.
 */
package org.gstreamer.media;

import java.net.URI;

import org.gstreamer.Pipeline;
import org.gstreamer.media.event.MediaListener;

public interface MediaPlayer {
    Pipeline getPipeline();

    void setURI(URI uri);

    URI getURI();

    void play();

    void pause();

    void stop();

    boolean isPlaying();

    void addMediaListener(MediaListener listener);

    void removeMediaListener(MediaListener listener);
}
