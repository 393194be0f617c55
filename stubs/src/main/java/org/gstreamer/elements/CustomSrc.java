/*
 * Stand-in for gstreamer-java's org.gstreamer.elements.CustomSrc: a source written in Java. Its
 * streaming thread negotiates once, then asks srcFillBuffer for each buffer of "blocksize" bytes;
 * any result other than OK ends the stream with EOS.
 */
package org.gstreamer.elements;

import java.io.IOException;

import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.FlowReturn;
import org.gstreamer.lowlevel.GstAPI;

public class CustomSrc extends BaseSrc {
    private boolean negotiated;
    private long offset;

    protected CustomSrc(Class<? extends CustomSrc> subClass, String name) {
        super(subClass.getSimpleName().toLowerCase(), name);
    }

    @Override
    protected boolean begin() {
        negotiated = false;
        offset = 0;
        return srcStart();
    }

    @Override
    protected boolean end() {
        return srcStop();
    }

    @Override
    protected Buffer create(long frame) throws IOException {
        if (!negotiated) {
            negotiated = srcNegotiate();
        }
        int size = (Integer) get("blocksize");
        Buffer buffer = new Buffer(size);
        if (srcFillBuffer(offset, size, buffer) != FlowReturn.OK) {
            return null;
        }
        offset += size;
        return buffer;
    }

    protected boolean srcStart() {
        return true;
    }

    protected boolean srcStop() {
        return true;
    }

    protected FlowReturn srcFillBuffer(long offset, int size, Buffer buffer) throws IOException {
        return FlowReturn.UNEXPECTED;
    }

    protected boolean srcSeek(GstAPI.GstSegmentStruct segment) throws IOException {
        return false;
    }

    protected Caps srcGetCaps() {
        return null;
    }

    protected boolean srcNegotiate() {
        return true;
    }
}
