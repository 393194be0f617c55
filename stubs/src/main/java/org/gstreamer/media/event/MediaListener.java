/*
 * Stand-in for gstreamer-java's org.gstreamer.media.event.MediaListener.
 */
package org.gstreamer.media.event;

import java.util.EventListener;

public interface MediaListener extends EventListener {
    void pause(StopEvent evt);

    void start(StartEvent evt);

    void stop(StopEvent evt);

    void endOfMedia(EndOfMediaEvent evt);

    void durationChanged(DurationChangedEvent evt);

    void positionChanged(PositionChangedEvent evt);
}
