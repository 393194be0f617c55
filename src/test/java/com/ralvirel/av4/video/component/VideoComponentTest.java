/*
 * Tests VideoComponent layout and frame delivery against a live videotestsrc pipeline. feed links
 * source, capsfilter and sink into the shared pipe, fixes frames at 160x120 RGB and plays,
 * returning the capsfilter so a test can change the size while running; show puts the component in
 * a 500x400 frame on the EDT. on applies a change and reads the drawing child's bounds in one EDT
 * task, so no other event runs between them. tearDown stops the pipe and disposes any frame.
 */
package com.ralvirel.av4.video.component;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.Pipeline;
import org.junit.After;
import org.junit.Test;

public class VideoComponentTest {
    final Pipeline pipe = new Pipeline();
    JFrame frame;

    /**
     * Returns the capsfilter rather than the sink, so a test can renegotiate the frame size later.
     */
    Element feed(Element sink) {
        Element src = ElementFactory.make("videotestsrc", null);
        Element size = ElementFactory.make("capsfilter", null);
        size.set("caps", Caps.fromString("video/x-raw-rgb, width=160, height=120"));
        pipe.addMany(src, size, sink);
        Element.linkMany(src, size, sink);
        pipe.play();
        return size;
    }

    void show(VideoComponent vc) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("display");
            frame.add(vc);
            frame.setSize(500, 400);
            frame.setVisible(true);
        });
    }

    @After
    public void tearDown() throws Exception {
        pipe.stop();
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * Child 0 is the drawing surface whose bounds show the scaling; the AtomicReference carries
     * the result out of the EDT task.
     */
    static Rectangle on(VideoComponent vc, Runnable change) throws Exception {
        AtomicReference<Rectangle> r = new AtomicReference<Rectangle>();
        SwingUtilities.invokeAndWait(() -> {
            change.run();
            r.set(vc.getComponent(0).getBounds());
        });
        return r.get();
    }

    @Test(timeout = 10000)
    public void zoomFitAndIdealSizeShapeTheDrawingAndListenersPaintOver() throws Exception {
        VideoComponent vc = new VideoComponent();
        AtomicReference<Component> painted = new AtomicReference<Component>();
        vc.addGraphicsListener((g, owner) -> painted.set(owner));
        show(vc);
        feed(vc.getElement());
        // Polls every 20 ms until a frame has been decoded and a graphics listener has run.
        while (vc.HTTPImage() == null || painted.get() == null) {
            Thread.sleep(20);
        }
        assertEquals(160, vc.HTTPImage().getWidth());
        // The listener receives the inner drawing child as its owner, not the VideoComponent.
        assertSame(vc.getComponent(0), painted.get());
        int w = vc.getWidth(), h = vc.getHeight();
        // By default the drawing fills the whole component.
        assertEquals(new Rectangle(0, 0, w, h), on(vc, () -> { }));
        Rectangle aspect = on(vc, () -> vc.setKeepAspect(true));
        // Keeping the aspect must give 4:3 within 8, e.g. width 400 against height 300, and must
        // touch the component on at least one side.
        assertEquals(aspect.width * 3, aspect.height * 4, 8);
        assertTrue(aspect.width == w || aspect.height == h);
        Rectangle zoomed = on(vc, () -> {
            vc.setFitToPanel(false);
            vc.setZoomFactor(2);
        });
        // Zoom 2 of 160x120 gives 320x240, centred: with w = 484 the left edge is (484 - 320) / 2
        // = 82.
        assertEquals(new Rectangle((w - 320) / 2, (h - 240) / 2, 320, 240), zoomed);
        // The preferred width follows the zoomed frame, 160 × 2.
        assertEquals(320, vc.getPreferredSize().width);
        // Setting an ideal size of 800x600 is expected to make the drawing fill the whole
        // component again.
        assertEquals(new Rectangle(0, 0, w, h), on(vc, () -> vc.setIdealSize(new Rectangle(800, 600))));
    }

    @Test(timeout = 10000)
    public void aNewFrameSizeIsFittedInItsOwnShape() throws Exception {
        VideoComponent vc = new VideoComponent();
        vc.setKeepAspect(true);
        show(vc);
        Element size = feed(vc.getElement());
        while (vc.HTTPImage() == null) {
            Thread.sleep(20);
        }
        // Changing caps on the running capsfilter renegotiates to 100x100, and the loop waits for
        // a frame of the new width.
        size.set("caps", Caps.fromString("video/x-raw-rgb, width=100, height=100"));
        while (vc.HTTPImage().getWidth() != 100) {
            Thread.sleep(20);
        }
        Rectangle square = on(vc, () -> { });
        // A square frame with the aspect kept takes the shorter side of the component.
        assertEquals(Math.min(vc.getWidth(), vc.getHeight()), square.width);
        assertEquals(square.width, square.height);
    }

    @Test(timeout = 10000)
    public void framesAreCopiedUnlessTheBufferIsPassedDirectly() throws Exception {
        AtomicReference<String> last = new AtomicReference<String>();
        // Records width, height, whether the pixel buffer is direct, whether a GStreamer buffer
        // came with it, and the ints left: 160 × 120 = 19200 pixels, one int each.
        RGBDataSink sink = new RGBDataSink(null, (w, h, rgb, buffer) ->
                last.set(w + "x" + h + " " + rgb.isDirect() + " " + (buffer != null) + " " + rgb.remaining()));
        feed(sink);
        while (last.get() == null) {
            Thread.sleep(20);
        }
        assertEquals("160x120 false false 19200", last.get());
        // After the switch, frames come in direct buffers along with their Buffer; the 150 ms wait
        // lets later frames overwrite last.
        sink.setPassDirectBuffer(true);
        Thread.sleep(150);
        assertEquals("160x120 true true 19200", last.get());
    }

    @Test
    public void aReplacedFrameGivesItsBufferBack() {
        AtomicInteger released = new AtomicInteger();
        RGBFrameListener frames = new RGBFrameListener();
        // The first frame keeps this Buffer, and the second frame replacing it must dispose it
        // exactly once.
        frames.rgbFrame(1, 1, IntBuffer.allocate(1), new Buffer(4) {
            @Override
            public void dispose() {
                released.incrementAndGet();
            }
        });
        frames.rgbFrame(1, 1, IntBuffer.allocate(1), null);
        assertEquals(1, released.get());
    }
}
