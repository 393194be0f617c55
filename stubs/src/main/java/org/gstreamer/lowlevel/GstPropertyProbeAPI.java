/*
 * Stand-in for gstreamer-java's org.gstreamer.lowlevel.GstPropertyProbeAPI (Mac device probing);
 * it needs native GStreamer.
 */
package org.gstreamer.lowlevel;

import com.sun.jna.Pointer;

import org.gstreamer.interfaces.PropertyProbe;

public interface GstPropertyProbeAPI {
    Pointer gst_property_probe_probe_and_get_values(PropertyProbe probe, Pointer spec);
}
