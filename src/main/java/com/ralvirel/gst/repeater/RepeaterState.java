package com.ralvirel.gst.repeater;

/**
 * What the repeater source does with its queue: wait for frames, drain what is left, or stop.
 */
public enum RepeaterState {
    TRANSFER, FLUSHING, STOPPED;
}
