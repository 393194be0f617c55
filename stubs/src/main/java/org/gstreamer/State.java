/*
 * Stand-in for gstreamer-java's org.gstreamer.State: the element states in order.
 */
package org.gstreamer;

public enum State {
    VOID_PENDING, NULL, READY, PAUSED, PLAYING;
}
