package com.ralvirel.gst;

import org.gstreamer.GstObject;

/**
 * An error message from a pipeline's bus: its source, code and text.
 */
@SuppressWarnings("serial")
public class GstBusException extends Exception {

    private final transient GstObject source;
    private final int code;

    public GstBusException(GstObject source, int code, String message) {
        super(message);
        this.source = source;
        this.code = code;
    }

    public GstObject getSource() {
        return source;
    }

    public int getCode() {
        return code;
    }
}
