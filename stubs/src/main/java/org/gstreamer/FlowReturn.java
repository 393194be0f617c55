/*
 * Stand-in for gstreamer-java's org.gstreamer.FlowReturn: the result of pushing a buffer.
 */
package org.gstreamer;

public enum FlowReturn {
    OK, NOT_LINKED, WRONG_STATE, UNEXPECTED, NOT_NEGOTIATED, ERROR;
}
