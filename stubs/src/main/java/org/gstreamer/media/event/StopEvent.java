/*
 * Stand-in for gstreamer-java's org.gstreamer.media.event.StopEvent.
 */
package org.gstreamer.media.event;

import java.util.EventObject;

import org.gstreamer.media.MediaPlayer;

public class StopEvent extends EventObject {
    public StopEvent(MediaPlayer source) {
        super(source);
    }
}
