package com.ralvirel.gst.filter;

import com.ralvirel.gst.element.LazyElement;

/**
 * The GStreamer ffdec_mjpeg element, which decodes MJPEG camera frames.
 */
public class FFDecMJPEG extends LazyElement {

    public FFDecMJPEG() {
        super("ffdec_mjpeg");
    }
}
