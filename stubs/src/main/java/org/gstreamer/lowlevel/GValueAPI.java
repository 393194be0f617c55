/*
 * Stand-in for gstreamer-java's org.gstreamer.lowlevel.GValueAPI: the GValue shapes used by Mac
 * device probing. Reading a native value array needs native GStreamer.
 */
package org.gstreamer.lowlevel;

import com.sun.jna.Pointer;

public interface GValueAPI {
    class GValue {
        public GValueData[] data = {new GValueData(), new GValueData()};

        public static class GValueData {
            public Pointer v_pointer;
        }
    }

    class GValueArray {
        public GValue[] values;

        public GValueArray(Pointer ptr) {
            throw new UnsupportedOperationException("GValueArray needs native GStreamer");
        }
    }
}
