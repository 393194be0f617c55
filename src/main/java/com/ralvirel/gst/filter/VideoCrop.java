package com.ralvirel.gst.filter;

import com.ralvirel.gst.element.LazyElement;

/**
 * The GStreamer videocrop element, which cuts pixels off the frame edges.
 */
public class VideoCrop extends LazyElement {

    public VideoCrop(String name) {
        super("videocrop", name);
    }
}
