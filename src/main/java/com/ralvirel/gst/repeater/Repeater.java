package com.ralvirel.gst.repeater;

import com.ralvirel.gst.sink.FakeSink;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.gstreamer.Buffer;
import org.gstreamer.ClockTime;
import org.gstreamer.Element;
import org.gstreamer.Pad;

/**
 * Carries frames from a live pipeline into a second, recording pipeline. Its sink element goes
 * into the live pipeline and, while transferring, queues a copy of each frame; its source element
 * (a RepeaterSource) starts the recording pipeline and takes the frames from the queue. flush
 * lets the source drain the queue and end the stream.
 */
public class Repeater {

    private final BlockingQueue<Buffer> buffers = new LinkedBlockingQueue<Buffer>();
    private final AtomicReference<Element> sinkRef = new AtomicReference<Element>();
    private final AtomicReference<Element> srcRef = new AtomicReference<Element>();
    private final AtomicReference<RepeaterState> stateRef =
        new AtomicReference<RepeaterState>(RepeaterState.TRANSFER);
    private final RepeaterSource source = new RepeaterSource(buffers, sinkRef, srcRef, stateRef);
    private final AtomicBoolean firstFrame = new AtomicBoolean(true);

    /**
     * @param timeScale the queued frames' times are divided by it (1 keeps them)
     * @param onFirstFrame run on the streaming thread when the first frame is queued, once its
     *            caps are known and the source element can be made; may be null
     */
    public Repeater(final double timeScale, final Runnable onFirstFrame) {
        FakeSink sink = new FakeSink();
        sink.setSignalHandoffs(true);
        sinkRef.set(sink.getElement());
        sink.getElement().connect(new Element.HANDOFF() {
            public void handoff(Element element, Buffer buffer, Pad pad) {
                if (stateRef.get() != RepeaterState.TRANSFER) {
                    return;
                }
                buffers.add(copy(buffer, timeScale));
                if (onFirstFrame != null && firstFrame.compareAndSet(true, false)) {
                    onFirstFrame.run();
                }
            }
        });
    }

    /** The fakesink to link into the live pipeline. */
    public Element getSinkElement() {
        return sinkRef.get();
    }

    /** The source to start the recording pipeline with; make it once the first frame is queued. */
    public Element getSourceElement() {
        return source.getElement();
    }

    public RepeaterState getState() {
        return stateRef.get();
    }

    /** Takes no more frames; the source sends what is queued, then ends the stream. */
    public void flush() {
        stateRef.compareAndSet(RepeaterState.TRANSFER, RepeaterState.FLUSHING);
    }

    /** Takes no more frames and drops the queued ones. */
    public void stop() {
        stateRef.set(RepeaterState.STOPPED);
        buffers.clear();
    }

    /**
     * The live buffer goes on to other branches and is reused, so the queue holds a copy of its
     * bytes and times.
     */
    static Buffer copy(Buffer buffer, double timeScale) {
        Buffer copy = new Buffer(buffer.getSize());
        copy.getByteBuffer().put(buffer.getByteBuffer());
        copy.setCaps(buffer.getCaps());
        copy.setTimestamp(scale(buffer.getTimestamp(), timeScale));
        copy.setDuration(scale(buffer.getDuration(), timeScale));
        copy.setLastOffset(buffer.getLastOffset());
        return copy;
    }

    private static ClockTime scale(ClockTime time, double timeScale) {
        if (time == null || time.toNanos() < 0 || timeScale == 1) {
            return time;
        }
        return ClockTime.fromNanos(Math.round(time.toNanos() / timeScale));
    }
}
