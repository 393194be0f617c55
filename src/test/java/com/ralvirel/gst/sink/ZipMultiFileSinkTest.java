/*
 * Runs three 8x6 test frames into a ZipMultiFileSink and checks that each frame becomes one zip
 * entry named by a printf-style template, that the frame index counts the frames, and that the
 * sink accepts a second run. The zip is opened only after the pipeline is set to NULL. The shared
 * semaphore gets one release for each end-of-stream.
 */
package com.ralvirel.gst.sink;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.gstreamer.Bus;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.GstObject;
import org.gstreamer.Pipeline;
import org.gstreamer.State;
import org.gstreamer.StateChangeReturn;
import org.junit.Test;

public class ZipMultiFileSinkTest {

    @Test
    public void oneEntryPerFrameNamedByTemplateClosedAtTheEnd() throws Exception {
        File zip = File.createTempFile("frames", ".zip");
        zip.deleteOnExit();
        // "%03d" pads the frame index to three digits, so index 0 gives still-000.raw.
        ZipMultiFileSink sink = new ZipMultiFileSink("stills", zip, "still-%03d.raw");
        Element src = ElementFactory.make("videotestsrc", null);
        src.set("num-buffers", 3);
        Element caps = ElementFactory.make("capsfilter", null);
        caps.set("caps", Caps.fromString("video/x-raw-yuv,width=8,height=6"));
        final Pipeline pipe = new Pipeline();
        pipe.addMany(src, caps, sink.getElement());
        Element.linkMany(src, caps, sink.getElement());
        final Semaphore eos = new Semaphore(0);
        pipe.getBus().connect(new Bus.EOS() {
            public void endOfStream(GstObject source) {
                eos.release();
            }
        });
        pipe.setState(State.PLAYING);
        assertTrue(eos.tryAcquire(5, TimeUnit.SECONDS));
        pipe.setState(State.NULL);

        List<String> names = new ArrayList<String>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                names.add(e.getName());
                // Each entry holds 8 * 6 * 4 = 192 bytes.
                assertEquals(8 * 6 * 4, e.getSize());
            }
        }
        assertEquals(List.of("still-000.raw", "still-001.raw", "still-002.raw"), names);
        assertEquals(3, sink.getFrameIndex().intValue());

        // The second run of three frames keeps counting from the index of 3, so its last entry is
        // still-005.raw.
        assertEquals("started again after a stop", StateChangeReturn.SUCCESS, pipe.setState(State.PLAYING));
        assertTrue(eos.tryAcquire(5, TimeUnit.SECONDS));
        pipe.setState(State.NULL);
        try (ZipFile z = new ZipFile(zip)) {
            assertNotNull(z.getEntry("still-005.raw"));
        }
    }
}
