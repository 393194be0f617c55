/*
 * Stand-in for gstreamer-java's org.gstreamer.media.event.EndOfMediaEvent.
 */
package org.gstreamer.media.event;

import java.util.EventObject;

import org.gstreamer.media.MediaPlayer;

public class EndOfMediaEvent extends EventObject {
    public EndOfMediaEvent(MediaPlayer source) {
        super(source);
    }
}
