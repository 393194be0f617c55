/*
 * Stand-in for gstreamer-java's org.gstreamer.elements.CustomSink: a sink written in Java, with
 * sinkStart on READY to PAUSED, sinkRender per buffer and sinkStop on PAUSED to READY.
 */
package org.gstreamer.elements;

import java.io.IOException;

import org.gstreamer.Buffer;
import org.gstreamer.FlowReturn;

public class CustomSink extends BaseSink {
    protected CustomSink(Class<? extends CustomSink> subClass, String name) {
        super(subClass.getSimpleName().toLowerCase(), name);
    }

    @Override
    protected boolean begin() {
        return sinkStart();
    }

    @Override
    protected boolean end() {
        return sinkStop();
    }

    @Override
    protected FlowReturn render(Buffer buffer) throws IOException {
        return sinkRender(buffer);
    }

    protected boolean sinkStart() {
        return true;
    }

    protected boolean sinkStop() {
        return true;
    }

    protected FlowReturn sinkRender(Buffer buffer) throws IOException {
        return FlowReturn.OK;
    }
}
