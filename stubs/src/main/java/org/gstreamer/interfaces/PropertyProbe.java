/*
 * Stand-in for gstreamer-java's org.gstreamer.interfaces.PropertyProbe. The stand-in's elements
 * offer no probe-able properties, so getProperty gives null; getInstance (not in 1.5) gives the
 * native probing API, which needs native GStreamer.
 */
package org.gstreamer.interfaces;

import org.gstreamer.Element;
import org.gstreamer.lowlevel.GstNative;
import org.gstreamer.lowlevel.GstPropertyProbeAPI;

public class PropertyProbe {
    private final Element element;

    private PropertyProbe(Element element) {
        this.element = element;
    }

    public static PropertyProbe wrap(Element element) {
        return new PropertyProbe(element);
    }

    public Element getElement() {
        return element;
    }

    public Property getProperty(String name) {
        return null;
    }

    public GstPropertyProbeAPI getInstance() {
        return GstNative.load(GstPropertyProbeAPI.class);
    }
}
