/*
 * Stand-in for gstreamer-java's org.gstreamer.Message: a bus message from a source object.
 */
package org.gstreamer;

public class Message {
    private final GstObject source;
    private final MessageType type;

    protected Message(GstObject source, MessageType type) {
        this.source = source;
        this.type = type;
    }

    public GstObject getSource() {
        return source;
    }

    public MessageType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + " from " + source;
    }
}
