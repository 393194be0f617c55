/*
 * Stand-in for gstreamer-java's org.gstreamer.GhostPad: a bin's pad that exposes a pad of an
 * element inside the bin.
 */
package org.gstreamer;

public class GhostPad extends Pad {
    private final Pad target;

    public GhostPad(String name, Pad target) {
        super(name, target.source);
        this.target = target;
        if (target.source) {
            target.ghost = this;
        }
    }

    public Pad getTarget() {
        return target;
    }

    @Override
    public Caps getNegotiatedCaps() {
        return target.getNegotiatedCaps();
    }

    @Override
    FlowReturn chain(Buffer buffer) {
        return target.chain(buffer);
    }

    @Override
    void receiveEvent(Event event) {
        target.receiveEvent(event);
    }
}
