package com.ralvirel.gst.filter;

import com.ralvirel.gst.element.LazyElement;

/**
 * The GStreamer ffmpegcolorspace element, which converts between colorspaces.
 */
public class ColorspaceConverter extends LazyElement {

    public ColorspaceConverter(String name) {
        super("ffmpegcolorspace", name);
    }
}
