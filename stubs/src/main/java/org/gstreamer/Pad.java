/*
 * Stand-in for gstreamer-java's org.gstreamer.Pad: an element's source or sink connection point.
 * Buffers and events go from a source pad to its linked peer (or out through the ghost pad that
 * exposes it on a bin); event probes see every event that passes.
 */
package org.gstreamer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Pad extends GstObject {
    /** Called with each event passing the pad (gstreamer-java's form returns boolean; the project's does not). */
    public interface EVENT_PROBE {
        void eventReceived(Pad pad, Event event);
    }

    final boolean source;
    volatile Pad peer;
    volatile GhostPad ghost;
    private volatile Caps caps;
    private final List<EVENT_PROBE> probes = new CopyOnWriteArrayList<EVENT_PROBE>();

    Pad(String name, boolean source) {
        super(name, "pad");
        this.source = source;
    }

    public Element getParentElement() {
        return (Element) getParent();
    }

    public Pad getPeer() {
        return peer;
    }

    public boolean isLinked() {
        return peer != null;
    }

    public void addEventProbe(EVENT_PROBE probe) {
        probes.add(probe);
    }

    public void removeEventProbe(EVENT_PROBE probe) {
        probes.remove(probe);
    }

    /** The caps of the last buffer that passed, or those set with setCaps. */
    public Caps getNegotiatedCaps() {
        return caps;
    }

    public Caps getCaps() {
        return caps != null ? caps : Caps.anyCaps();
    }

    public boolean setCaps(Caps caps) {
        this.caps = caps;
        return true;
    }

    /** Sends the buffer from this source pad downstream. */
    public FlowReturn push(Buffer buffer) {
        if (buffer.getCaps() != null) {
            caps = buffer.getCaps();
        }
        if (peer != null) {
            return peer.chain(buffer);
        }
        return ghost != null ? ghost.push(buffer) : FlowReturn.NOT_LINKED;
    }

    FlowReturn chain(Buffer buffer) {
        if (buffer.getCaps() != null) {
            caps = buffer.getCaps();
        }
        return getParentElement().chain(this, buffer);
    }

    /** Sends the event from this source pad downstream. */
    public boolean pushEvent(Event event) {
        probe(event);
        if (peer != null) {
            peer.receiveEvent(event);
            return true;
        }
        return ghost != null && ghost.pushEvent(event);
    }

    void receiveEvent(Event event) {
        probe(event);
        getParentElement().handleEvent(this, event);
    }

    private void probe(Event event) {
        for (EVENT_PROBE p : probes) {
            p.eventReceived(this, event);
        }
    }
}
