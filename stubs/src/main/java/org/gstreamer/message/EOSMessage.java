/*
 * Stand-in for gstreamer-java's org.gstreamer.message.EOSMessage.
 */
package org.gstreamer.message;

import org.gstreamer.GstObject;
import org.gstreamer.Message;
import org.gstreamer.MessageType;

public class EOSMessage extends Message {
    public EOSMessage(GstObject source) {
        super(source, MessageType.EOS);
    }
}
