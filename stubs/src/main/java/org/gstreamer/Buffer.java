/*
 * Stand-in for gstreamer-java's org.gstreamer.Buffer: a block of bytes in native order with caps,
 * timestamp, duration and offsets.
 */
package org.gstreamer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Buffer {
    private final ByteBuffer data;
    private volatile Caps caps;
    private volatile ClockTime timestamp = ClockTime.NONE;
    private volatile ClockTime duration = ClockTime.NONE;
    private volatile long offset = -1;
    private volatile long lastOffset = -1;

    public Buffer(int size) {
        data = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    /** A new view of the whole data on each call, as the native binding gives. */
    public ByteBuffer getByteBuffer() {
        return data.duplicate().order(ByteOrder.nativeOrder());
    }

    public int getSize() {
        return data.capacity();
    }

    public Caps getCaps() {
        return caps;
    }

    public void setCaps(Caps caps) {
        this.caps = caps;
    }

    public ClockTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(ClockTime timestamp) {
        this.timestamp = timestamp;
    }

    public ClockTime getDuration() {
        return duration;
    }

    public void setDuration(ClockTime duration) {
        this.duration = duration;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getLastOffset() {
        return lastOffset;
    }

    public void setLastOffset(long lastOffset) {
        this.lastOffset = lastOffset;
    }

    /** Takes the other buffer's caps, timestamp, duration and offsets, as a filter's output does. */
    public void copyMetadata(Buffer other) {
        caps = other.caps;
        timestamp = other.timestamp;
        duration = other.duration;
        offset = other.offset;
        lastOffset = other.lastOffset;
    }

    /** The memory belongs to the Java heap here; nothing to release. */
    public void dispose() {
    }
}
