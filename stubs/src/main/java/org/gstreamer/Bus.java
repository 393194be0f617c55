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

    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();
    private final Queue<Message> pending = new ArrayDeque<Message>();
    private boolean draining;

    Bus() {
        super(null, "bus");
    }

    public void connect(EOS listener) {
        listeners.add(listener);
    }

    public void connect(ERROR listener) {
        listeners.add(listener);
    }

    public void connect(STATE_CHANGED listener) {
        listeners.add(listener);
    }

    public void connect(MESSAGE listener) {
        listeners.add(listener);
    }

    public void disconnect(Object listener) {
        listeners.remove(listener);
    }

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
            for (Object l : listeners) {
                try {
                    dispatch(l, m);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void dispatch(Object l, Message m) {
        if (l instanceof MESSAGE) {
            ((MESSAGE) l).busMessage(this, m);
        }
        if (l instanceof EOS && m instanceof EOSMessage) {
            ((EOS) l).endOfStream(m.getSource());
        }
        if (l instanceof ERROR && m instanceof ErrorMessage) {
            ((ERROR) l).errorMessage(m.getSource(), ((ErrorMessage) m).getCode(), ((ErrorMessage) m).getMessage());
        }
        if (l instanceof STATE_CHANGED && m instanceof StateChangedMessage) {
            StateChangedMessage s = (StateChangedMessage) m;
            ((STATE_CHANGED) l).stateChanged(m.getSource(), s.getOldState(), s.getNewState(), s.getPendingState());
        }
    }
}
