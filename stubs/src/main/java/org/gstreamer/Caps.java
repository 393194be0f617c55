/*
 * Stand-in for gstreamer-java's org.gstreamer.Caps: a list of structures parsed from a caps string
 * ("ANY" and "EMPTY" included).
 */
package org.gstreamer;

import java.util.ArrayList;
import java.util.List;

public class Caps {
    private final List<Structure> structures = new ArrayList<Structure>();
    private final boolean any;

    public Caps(String caps) {
        any = "ANY".equals(caps.trim());
        if (!any && !"EMPTY".equals(caps.trim()) && !caps.trim().isEmpty()) {
            for (String s : caps.split(";")) {
                if (!s.trim().isEmpty()) {
                    structures.add(Structure.fromString(s));
                }
            }
        }
    }

    public static Caps fromString(String caps) {
        return new Caps(caps);
    }

    public static Caps anyCaps() {
        return new Caps("ANY");
    }

    public static Caps emptyCaps() {
        return new Caps("EMPTY");
    }

    public int size() {
        return structures.size();
    }

    public Structure getStructure(int index) {
        return structures.get(index);
    }

    public boolean isAny() {
        return any;
    }

    public boolean isEmpty() {
        return !any && structures.isEmpty();
    }

    /**
     * Structures must match in the same order here, while GStreamer compares caps as sets, so
     * reordered structures still count as equal there.
     */
    public boolean isEqual(Caps other) {
        return other != null && any == other.any && structures.equals(other.structures);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Caps && isEqual((Caps) o);
    }

    @Override
    public int hashCode() {
        return any ? 1 : structures.hashCode();
    }

    @Override
    public String toString() {
        if (any) {
            return "ANY";
        }
        if (structures.isEmpty()) {
            return "EMPTY";
        }
        StringBuilder sb = new StringBuilder();
        for (Structure s : structures) {
            sb.append(sb.length() > 0 ? "; " : "").append(s.body());
        }
        return sb.toString();
    }
}
