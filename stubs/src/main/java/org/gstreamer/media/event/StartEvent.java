/*
 * Stand-in for gstreamer-java's org.gstreamer.media.event.StartEvent.
 */
package org.gstreamer.media.event;

import java.util.EventObject;

import org.gstreamer.media.MediaPlayer;

public class StartEvent extends EventObject {
    public StartEvent(MediaPlayer source) {
        super(source);
    }
}
