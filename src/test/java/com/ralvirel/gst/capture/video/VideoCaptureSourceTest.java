package com.ralvirel.gst.capture.video;

import static org.junit.Assert.*;

import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoFormat;
import com.ralvirel.video.VideoRotation;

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

    @Test
    public void framesOfTheCapsSizeThroughCropFlipAndBalance() throws Exception {
        VideoDevice cam = new VideoDevice("usb#vid_0c45&pid_2760", "Microscope",
                Collections.singletonList(new VideoFormat(320, 240)));
        VideoCaptureSource src = new VideoCaptureSource("cam", cam, new VideoCaps(VideoColorspace.YUV, 320, 240));
        src.setRotation(VideoRotation.ROTATE_CLOCKWISE_90);
        src.addRotation(VideoRotation.ROTATE_CLOCKWISE_90);
        src.getBalancer().setBrightness(0.5);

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
            Buffer frame = frames.poll(5, TimeUnit.SECONDS);
            Structure s = frame.getCaps().getStructure(0);
            assertEquals(320, s.getInteger("width"));
            assertEquals(240, s.getInteger("height"));
            assertEquals(320 * 240 * 4, frame.getSize());
            assertTrue(src.getEnabled());
            assertEquals("Microscope", src.getImpl().getElement().get("device-name"));

            Element flip = ((org.gstreamer.Bin) src.getElement()).getElementByName("rotator");
            assertEquals(VideoRotation.ROTATE_180.getGstId(), flip.get("method"));
            src.subtractRotation(VideoRotation.ROTATE_CLOCKWISE_90);
            assertEquals(VideoRotation.ROTATE_CLOCKWISE_90.getGstId(), flip.get("method"));
            Element balance = ((org.gstreamer.Bin) src.getElement()).getElementByName("balance");
            assertEquals(0.5, (Double) balance.get("brightness"), 0);
        } finally {
            pipe.setState(State.NULL);
        }
    }
}
