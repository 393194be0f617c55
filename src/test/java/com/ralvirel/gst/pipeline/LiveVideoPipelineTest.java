/*
 * Drives LiveVideoPipeline from a camera capture source into an AV4VideoComponent sink through
 * play, stop, record and stopRecord, and checks the states its listener reports. The helper
 * playing wires the source, the sink and the listener before it calls play, then stores the
 * pipeline in live. The @After method stops live, so every test must go through playing or set
 * live itself. The listener appends "STATE@thread" strings to seen, states strips the thread part,
 * and await polls getState because recording changes state in the background.
 */
package com.ralvirel.gst.pipeline;

import static org.junit.Assert.*;

import com.ralvirel.av4.video.AV4VideoComponent;
import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.gst.capture.video.VideoCaptureSource;
import com.ralvirel.gst.encoder.BaseEncoder;
import com.ralvirel.gst.encoder.OggEncoder;
import com.ralvirel.gst.encoder.TimeLapseEncoder;
import com.ralvirel.gst.pipeline.LiveVideoPipeline.State;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoFormat;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

public class LiveVideoPipelineTest {
    /**
     * Frame size used for both the camera format and the caps; at four bytes per pixel one frame
     * is 160 * 120 * 4 = 76800 bytes, the unit of the file-size checks.
     */
    static final int W = 160, H = 120;
    /**
     * Copy-on-write, so listener threads can append while the test thread iterates over it or
     * compares it.
     */
    final List<String> seen = new CopyOnWriteArrayList<String>();
    LiveVideoPipeline live;
    AV4VideoComponent video = new AV4VideoComponent();

    LiveVideoPipeline playing(LiveVideoPipeline p) {
        VideoDevice cam = new VideoDevice("usb#vid_0c45&pid_2760", "Microscope",
                Collections.singletonList(new VideoFormat(W, H)));
        p.setSource(new VideoCaptureSource("cam", cam, new VideoCaps(VideoColorspace.YUV, W, H)));
        p.setSink(video);
        p.addStateChangeListener(new LiveVideoPipeline.StateChangeListener() {
            public void stateChanged(State old, State current) {
                seen.add(current + "@" + Thread.currentThread().getName());
            }
        });
        p.play();
        return live = p;
    }

    /**
     * Polls at most 100 times, 50 ms apart, for about 5 s, then asserts, so a state that is never
     * reached fails showing both values.
     */
    void await(State s) throws InterruptedException {
        for (int i = 0; i < 100 && live.getState() != s; i++) {
            Thread.sleep(50);
        }
        assertEquals(s, live.getState());
    }

    /**
     * "PLAYING@notifier" becomes "PLAYING"; every entry holds an '@' because the listener always
     * adds one.
     */
    List<String> states() {
        List<String> l = new CopyOnWriteArrayList<String>();
        for (String s : seen) {
            l.add(s.substring(0, s.indexOf('@')));
        }
        return l;
    }

    @After
    public void stop() {
        live.stop();
    }

    @Test(timeout = 10000)
    public void playsStopsAndPlaysAgainReportingOnTheExecutor() throws Exception {
        // Every notification must arrive on this single named thread, which the final assertion
        // checks through the "@notifier" suffix.
        ExecutorService ex = Executors.newSingleThreadExecutor(r -> new Thread(r, "notifier"));
        playing(new LiveVideoPipeline(ex));
        live.stop();
        live.play();
        final int[] frames = new int[1];
        // Connected after the second play, so any counted frame shows that the restarted pipeline
        // still feeds the sink.
        video.getSink().getSinkElement().connect((e, b, p) -> frames[0]++);
        Thread.sleep(300);
        assertTrue(frames[0] > 0);
        assertEquals(List.of("PLAYING@notifier", "STOPPED@notifier", "PLAYING@notifier"), seen);
    }

