/*
 * Stand-in for GStreamer's videorate element (made by ElementFactory as "videorate"): when the
 * capsfilter right after it asks for a framerate, it passes the first buffer of each frame period,
 * stamped with the period's start, and drops the others; otherwise it passes every buffer.
 */
package org.gstreamer.elements;

import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.ClockTime;
import org.gstreamer.Element;
import org.gstreamer.FlowReturn;
import org.gstreamer.Fraction;
import org.gstreamer.Pad;
import org.gstreamer.State;

public class VideoRate extends Element {
    private long first = -1;
    private long count;

    public VideoRate(String name) {
        super("videorate", name, true, true);
    }

    @Override
    protected boolean changeState(State from, State to) {
        if (from == State.READY && to == State.PAUSED) {
            first = -1;
            count = 0;
        }
        return true;
    }

    @Override
    protected synchronized FlowReturn chain(Pad pad, Buffer buffer) {
        Pad peer = getSrcPads().get(0).getPeer();
        Object caps = null;
        try {
            caps = peer != null ? peer.getParentElement().get("caps") : null;
        } catch (IllegalArgumentException notACapsfilter) {
        }
        Fraction rate = caps instanceof Caps && ((Caps) caps).size() > 0
                ? ((Caps) caps).getStructure(0).getFraction("framerate") : null;
        long ts = buffer.getTimestamp().toNanos();
        if (rate == null || rate.getNumerator() <= 0 || ts < 0) {
            return super.chain(pad, buffer);
        }
        long period = 1000000000L * rate.getDenominator() / rate.getNumerator();
        if (first < 0) {
            first = ts;
        }
        if (ts - first < count * period) {
            return FlowReturn.OK;
        }
        buffer.setTimestamp(ClockTime.fromNanos(count * period));
        buffer.setDuration(ClockTime.fromNanos(period));
        count++;
        return super.chain(pad, buffer);
    }
}
