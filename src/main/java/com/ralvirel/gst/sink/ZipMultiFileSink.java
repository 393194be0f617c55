/*
 * Writes each frame buffer reaching a sink as its own entry in a zip archive, naming entries by
 * formatting a running frame index with a template. On Linux the element is a CustomSink subclass
 * that opens the archive on start, writes in render and closes on stop. On other systems it is a
 * FakeSink whose handoff signal drives a listener that opens the archive when it is built and
 * closes it when EOS passes the sink pad. Both paths share the file, template and counter held
 * here, so the zip file must be set before creation or start.
 */
package com.ralvirel.gst.sink;

import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.SinkWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.gstreamer.Buffer;
import org.gstreamer.Element;
import org.gstreamer.Event;
import org.gstreamer.FlowReturn;
import org.gstreamer.Pad;
import org.gstreamer.elements.CustomSink;
import org.gstreamer.event.EOSEvent;
import org.gstreamer.message.EOSMessage;
import org.gstreamer.message.ErrorMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipMultiFileSink extends LazyElement implements SinkWrapper {

    static Logger logger = LoggerFactory.getLogger(ZipMultiFileSink.class);

    private File zipfile;
    private String filenameTemplate;
    /**
     * Index of the next entry; each write takes the current value and then increments it, so with
     * the default %05d template entries are named 00000, 00001 and so on.
     */
    private final AtomicInteger frameIndex = new AtomicInteger(0);

    /**
     * zipfile stays null until setZipFile is called. It must be set before the zip stream is
     * opened.
     */
    public ZipMultiFileSink() {
        super(null);
        filenameTemplate = "%05d";
    }

    public ZipMultiFileSink(String name) {
        this(name, null, "%05d");
    }

    public ZipMultiFileSink(String name, File zipFile) {
        this(name, zipFile, "%05d");
    }

    public ZipMultiFileSink(String name, File zipFile, String template) {
        super(null, name);
        this.zipfile = zipFile;
        this.filenameTemplate = template;
    }

    @Override
    protected Element createElement() {
        if (OS.current() == OS.LINUX) {
            return new ZipMultiFileSinkImpl(getName());
        }
        // The listener opens the zip file as it is built here, so a path that cannot be opened
        // surfaces as IllegalStateException from createElement.
        final FakeSink sink = new FakeSink();
        sink.setSignalHandoffs(true);
        try {
            final ZipFrameListener listener = new ZipFrameListener();
            sink.getElement().connect(listener);
            Pad sinkPad = sink.getElement().getStaticPad("sink");
            // On EOS the archive is closed first so the zip stream is finished, then an EOS
            // message is posted from the sink element.
            sinkPad.addEventProbe(new Pad.EVENT_PROBE() {
                @Override
                public void eventReceived(Pad pad, Event event) {
                    if (event instanceof EOSEvent) {
                        logger.info("Zip stream received EOS, shutting down.");
                        listener.close();
                        sink.getElement().postMessage(
                                new EOSMessage(sink.getElement()));
                    }
                }
            });
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }

        return sink.getElement();
    }

    /**
     * The zip archive file itself.
     */
    public File getZipFile() {
        return zipfile;
    }

    public void setZipFile(File zipfile) {
        this.zipfile = zipfile;
    }

    public Integer getFrameIndex() {
        return frameIndex.get();
    }

    /**
     * Sets the index for the next entry, so 7 makes the next entry 00007 under the default
     * template.
     */
    public void setFrameIndex(Integer index) {
        frameIndex.set(index);
    }

    public String getFilenameTemplate() {
        return filenameTemplate;
    }

    public void setFilenameTemplate(String filenameTemplate) {
        this.filenameTemplate = filenameTemplate;
    }

    private class ZipFrameListener implements Element.HANDOFF {

        final byte[] buf = new byte[8192];
        ZipOutputStream dest;

        public ZipFrameListener() throws FileNotFoundException {
            this.dest = new ZipOutputStream(new FileOutputStream(zipfile));
        }

        @Override
        public void handoff(Element element, Buffer buffer, Pad pad) {
            try {
                ZipEntry entry = new ZipEntry(String.format(filenameTemplate, frameIndex.incrementAndGet() - 1));
                dest.putNextEntry(entry);
                ByteBuffer src = buffer.getByteBuffer();
                // Copies the buffer in chunks of up to 8192 bytes, so a 20000-byte frame is
                // written as 8192, 8192 and 3616.
                while(src.remaining() > 0) {
                    int len = Math.min(buf.length, src.remaining());
                    src.get(buf, 0, len);
                    dest.write(buf, 0, len);
                }
                dest.closeEntry();
                buffer.dispose();    
            } catch (IOException ex) {
                logger.warn("Error writing frame", ex);
                // Write failures go out as an error message from the element instead of being
                // thrown from the signal handler.
                element.postMessage(new ErrorMessage(element, 10, "Error writing frame: " + ex.getMessage()));
            }
        }

        /**
         * Closing twice does nothing further because dest is cleared after the first close.
         */
        private void close() {
            if (dest != null) {
                try {
                    dest.close();
                } catch (IOException e) {
                    logger.warn("Error closing zip stream", e);
                }
                dest = null;
            }
        }

    }

    private class ZipMultiFileSinkImpl extends CustomSink {

        final byte[] buf = new byte[8192];
        ZipOutputStream dest;

        protected ZipMultiFileSinkImpl(String name) {
            super(ZipMultiFileSinkImpl.class, name);
        }

        @Override
        protected FlowReturn sinkRender(Buffer buffer) throws IOException {
            // Rendering before sinkStart has opened the archive, or after sinkStop, ends the flow
            // with UNEXPECTED.
            if (dest == null) {
                return FlowReturn.UNEXPECTED;
            }
            ZipEntry entry = new ZipEntry(String.format(filenameTemplate,
                    frameIndex.incrementAndGet() - 1));
            dest.putNextEntry(entry);
            int len;
            ByteBuffer src = buffer.getByteBuffer();
            while ((src.remaining()) > 0) {
                len = Math.min(buf.length, src.remaining());
                src.get(buf, 0, len);
                dest.write(buf, 0, len);
            }
            dest.closeEntry();
            buffer.dispose();
            return FlowReturn.OK;
        }

        @Override
        protected boolean sinkStart() {
            // Opens the archive through an 8192-byte buffered stream; returns false if it is
            // already open or the file cannot be opened.
            if (dest == null) {
                try {
                    dest = new ZipOutputStream(new BufferedOutputStream(
                            new FileOutputStream(zipfile), buf.length));
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
            return false;
        }

        @Override
        protected boolean sinkStop() {
            // dest is cleared in finally, so even a failed close lets a later start reopen the
            // file; returns false when nothing was open.
            if (dest != null) {
                try {
                    dest.close();
                    return true;
                } catch (IOException e) {
                    return false;
                } finally {
                    dest = null;
                }
            }
            return false;
        }
    }
}
