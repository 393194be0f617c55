/*
 * Stand-in for gstreamer-java's org.gstreamer.ClockTime: a time in nanoseconds, NONE when unknown.
 */
package org.gstreamer;

import java.util.concurrent.TimeUnit;

public final class ClockTime implements Comparable<ClockTime> {
    public static final ClockTime ZERO = new ClockTime(0);
    public static final ClockTime NONE = new ClockTime(-1);

    private final long nanos;

    private ClockTime(long nanos) {
        this.nanos = nanos;
    }

    public static ClockTime fromNanos(long nanos) {
        return new ClockTime(nanos);
    }

    public static ClockTime fromMillis(long millis) {
        return new ClockTime(TimeUnit.MILLISECONDS.toNanos(millis));
    }

    public static ClockTime fromSeconds(long seconds) {
        return new ClockTime(TimeUnit.SECONDS.toNanos(seconds));
    }

    public long toNanos() {
        return nanos;
    }

    public long toMillis() {
        return TimeUnit.NANOSECONDS.toMillis(nanos);
    }

    public long toSeconds() {
        return TimeUnit.NANOSECONDS.toSeconds(nanos);
    }

    public boolean isValid() {
        return nanos >= 0;
    }

    public int compareTo(ClockTime o) {
        return Long.compare(nanos, o.nanos);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClockTime && ((ClockTime) o).nanos == nanos;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(nanos);
    }

    /** HH:MM:SS, as gstreamer-java prints it. */
    @Override
    public String toString() {
        long s = toSeconds();
        return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }
}
