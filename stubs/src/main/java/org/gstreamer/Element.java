/*
 * Stand-in for gstreamer-java's org.gstreamer.Element: properties, pads and linking, state changes
 * step by step with state-changed messages, and the pass-through data flow of filters and
 * encoders (every buffer and event goes on to all linked source pads, so a tee fans out and a
 * muxer merges).
 * gstreamer-java 1.5 has no Element.HANDOFF; the project connects handoff listeners here.
 */
package org.gstreamer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.gstreamer.message.StateChangedMessage;

public class Element extends GstObject {
    /** Called for each buffer a sink with signal-handoffs receives. */
    public interface HANDOFF {
        void handoff(Element element, Buffer buffer, Pad pad);
    }

    private final String factoryName;
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final List<Pad> pads = new CopyOnWriteArrayList<Pad>();
    private final List<HANDOFF> handoffs = new CopyOnWriteArrayList<HANDOFF>();
    private final Object stateLock = new Object();
    private volatile State state = State.NULL;

    protected Element(String factoryName, String name, boolean sinkPad, boolean srcPad) {
        super(name, factoryName);
        this.factoryName = factoryName;
        if (sinkPad) {
            addPad(new Pad("sink", false));
        }
        if (srcPad) {
            addPad(new Pad("src", true));
        }
    }

    public void set(String property, Object value) {
        synchronized (properties) {
            properties.put(property, value);
        }
    }

    /** Throws IllegalArgumentException for a property the element does not have. */
    public Object get(String property) {
        synchronized (properties) {
            if (!properties.containsKey(property)) {
                throw new IllegalArgumentException("No such property: " + property + " on " + factoryName);
            }
            return properties.get(property);
        }
    }

    // ---- pads and links

    public boolean addPad(Pad pad) {
        pad.setParent(this);
        return pads.add(pad);
    }

    public List<Pad> getPads() {
        return new ArrayList<Pad>(pads);
    }

