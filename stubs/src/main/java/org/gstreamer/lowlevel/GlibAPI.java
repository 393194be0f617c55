/*
 * Stand-in for gstreamer-java's org.gstreamer.lowlevel.GlibAPI; the project reaches it through the
 * field "glib" (1.5 names it GLIB_API).
 */
package org.gstreamer.lowlevel;

import com.sun.jna.Pointer;

public interface GlibAPI {
    GlibAPI glib = GstNative.load(GlibAPI.class);

    default void g_error_free(Pointer error) {
        GstAPI.GErrorStruct.free(error);
    }
}
