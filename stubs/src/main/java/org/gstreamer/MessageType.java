/*
 * Stand-in for gstreamer-java's org.gstreamer.MessageType, with the kinds the stand-in posts.
 */
package org.gstreamer;

public enum MessageType {
    EOS, ERROR, WARNING, INFO, STATE_CHANGED;
}
