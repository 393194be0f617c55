/*
 * Stand-in for gstreamer-java's org.gstreamer.event.QOSEvent (quality of service); the stand-in
 * never sends one.
 */
package org.gstreamer.event;

import org.gstreamer.Event;

public class QOSEvent extends Event {
}
