/*
 * Stand-in for gstreamer-java's org.gstreamer.media.event.DurationChangedEvent.
 */
package org.gstreamer.media.event;

import java.util.EventObject;

import org.gstreamer.ClockTime;
import org.gstreamer.media.MediaPlayer;

public class DurationChangedEvent extends EventObject {
    private final ClockTime duration;

    public DurationChangedEvent(MediaPlayer source, ClockTime duration) {
        super(source);
        this.duration = duration;
    }

    public ClockTime getDuration() {
        return duration;
    }
}
