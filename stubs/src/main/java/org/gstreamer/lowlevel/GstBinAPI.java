/*
 * Stand-in for gstreamer-java's org.gstreamer.lowlevel.GstBinAPI; the project only loads it.
 */
package org.gstreamer.lowlevel;

public interface GstBinAPI {
}
