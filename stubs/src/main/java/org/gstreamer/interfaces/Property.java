/*
 * Stand-in for gstreamer-java's org.gstreamer.interfaces.Property: a probe-able property. getSpec
 * is public here (package-private in 1.5) and gives the native param spec pointer.
 */
package org.gstreamer.interfaces;

import com.sun.jna.Pointer;

public class Property {
    private final String name;
    private final Pointer spec;

    Property(String name, Pointer spec) {
        this.name = name;
        this.spec = spec;
    }

    public String getName() {
        return name;
    }

    public Pointer getSpec() {
        return spec;
    }
}