    public Pad getStaticPad(String name) {
        for (Pad p : pads) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public List<Pad> getSrcPads() {
        return pads(true);
    }

    public List<Pad> getSinkPads() {
        return pads(false);
    }

    private List<Pad> pads(boolean source) {
        List<Pad> list = new ArrayList<Pad>();
        for (Pad p : pads) {
            if (p.source == source) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * A tee gives a new source pad per request ("src%d"), a muxer a new sink pad ("sink%d"); other
     * elements have none to give.
     */
    public Pad getRequestPad(String name) {
        boolean source = name.startsWith("src");
        if (!(source ? "tee".equals(factoryName) : factoryName.endsWith("mux"))) {
            return null;
        }
        Pad pad = new Pad(name.replace("%d", String.valueOf(pads.size())), source);
        addPad(pad);
        return pad;
    }

    public void releaseRequestPad(Pad pad) {
        if (pad.peer != null) {
            pad.peer.peer = null;
            pad.peer = null;
        }
        pads.remove(pad);
    }

    public boolean link(Element dest) {
        Pad src = free(getSrcPads());
        if (src == null) {
            src = getRequestPad("src%d");
        }
        Pad sink = free(dest.getSinkPads());
        if (sink == null) {
            sink = dest.getRequestPad("sink%d");
        }
        if (src == null || sink == null) {
            return false;
        }
        src.peer = sink;
        sink.peer = src;
        return true;
    }

    private static Pad free(List<Pad> list) {
        for (Pad p : list) {
            if (p.peer == null) {
                return p;
            }
        }
        return null;
    }

    public void unlink(Element dest) {
        for (Pad p : getSrcPads()) {
            Pad peer = p.peer;
            if (peer != null && peer.getParent() == dest) {
                peer.peer = null;
                p.peer = null;
            }
        }
    }

    public static boolean linkMany(Element... elements) {
        for (int i = 0; i < elements.length - 1; i++) {
            if (!elements[i].link(elements[i + 1])) {
                return false;
            }
        }
        return true;
    }

    public static void unlinkMany(Element... elements) {
        for (int i = 0; i < elements.length - 1; i++) {
            elements[i].unlink(elements[i + 1]);
        }
    }

    // ---- states

    /** Moves one state at a time towards the target, posting state-changed (none on reaching NULL). */
    public StateChangeReturn setState(State target) {
        synchronized (stateLock) {
            while (state != target && target != State.VOID_PENDING) {
                State from = state;
                State to = State.values()[from.ordinal() + (target.compareTo(from) > 0 ? 1 : -1)];
                if (!changeState(from, to)) {
                    return StateChangeReturn.FAILURE;
                }
                state = to;
                if (to != State.NULL) {
                    postMessage(new StateChangedMessage(this, from, to, to == target ? State.VOID_PENDING : target));
                }
            }
        }
        return StateChangeReturn.SUCCESS;
    }

    /** Hook for one step of a state change; false fails the change. */
    protected boolean changeState(State from, State to) {
        return true;
    }

    public State getState() {
        return state;
    }

    public State getState(long timeout) {
        return state;
    }

    public State getState(long timeout, TimeUnit unit) {
        return state;
    }

    public boolean syncStateWithParent() {
        GstObject parent = getParent();
        return parent instanceof Element && setState(((Element) parent).getState()) == StateChangeReturn.SUCCESS;
    }

    public StateChangeReturn play() {
        return setState(State.PLAYING);
    }

    public StateChangeReturn pause() {
        return setState(State.PAUSED);
    }

    public StateChangeReturn stop() {
        return setState(State.NULL);
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    // ---- bus, clock, position

    private GstObject top() {
        GstObject top = this;
        while (top.getParent() instanceof Element) {
            top = top.getParent();
        }
        return top;
    }

    public Bus getBus() {
        return top() instanceof Pipeline ? ((Pipeline) top()).getBus() : null;
    }

    public Clock getClock() {
        return top() instanceof Pipeline ? ((Pipeline) top()).getClock() : null;
    }

    public boolean postMessage(Message message) {
        return top() instanceof Pipeline && ((Pipeline) top()).handle(message);
    }

    public ClockTime queryPosition() {
        return ClockTime.NONE;
    }

    public ClockTime queryDuration() {
        return ClockTime.NONE;
    }

    public boolean seek(ClockTime time) {
        return false;
    }

    // ---- signals and data flow

    public void connect(HANDOFF listener) {
        handoffs.add(listener);
    }

    public void disconnect(HANDOFF listener) {
        handoffs.remove(listener);
    }

    protected void fireHandoff(Buffer buffer, Pad pad) {
        for (HANDOFF h : handoffs) {
            h.handoff(this, buffer, pad);
        }
    }

    /** Sends an event into the element, as if it came from upstream. */
    public boolean sendEvent(Event event) {
        handleEvent(null, event);
        return true;
    }

    /** A buffer arriving on a sink pad; filters pass it to every linked source pad. */
    protected FlowReturn chain(Pad pad, Buffer buffer) {
        if (state.compareTo(State.PAUSED) < 0) {
            return FlowReturn.WRONG_STATE;
        }
        FlowReturn result = FlowReturn.NOT_LINKED;
        for (Pad p : getSrcPads()) {
            FlowReturn r = p.push(buffer);
            if (result != FlowReturn.OK) {
                result = r;
            }
        }
        return result;
    }

    /** An event arriving on a sink pad; filters pass it downstream. */
    protected void handleEvent(Pad pad, Event event) {
        for (Pad p : getSrcPads()) {
            p.pushEvent(event);
        }
    }

    /** The first capsfilter caps downstream that give a width and height, or null. */
    protected Structure findDownstreamSize() {
        for (Pad p : getSrcPads()) {
            Structure s = sizeBelow(p, 0);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    private static Structure sizeBelow(Pad src, int depth) {
        Pad sink = src.peer;
        if (depth > 64 || sink == null) {
            return sink == null && src.ghost != null ? sizeBelow(src.ghost, depth + 1) : null;
        }
        while (sink instanceof GhostPad) {
            sink = ((GhostPad) sink).getTarget();
        }
        Element e = sink.getParentElement();
        Object caps = "capsfilter".equals(e.factoryName) ? e.get("caps") : null;
        if (caps instanceof Caps && ((Caps) caps).size() > 0) {
            Structure s = ((Caps) caps).getStructure(0);
            if (s.hasIntField("width") && s.hasIntField("height")) {
                return s;
            }
        }
        for (Pad p : e.getSrcPads()) {
            Structure s = sizeBelow(p, depth + 1);
            if (s != null) {
                return s;
            }
        }
        return null;
    }
}
