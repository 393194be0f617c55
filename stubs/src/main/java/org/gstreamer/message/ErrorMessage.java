/*
 * Stand-in for gstreamer-java's org.gstreamer.message.ErrorMessage.
 */
package org.gstreamer.message;

import org.gstreamer.GstObject;
import org.gstreamer.MessageType;

public class ErrorMessage extends GErrorMessage {
    public ErrorMessage(GstObject source, int code, String message) {
        super(source, MessageType.ERROR, code, message);
    }
}
