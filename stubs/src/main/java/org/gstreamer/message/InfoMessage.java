/*
 * Stand-in for gstreamer-java's org.gstreamer.message.InfoMessage.
 */
package org.gstreamer.message;

import org.gstreamer.GstObject;
import org.gstreamer.MessageType;

public class InfoMessage extends GErrorMessage {
    public InfoMessage(GstObject source, int code, String message) {
        super(source, MessageType.INFO, code, message);
    }
}
