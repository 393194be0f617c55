/*
 * Stand-in for gstreamer-java's org.gstreamer.event.EOSEvent: end of stream, sent downstream.
 */
package org.gstreamer.event;

import org.gstreamer.Event;

public class EOSEvent extends Event {
}
