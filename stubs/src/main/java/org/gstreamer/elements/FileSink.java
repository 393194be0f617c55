/*
 * Stand-in for GStreamer's filesink element (made by ElementFactory as "filesink"): writes every
 * buffer's bytes to the file named by its location property, opened on READY to PAUSED.
 */
package org.gstreamer.elements;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.gstreamer.Buffer;
import org.gstreamer.FlowReturn;
import org.gstreamer.message.ErrorMessage;

public class FileSink extends BaseSink {
    private OutputStream out;

    public FileSink(String name) {
        super("filesink", name);
        set("location", null);
    }

    @Override
    protected synchronized boolean begin() {
        try {
            out = new BufferedOutputStream(new FileOutputStream((String) get("location")));
            return true;
        } catch (IOException | NullPointerException e) {
            // A null location is caught here too and posts the same could-not-open message,
            // whereas GStreamer's filesink reports that no file name was given.
            postMessage(new ErrorMessage(this, 6, "Could not open file \"" + get("location") + "\" for writing."));
            return false;
        }
    }

    @Override
    protected synchronized FlowReturn render(Buffer buffer) throws IOException {
        if (out == null) {
            return FlowReturn.WRONG_STATE;
        }
        ByteBuffer data = buffer.getByteBuffer();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        out.write(bytes);
        return FlowReturn.OK;
    }

    @Override
    protected synchronized void eos() {
        try {
            if (out != null) {
                out.flush();
            }
        } catch (IOException e) {
            postMessage(new ErrorMessage(this, 10, e.getMessage()));
        }
    }

    @Override
    protected synchronized boolean end() {
        try {
            if (out != null) {
                out.close();
            }
            out = null;
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
