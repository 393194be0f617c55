/*
 * Stand-in for gstreamer-java's org.gstreamer.lowlevel.GstMessageAPI: parsing an error or warning
 * message into a GError handle (see GstAPI.GErrorStruct).
 */
package org.gstreamer.lowlevel;

import com.sun.jna.ptr.PointerByReference;

import org.gstreamer.Message;
import org.gstreamer.message.GErrorMessage;

public interface GstMessageAPI {
    default void gst_message_parse_error(Message message, PointerByReference err, PointerByReference debug) {
        GErrorMessage m = (GErrorMessage) message;
        err.setValue(GstAPI.GErrorStruct.handle(m.getCode(), m.getMessage()));
    }

    default void gst_message_parse_warning(Message message, PointerByReference err, PointerByReference debug) {
        gst_message_parse_error(message, err, debug);
    }
}
