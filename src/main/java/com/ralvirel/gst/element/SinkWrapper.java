package com.ralvirel.gst.element;

import org.gstreamer.Element;

/**
 * Something that ends a pipeline branch: a video component or a file sink.
 */
public interface SinkWrapper {
    Element getElement();
}