    @Test(timeout = 10000)
    public void recordsThroughTheRepeaterIntoTheFile() throws Exception {
        File movie = File.createTempFile("rec", ".ogg");
        movie.deleteOnExit();
        playing(new LiveVideoPipeline());
        live.record(new OggEncoder(movie, new VideoCaps(VideoColorspace.YUV), null));
        await(State.RECORDING);
        assertTrue(live.getEncoder() instanceof BaseEncoder);
        Thread.sleep(400);
        live.stopRecord();
        // stopRecord returns before the encoder has finished, so the state is still ENCODER_BUSY
        // here.
        assertEquals(State.ENCODER_BUSY, live.getState());
        await(State.PLAYING);
        // Both starting and ending a recording pass through ENCODER_BUSY.
        assertEquals(List.of("PLAYING", "ENCODER_BUSY", "RECORDING", "ENCODER_BUSY", "PLAYING"), states());
        // After about 400 ms of recording the file must hold at least five whole frames, 384000
        // bytes, and no partial frame, so its length is a multiple of 76800.
        assertTrue(movie.length() >= 5 * W * H * 4);
        assertEquals(0, movie.length() % (W * H * 4));
    }

    @Test(timeout = 10000)
    public void timeLapseKeepsOneStillPerInterval() throws Exception {
        File zip = File.createTempFile("lapse", ".zip");
        zip.deleteOnExit();
        playing(new LiveVideoPipeline());
        live.record(new TimeLapseEncoder(zip, 1));
        await(State.RECORDING);
        // Unlike the Ogg encoder above, a TimeLapseEncoder is not a BaseEncoder.
        assertFalse(live.getEncoder() instanceof BaseEncoder);
        Thread.sleep(2500);
        live.stopRecord();
        await(State.PLAYING);
        try (ZipFile z = new ZipFile(zip)) {
            List<? extends ZipEntry> entries = Collections.list(z.entries());
            // After about 2.5 s with interval 1 the zip holds three stills, the last named
            // 00002.jpg, each the full 160x120 frame.
            assertEquals(3, entries.size());
            assertEquals("00002.jpg", entries.get(2).getName());
            BufferedImage still = ImageIO.read(z.getInputStream(entries.get(0)));
            assertEquals(W, still.getWidth());
            assertEquals(H, still.getHeight());
        }
        File movie = File.createTempFile("lapse", ".ogg");
        movie.deleteOnExit();
        // The same encoder with an .ogg target writes frames instead; after about 1.5 s the file
        // must hold exactly two frames, 2 * 76800 = 153600 bytes.
        live.record(new TimeLapseEncoder(movie, 1, 5, null));
        await(State.RECORDING);
        Thread.sleep(1500);
        live.stopRecord();
        await(State.PLAYING);
        assertEquals(2 * W * H * 4, movie.length());
    }

    @Test(timeout = 10000)
    public void aRecordingThatCannotStartEndsByItself() throws Exception {
        playing(new LiveVideoPipeline());
        // The folder does not exist, so the encoder cannot start, and the pipeline returns to
        // PLAYING without a call to stopRecord.
        live.record(new TimeLapseEncoder(new File("no-such-folder/lapse.zip"), 1));
        await(State.PLAYING);
        // An encoder given as a lambda that throws ends the same way; each failed attempt adds one
        // ENCODER_BUSY and then PLAYING.
        live.record(() -> {
            throw new IllegalStateException("no such folder");
        });
        await(State.PLAYING);
        assertEquals(List.of("PLAYING", "ENCODER_BUSY", "PLAYING", "ENCODER_BUSY", "PLAYING"), states());
    }

    @Test(timeout = 10000)
    public void recordOnlyWhilePlayingAndStopRecordOnlyWhileRecording() throws Exception {
        live = new LiveVideoPipeline();
        // record before play is ignored: the state stays STOPPED, and the listener is not yet
        // registered to see anything.
        live.record(new TimeLapseEncoder(new File("unused.zip"), 1));
        assertEquals(State.STOPPED, live.getState());
        playing(live);
        // Neither stopRecord while merely playing nor a second play gives a notification, so only
        // the first PLAYING is seen and no encoder is set.
        live.stopRecord();
        live.play();
        assertEquals(List.of("PLAYING"), states());
        assertNull(live.getEncoder());
    }
}
