/*
 * Exercises bus listeners and PlaybackFuture on small videotestsrc pipelines. pipeline builds
 * source and sink, with num-buffers limiting the frames (-1 for endless). PlaybackFuture.play is
 * expected to start the pipeline, complete with the clock time at the end, fail with a
 * GstBusException cause on a bus error, and set NULL when cancelled. SetStateOnEOS changes state
 * at end of stream, and EchoListener writes to System.err only messages at or above its level.
 */
package com.ralvirel.gst.listener;

import static org.junit.Assert.*;

import com.ralvirel.gst.GstBusException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.gstreamer.ClockTime;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.Pipeline;
import org.gstreamer.State;
import org.gstreamer.message.ErrorMessage;
import org.gstreamer.message.InfoMessage;
import org.gstreamer.message.WarningMessage;
import org.junit.Test;

public class ListenerTest {

    private static Pipeline pipeline(int frames, String sinkFactory) {
        Element src = ElementFactory.make("videotestsrc", null);
        src.set("num-buffers", frames);
        Element sink = ElementFactory.make(sinkFactory, null);
        Pipeline pipe = new Pipeline();
        pipe.addMany(src, sink);
        Element.linkMany(src, sink);
        return pipe;
    }

    @Test
    public void playCompletesWithTheClockTimeAtTheEnd() throws Exception {
        Pipeline pipe = pipeline(2, "fakesink");
        long before = pipe.getClock().getTime().toNanos();
        // Two frames then end of stream; the end time must fall after the start reading and no
        // later than the clock now.
        ClockTime end = PlaybackFuture.play(pipe).get(5, TimeUnit.SECONDS);
        assertTrue(end.toNanos() > before && end.toNanos() <= pipe.getClock().getTime().toNanos());
        pipe.setState(State.NULL);
    }

    @Test
    public void playFailsWithTheBusErrorAndCancelStops() throws Exception {
        // The filesink gets no location, so opening it for writing fails with a bus error that
        // surfaces as the ExecutionException's cause.
        Pipeline broken = pipeline(-1, "filesink");
        try {
            PlaybackFuture.play(broken).get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            GstBusException error = (GstBusException) e.getCause();
            assertEquals(6, error.getCode());
            assertTrue(error.getMessage().contains("for writing"));
        }
        // An endless source must already be PLAYING when play returns, and cancel must have set
        // NULL by the time it returns true.
        Pipeline live = pipeline(-1, "fakesink");
        PlaybackFuture f = PlaybackFuture.play(live);
        assertEquals(State.PLAYING, live.getState());
        assertTrue(f.cancel(true));
        assertEquals(State.NULL, live.getState());
        assertTrue(f.isCancelled());
    }

    @Test(timeout = 5000)
    public void setStateOnEOSSetsThePipelinesState() throws Exception {
        Pipeline pipe = pipeline(1, "fakesink");
        // One frame and end of stream should move the pipeline to READY; the loop is bounded by
        // the 5 s timeout.
        pipe.getBus().connect(new SetStateOnEOS(State.READY));
        pipe.setState(State.PLAYING);
        while (pipe.getState() != State.READY) {
            Thread.sleep(10);
        }
    }

    @Test
    public void echoLogsMessagesAtOrAboveItsLevel() throws Exception {
        // System.err is swapped for a capture stream and restored in finally, even when an
        // assertion fails.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            EchoListener echo = new EchoListener(EchoListener.Level.WARNING);
            Element src = ElementFactory.make("videotestsrc", "cam-src");
            // busMessage is called directly with a null bus; INFO is below the WARNING level and
            // must not appear.
            echo.busMessage(null, new InfoMessage(src, 1, "quiet"));
            echo.busMessage(null, new WarningMessage(src, 4, "careful"));
            echo.busMessage(null, new ErrorMessage(src, 3, "broken"));
            // Polls up to 100 × 20 ms = 2 s for the last message, since the test allows the log to
            // be written after busMessage returns.
            for (int i = 0; i < 100 && !out.toString().contains("broken"); i++) {
                Thread.sleep(20);
            }
        } finally {
            System.setErr(err);
        }
        String log = out.toString();
        // Each line reads "[LEVEL] source: <type>(<name>) code: <n> message: <text>", where the
        // type is BaseSrc.
        assertTrue(log, log.contains("[WARNING] source: BaseSrc(cam-src) code: 4 message: careful"));
        assertTrue(log, log.contains("[ERROR] source: BaseSrc(cam-src) code: 3 message: broken"));
        assertFalse(log, log.contains("quiet"));
    }
}
