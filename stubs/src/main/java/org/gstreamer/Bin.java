/*
 * Stand-in for gstreamer-java's org.gstreamer.Bin: a container whose children follow its state
 * (sinks first on the way up, sources first on the way down; a child that fails fails the bin's
 * change) and whose pads are ghost pads.
 */
package org.gstreamer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Bin extends Element {
    private final List<Element> children = new CopyOnWriteArrayList<Element>();

    public Bin() {
        this(null);
    }

    public Bin(String name) {
        super("bin", name, false, false);
    }

    Bin(String prefix, String name) {
        super(prefix, name, false, false);
    }

    /**
     * Accepts any element here, while GStreamer refuses one that already has a parent or whose
     * name another child already uses.
     */
    public boolean add(Element element) {
        element.setParent(this);
        return children.add(element);
    }

    public void addMany(Element... elements) {
        for (Element e : elements) {
            add(e);
        }
    }

    public boolean remove(Element element) {
        element.setParent(null);
        return children.remove(element);
    }

    public void removeMany(Element... elements) {
        for (Element e : elements) {
            remove(e);
        }
    }

    public List<Element> getElements() {
        return new ArrayList<Element>(children);
    }

    /**
     * Searches only the direct children, unlike GStreamer, which also looks inside child bins.
     */
    public Element getElementByName(String name) {
        for (Element e : children) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected boolean changeState(State from, State to) {
        List<Element> order = getElements();
        // The order follows when the children were added, reversed on the way up, and not the
        // links between them that GStreamer sorts by.
        if (to.compareTo(from) > 0) {
            Collections.reverse(order);
        }
        for (Element e : order) {
            if (e.setState(to) == StateChangeReturn.FAILURE) {
                return false;
            }
        }
        return true;
    }

    /** Events sent to a bin go to its sources, which send them downstream. */
    @Override
    public boolean sendEvent(Event event) {
        for (Element e : children) {
            if (e.getSinkPads().isEmpty()) {
                e.sendEvent(event);
            }
        }
        return true;
    }

    @Override
    public ClockTime queryPosition() {
        return max(true);
    }

    @Override
    public ClockTime queryDuration() {
        return max(false);
    }

    private ClockTime max(boolean position) {
        ClockTime result = ClockTime.NONE;
        for (Element e : children) {
            ClockTime t = position ? e.queryPosition() : e.queryDuration();
            if (t.compareTo(result) > 0) {
                result = t;
            }
        }
        return result;
    }

    @Override
    public boolean seek(ClockTime time) {
        boolean done = false;
        for (Element e : children) {
            done |= e.seek(time);
        }
        return done;
    }
}
