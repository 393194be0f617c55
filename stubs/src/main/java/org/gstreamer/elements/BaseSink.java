/*
 * Stand-in for gstreamer-java's org.gstreamer.elements.BaseSink: a sink with one "sink" pad. It
 * takes buffers from PAUSED on, calls its HANDOFF listeners when signal-handoffs is set (as
 * fakesink does), and posts an EOS message when EOS reaches it.
 */
package org.gstreamer.elements;

import java.io.IOException;

import org.gstreamer.Buffer;
import org.gstreamer.Element;
import org.gstreamer.Event;
import org.gstreamer.FlowReturn;
import org.gstreamer.Pad;
import org.gstreamer.State;
import org.gstreamer.event.EOSEvent;
import org.gstreamer.message.EOSMessage;
import org.gstreamer.message.ErrorMessage;

public class BaseSink extends Element {
    public BaseSink(String factoryName, String name) {
        super(factoryName, name, true, false);
        set("sync", true);
        set("signal-handoffs", false);
    }

    @Override
    protected boolean changeState(State from, State to) {
        if (from == State.READY && to == State.PAUSED) {
            return begin();
        }
        return from != State.PAUSED || to != State.READY || end();
    }

    /** Called on READY to PAUSED. */
    protected boolean begin() {
        return true;
    }

    /** Called on PAUSED to READY. */
    protected boolean end() {
        return true;
    }

    /** Consumes one buffer; a fakesink does nothing with it. */
    protected FlowReturn render(Buffer buffer) throws IOException {
        return FlowReturn.OK;
    }

    /** Called when EOS arrives, before the EOS message is posted. */
    protected void eos() {
    }

    @Override
    protected FlowReturn chain(Pad pad, Buffer buffer) {
        if (getState().compareTo(State.PAUSED) < 0) {
            return FlowReturn.WRONG_STATE;
        }
        if (Boolean.TRUE.equals(get("signal-handoffs"))) {
            fireHandoff(buffer, pad);
        }
        try {
            return render(buffer);
        } catch (IOException e) {
            postMessage(new ErrorMessage(this, 10, "Error while writing: " + e.getMessage()));
            return FlowReturn.ERROR;
        }
    }

    @Override
    protected void handleEvent(Pad pad, Event event) {
        if (event instanceof EOSEvent) {
            eos();
            postMessage(new EOSMessage(this));
        }
    }
}
