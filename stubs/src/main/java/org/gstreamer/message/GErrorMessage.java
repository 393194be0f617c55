/*
 * Stand-in for gstreamer-java's org.gstreamer.message.GErrorMessage: a message carrying an error
 * code and text (errors, warnings and infos).
 */
package org.gstreamer.message;

import org.gstreamer.GstObject;
import org.gstreamer.Message;
import org.gstreamer.MessageType;

public class GErrorMessage extends Message {
    private final int code;
    private final String message;

    GErrorMessage(GstObject source, MessageType type, int code, String message) {
        super(source, type);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
