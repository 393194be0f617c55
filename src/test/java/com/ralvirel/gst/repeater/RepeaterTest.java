/*
 * Checks Repeater, whose sink element ends one pipeline and whose source element starts another,
 * so frames from a live pipeline can feed a recording one. The test runs a videotestsrc pipeline
 * into the sink and waits for the first frame. It then plays a fakesink pipeline from the source
 * and flushes it, expecting TRANSFER, then FLUSHING, then STOPPED. The second test covers the
 * static copy of a single frame.
 */
package com.ralvirel.gst.repeater;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.gstreamer.Buffer;
import org.gstreamer.Bus;
import org.gstreamer.Caps;
import org.gstreamer.ClockTime;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.Pipeline;
import org.junit.Test;

public class RepeaterTest {

    @Test(timeout = 10000)
    public void transfersThenFlushesItsQueueThenStops() throws Exception {
        CountDownLatch first = new CountDownLatch(1);
        // The latch lets the test wait until the callback given as the second argument has run, so
        // the live side is delivering before the recording side starts.
        Repeater rep = new Repeater(1, first::countDown);
        assertEquals(RepeaterState.TRANSFER, rep.getState());
        Pipeline live = new Pipeline();
        Element src = ElementFactory.make("videotestsrc", null);
        Element size = ElementFactory.make("capsfilter", null);
        size.set("caps", Caps.fromString("video/x-raw-rgb, width=64, height=48"));
        live.addMany(src, size, rep.getSinkElement());
        Element.linkMany(src, size, rep.getSinkElement());
        live.play();
        assertTrue(first.await(5, TimeUnit.SECONDS));

        Pipeline rec = new Pipeline();
        Element sink = ElementFactory.make("fakesink", null);
        sink.set("signal-handoffs", true);
        AtomicInteger recorded = new AtomicInteger();
        sink.connect((e, b, p) -> recorded.incrementAndGet());
        CountDownLatch eos = new CountDownLatch(1);
        rec.getBus().connect((Bus.EOS) o -> eos.countDown());
        rec.addMany(rep.getSourceElement(), sink);
        Element.linkMany(rep.getSourceElement(), sink);
        rec.play();
        // Leaves time for frames to pass through before the flush.
        Thread.sleep(300);
        // After flush, end-of-stream must reach the recording pipeline, whose bus watch counts the
        // eos latch down.
        rep.flush();
        assertEquals(RepeaterState.FLUSHING, rep.getState());
        assertTrue(eos.await(5, TimeUnit.SECONDS));
        int atEnd = recorded.get();
        // At least five frames reached the fakesink, and 100 ms later the count must not have
        // grown.
        assertTrue(atEnd >= 5);
        Thread.sleep(100);
        assertEquals("no frames taken after the flush", atEnd, recorded.get());
        rec.stop();
        // Once rec is stopped the repeater reports STOPPED.
        assertEquals(RepeaterState.STOPPED, rep.getState());
        live.stop();
    }

    @Test
    public void queuesACopyOfTheFrameWithItsTimesScaled() {
        Buffer frame = new Buffer(8);
        frame.getByteBuffer().putInt(0, 42);
        frame.setTimestamp(ClockTime.fromSeconds(6));
        frame.setDuration(ClockTime.fromMillis(40));
        // With factor 3 the 6 s timestamp becomes 2 s; the data is copied, because overwriting the
        // original afterwards still leaves 42 in the copy, and a missing timestamp stays NONE.
        Buffer copy = Repeater.copy(frame, 3);
        frame.getByteBuffer().putInt(0, 7);
        assertEquals(42, copy.getByteBuffer().getInt(0));
        assertEquals(2, copy.getTimestamp().toSeconds());
        assertEquals(ClockTime.NONE, Repeater.copy(new Buffer(1), 3).getTimestamp());
    }
}
