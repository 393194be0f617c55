package com.ralvirel.gst.sink;

import com.ralvirel.gst.element.LazyElement;

/**
 * The GStreamer fakesink element, which drops buffers; with signal-handoffs set it hands each one
 * to its Element.HANDOFF listeners first.
 */
public class FakeSink extends LazyElement {

    public FakeSink() {
        this(null);
    }

    public FakeSink(String name) {
        super("fakesink", name);
    }

    public void setSignalHandoffs(boolean signal) {
        setProperty("signal-handoffs", signal);
    }
}
