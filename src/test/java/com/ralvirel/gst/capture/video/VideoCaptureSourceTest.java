/*
 * Runs VideoCaptureSource in a pipeline whose fakesink hands every buffer to a queue, then checks
 * caps, pixels and balance. Rotation 270 plus an added 180 must compose to 450, i.e. 90 clockwise,
 * so the 320x240 caps come out as frames 240 wide and 320 tall. Contrast -1 must flatten every
 * pixel to mid grey and contrast 0 must restore the pattern; next makes sure each checked frame
 * comes after the change. The pipeline is set to NULL in finally whatever fails.
 */
package com.ralvirel.gst.capture.video;

import static org.junit.Assert.*;

import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoFormat;
import com.ralvirel.video.VideoRotation;

import java.nio.IntBuffer;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.gstreamer.Buffer;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.Pad;
import org.gstreamer.Pipeline;
import org.gstreamer.State;
import org.gstreamer.Structure;
import org.junit.Test;

public class VideoCaptureSourceTest {

    /** The stand-in camera's blue is x ^ y in every frame; turned clockwise, (x, y) shows (y, 239 - x). */
    static void assertTurnedClockwise(Buffer frame) {
        // Reads pixels row-major over the turned frame, 240 wide and 320 tall, comparing only the
        // low byte; e.g. output pixel x = 0, y = 5 must be 5 ^ 239 = 234.
        IntBuffer px = frame.getByteBuffer().asIntBuffer();
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 240; x++) {
                assertEquals((y ^ (239 - x)) & 0xff, px.get() & 0xff);
            }
        }
    }

    /**
     * Clears the queue and drops one more frame, so at least one frame lies between a setting
     * change and the frame returned; a poll timing out returns null and fails the caller.
     */
    static Buffer next(BlockingQueue<Buffer> frames) throws InterruptedException {
        frames.clear();
        frames.poll(5, TimeUnit.SECONDS);
        return frames.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void framesOfTheCapsSizeTurnedAndBalanced() throws Exception {
        VideoDevice cam = new VideoDevice("usb#vid_0c45&pid_2760", "Microscope",
                Collections.singletonList(new VideoFormat(320, 240)));
        VideoCaptureSource src = new VideoCaptureSource("cam", cam, new VideoCaps(VideoColorspace.YUV, 320, 240));
        src.setRotation(VideoRotation.ROTATE_CLOCKWISE_270);
        src.addRotation(VideoRotation.ROTATE_180);

        // offer drops frames once 100 are queued instead of blocking the streaming thread.
        final BlockingQueue<Buffer> frames = new ArrayBlockingQueue<Buffer>(100);
        Element sink = ElementFactory.make("fakesink", null);
        sink.set("signal-handoffs", true);
        sink.connect(new Element.HANDOFF() {
            public void handoff(Element element, Buffer buffer, Pad pad) {
                frames.offer(buffer);
            }
        });
        Pipeline pipe = new Pipeline();
        pipe.addMany(src.getElement(), sink);
        Element.linkMany(src.getElement(), sink);
        pipe.setState(State.PLAYING);
        try {
            // The first frame's caps must have width and height swapped by the turn.
            Buffer frame = frames.poll(5, TimeUnit.SECONDS);
            Structure s = frame.getCaps().getStructure(0);
            assertEquals(240, s.getInteger("width"));
            assertEquals(320, s.getInteger("height"));
            assertTurnedClockwise(frame);
            assertTrue(src.getEnabled());
            // The device name reaches the source element from the VideoDevice.
            assertEquals("Microscope", src.getImpl().getElement().get("device-name"));

            // Contrast -1 is expected to make every pixel 0x808080.
            src.getBalancer().setContrast(-1.0);
            IntBuffer flat = next(frames).getByteBuffer().asIntBuffer();
            while (flat.hasRemaining()) {
                assertEquals(0x808080, flat.get());
            }
            src.getBalancer().setContrast(0.0);
            assertTurnedClockwise(next(frames));
        } finally {
            pipe.setState(State.NULL);
        }
    }
}
