/*
 * Stand-in for gstreamer-java's org.gstreamer.Pipeline: the top-level bin with a bus and a clock.
 * Its sinks' EOS messages are gathered into one EOS message from the pipeline once every sink has
 * reached the end, as GStreamer does.
 */
package org.gstreamer;

import java.util.HashSet;
import java.util.Set;

import org.gstreamer.message.EOSMessage;

public class Pipeline extends Bin {
    private final Bus bus = new Bus();
    private final Clock clock = new Clock();
    private final Set<GstObject> sinksAtEOS = new HashSet<GstObject>();
    private boolean eosPosted;

    public Pipeline() {
        this(null);
    }

    public Pipeline(String name) {
        super("pipeline", name);
    }

    public Bus getBus() {
        return bus;
    }

    @Override
    public Clock getClock() {
        return clock;
    }

    @Override
    protected boolean changeState(State from, State to) {
        if (from == State.READY && to == State.PAUSED) {
            synchronized (sinksAtEOS) {
                sinksAtEOS.clear();
                eosPosted = false;
            }
        }
        return super.changeState(from, to);
    }

    boolean handle(Message message) {
        if (message instanceof EOSMessage && message.getSource() != this) {
            Set<Element> sinks = new HashSet<Element>();
            collectSinks(this, sinks);
            synchronized (sinksAtEOS) {
                sinksAtEOS.add(message.getSource());
                if (eosPosted || !sinksAtEOS.containsAll(sinks)) {
                    return true;
                }
                eosPosted = true;
            }
            message = new EOSMessage(this);
        }
        return bus.post(message);
    }

    /**
     * This stub counts as a sink any element without source pads, searching nested bins too;
     * GStreamer instead counts the elements flagged as sinks.
     */
    private static void collectSinks(Bin bin, Set<Element> sinks) {
        for (Element e : bin.getElements()) {
            if (e instanceof Bin) {
                collectSinks((Bin) e, sinks);
            } else if (e.getSrcPads().isEmpty()) {
                sinks.add(e);
            }
        }
    }
}
