package com.ralvirel.gst.element;

/**
 * The GStreamer queue element.
 */
public class GstQueue extends LazyElement {

    /**
     * The queue's "leaky" values in order: 0 keeps all buffers, 1 drops new ones, 2 drops old ones
     * when the queue is full.
     */
    public static enum Leaky {
        NOT_LEAKY, UPSTREAM_LEAKY, DOWNSTREAM_LEAKY;
    }

    public GstQueue() {
        this(null);
    }

    public GstQueue(String name) {
        super("queue", name);
    }

    public void setLeaky(Leaky leaky) {
        setProperty("leaky", leaky.ordinal());
    }
}
