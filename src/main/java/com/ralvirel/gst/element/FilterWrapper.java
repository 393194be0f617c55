package com.ralvirel.gst.element;

import org.gstreamer.Element;

/**
 * A filter in the middle of a pipeline branch, such as flip or balance.
 */
public interface FilterWrapper {
    Element getElement();
}
