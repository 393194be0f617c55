/*
 * Stand-in for gstreamer-java's org.gstreamer.media.event.PositionChangedEvent.
 */
package org.gstreamer.media.event;

import java.util.EventObject;

import org.gstreamer.ClockTime;
import org.gstreamer.media.MediaPlayer;

public class PositionChangedEvent extends EventObject {
    private final ClockTime position;

    public PositionChangedEvent(MediaPlayer source, ClockTime position) {
        super(source);
        this.position = position;
    }

    public ClockTime getPosition() {
        return position;
    }
}
