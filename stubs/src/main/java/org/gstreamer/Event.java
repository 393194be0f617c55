/*
 * Stand-in for gstreamer-java's org.gstreamer.Event: an event travelling along pads.
 */
package org.gstreamer;

public class Event {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
