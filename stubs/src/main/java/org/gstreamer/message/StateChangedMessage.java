/*
 * Stand-in for gstreamer-java's org.gstreamer.message.StateChangedMessage.
 */
package org.gstreamer.message;

import org.gstreamer.GstObject;
import org.gstreamer.Message;
import org.gstreamer.MessageType;
import org.gstreamer.State;

/**
 * Stores the states in fields, while gstreamer-java parses them from the native message.
 */
public class StateChangedMessage extends Message {
    private final State old;
    private final State current;
    private final State pending;

    public StateChangedMessage(GstObject source, State old, State current, State pending) {
        super(source, MessageType.STATE_CHANGED);
        this.old = old;
        this.current = current;
        this.pending = pending;
    }

    public State getOldState() {
        return old;
    }

    public State getNewState() {
        return current;
    }

    public State getPendingState() {
        return pending;
    }
}
