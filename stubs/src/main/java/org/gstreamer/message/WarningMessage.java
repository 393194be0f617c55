/*
 * Stand-in for gstreamer-java's org.gstreamer.message.WarningMessage.
 */
package org.gstreamer.message;

import org.gstreamer.GstObject;
import org.gstreamer.MessageType;

public class WarningMessage extends GErrorMessage {
    public WarningMessage(GstObject source, int code, String message) {
        super(source, MessageType.WARNING, code, message);
    }
}
