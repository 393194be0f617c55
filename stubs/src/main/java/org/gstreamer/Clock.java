/*
 * Stand-in for gstreamer-java's org.gstreamer.Clock: a pipeline's clock, read from the system's
 * monotonic time.
 */
package org.gstreamer;

public class Clock extends GstObject {
    Clock() {
        super(null, "systemclock");
    }

    public ClockTime getTime() {
        return ClockTime.fromNanos(System.nanoTime());
    }
}
