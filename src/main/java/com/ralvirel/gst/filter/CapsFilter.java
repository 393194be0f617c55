package com.ralvirel.gst.filter;

import com.ralvirel.gst.element.LazyElement;

import org.gstreamer.Caps;

/**
 * The GStreamer capsfilter element, which holds the stream to the given caps.
 */
public class CapsFilter extends LazyElement {

    public CapsFilter(String name) {
        super("capsfilter", name);
    }

    public CapsFilter(String name, Caps caps) {
        this(name);
        setCaps(caps);
    }

    public Caps getCaps() {
        return (Caps) getProperty("caps");
    }

    public void setCaps(Caps caps) {
        setProperty("caps", caps);
    }
}
