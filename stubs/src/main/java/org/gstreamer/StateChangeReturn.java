/*
 * Stand-in for gstreamer-java's org.gstreamer.StateChangeReturn; the stand-in's changes are synchronous.
 */
package org.gstreamer;

public enum StateChangeReturn {
    FAILURE, SUCCESS, ASYNC, NO_PREROLL;
}
