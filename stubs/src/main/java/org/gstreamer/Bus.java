/*
 * Stand-in for gstreamer-java's org.gstreamer.Bus: a pipeline's message bus. Posted messages are
 * handed to the connected listeners in order on a bus thread, never on the poster's thread.
 */
package org.gstreamer;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.gstreamer.message.EOSMessage;
import org.gstreamer.message.ErrorMessage;
import org.gstreamer.message.StateChangedMessage;

public class Bus extends GstObject {
    public interface EOS {
        void endOfStream(GstObject source);
    }

    public interface ERROR {
        void errorMessage(GstObject source, int code, String message);
    }

    public interface STATE_CHANGED {
        void stateChanged(GstObject source, State old, State current, State pending);
    }

    public interface MESSAGE {
        void busMessage(Bus bus, Message message);
    }

    private final List<EOS> eos = new CopyOnWriteArrayList<EOS>();
    private final List<ERROR> errors = new CopyOnWriteArrayList<ERROR>();
    private final List<STATE_CHANGED> states = new CopyOnWriteArrayList<STATE_CHANGED>();
    private final List<MESSAGE> messages = new CopyOnWriteArrayList<MESSAGE>();
    private final Queue<Message> pending = new ArrayDeque<Message>();
    private boolean draining;

    Bus() {
        super(null, "bus");
    }

    public void connect(EOS listener) {
        eos.add(listener);
    }

    public void connect(ERROR listener) {
        errors.add(listener);
    }

    public void connect(STATE_CHANGED listener) {
        states.add(listener);
    }

    public void connect(MESSAGE listener) {
        messages.add(listener);
    }

    /**
     * Always returns true here, while GStreamer returns false when the bus is flushing, which this
     * stub has no notion of.
     */
    public boolean post(Message message) {
        synchronized (pending) {
            pending.add(message);
            if (draining) {
                return true;
            }
            draining = true;
        }
        Gst.BUS_THREADS.execute(this::drain);
        return true;
    }

    private void drain() {
        while (true) {
            Message m;
            synchronized (pending) {
                m = pending.poll();
                if (m == null) {
                    draining = false;
                    return;
                }
            }
            try {
                dispatch(m);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatch(Message m) {
        for (MESSAGE l : messages) {
            l.busMessage(this, m);
        }
        if (m instanceof EOSMessage) {
            for (EOS l : eos) {
                l.endOfStream(m.getSource());
            }
        } else if (m instanceof ErrorMessage) {
            for (ERROR l : errors) {
                l.errorMessage(m.getSource(), ((ErrorMessage) m).getCode(), ((ErrorMessage) m).getMessage());
            }
        } else if (m instanceof StateChangedMessage) {
            StateChangedMessage s = (StateChangedMessage) m;
            for (STATE_CHANGED l : states) {
                l.stateChanged(m.getSource(), s.getOldState(), s.getNewState(), s.getPendingState());
            }
        }
    }
}
