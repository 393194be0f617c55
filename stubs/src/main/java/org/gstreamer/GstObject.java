/*
 * Stand-in for gstreamer-java's org.gstreamer.GstObject: a named object with a parent.
 */
package org.gstreamer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GstObject {
    private static final Map<String, AtomicInteger> COUNTERS = new ConcurrentHashMap<String, AtomicInteger>();

    private volatile String name;
    private volatile GstObject parent;

    /** A null name becomes the prefix with a running number, as GStreamer names objects. */
    protected GstObject(String name, String prefix) {
        this.name = name != null ? name
                : prefix + COUNTERS.computeIfAbsent(prefix, k -> new AtomicInteger()).getAndIncrement();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GstObject getParent() {
        return parent;
    }

    void setParent(GstObject parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + name + ")";
    }
}
