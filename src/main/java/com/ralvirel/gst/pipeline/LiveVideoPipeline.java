package com.ralvirel.gst.pipeline;

import com.ralvirel.gst.element.GstQueue;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.encoder.TimeLapseEncoder;
import com.ralvirel.gst.repeater.Repeater;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.gstreamer.Bus;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.GstObject;
import org.gstreamer.Pad;
import org.gstreamer.Pipeline;
import org.gstreamer.StateChangeReturn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays a video source into a video sink (source, tee, queue, sink) and records from it. To
 * record, a branch from the tee into a Repeater joins the playing pipeline, and once the first
 * frame is there a second pipeline runs from the repeater into the encoder. Stopping the recording
 * lets the repeater drain its queue; the recording pipeline ends at its end of stream, at an error
 * or when it fails to start.
 * <p>
 * States: STOPPED, play: PLAYING, record: ENCODER_BUSY then RECORDING, stopRecord: ENCODER_BUSY
 * until the encoder has finished, then PLAYING; stop: STOPPED from any state.
 */
public class LiveVideoPipeline {

    static final Logger logger = LoggerFactory.getLogger(LiveVideoPipeline.class);

    public enum State { STOPPED, PLAYING, RECORDING, ENCODER_BUSY }

    public interface StateChangeListener {
        void stateChanged(State old, State current);
    }

    private final Executor executor;
    private final List<StateChangeListener> listeners = new CopyOnWriteArrayList<StateChangeListener>();
    private State state = State.STOPPED;
    private LazySource source;
    private SinkWrapper sink;
    private SinkWrapper encoder;
    private Pipeline pipeline;
    private Element[] elements;
    private Element tee;
    private Element[] captureBranch;
    private Repeater repeater;
    private Pipeline recordPipeline;

    /** State changes are reported on the thread that makes them. */
    public LiveVideoPipeline() {
        this(null);
    }

    /** State changes are reported through the executor, in order (directly when it is null). */
    public LiveVideoPipeline(Executor executor) {
        this.executor = executor;
    }

    public void addStateChangeListener(StateChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized State getState() {
        return state;
    }

    public synchronized void setSource(LazySource source) {
        this.source = source;
    }

    public synchronized void setSink(SinkWrapper sink) {
        this.sink = sink;
    }

    /** The encoder of the current or last recording. */
    public synchronized SinkWrapper getEncoder() {
        return encoder;
    }

    public synchronized void play() {
        if (state != State.STOPPED) {
            return;
        }
        pipeline = new Pipeline("live-video");
        tee = ElementFactory.make("tee", null);
        GstQueue queue = new GstQueue();
        queue.setLeaky(GstQueue.Leaky.DOWNSTREAM_LEAKY);
        elements = LazySource.unwrap(source, tee, queue, sink);
        pipeline.addMany(elements);
        Element.linkMany(elements);
        pipeline.play();
        setState(State.PLAYING);
    }

    public synchronized void stop() {
        if (state == State.STOPPED) {
            return;
        }
        endRecording();
        pipeline.stop();
        Element.unlinkMany(elements);
        pipeline.removeMany(elements);
        pipeline = null;
        setState(State.STOPPED);
    }

    /**
     * Records into the encoder while playing; does nothing in any other state.
     */
    public synchronized void record(SinkWrapper encoder) {
        if (state != State.PLAYING) {
            return;
        }
        this.encoder = encoder;
        double speedup = encoder instanceof TimeLapseEncoder ? ((TimeLapseEncoder) encoder).getSpeedup() : 1;
        repeater = new Repeater(speedup, new Runnable() {
            public void run() {
                // Off the streaming thread, which must not wait for this pipeline's lock.
                new Thread(new Runnable() {
                    public void run() {
                        startRecording();
                    }
                }, "record-start").start();
            }
        });
        setState(State.ENCODER_BUSY);
        GstQueue queue = new GstQueue();
        captureBranch = LazySource.unwrap(queue, repeater.getSinkElement());
        pipeline.addMany(captureBranch);
        Element.linkMany(tee, captureBranch[0], captureBranch[1]);
        captureBranch[1].syncStateWithParent();
        captureBranch[0].syncStateWithParent();
    }

    /**
     * Ends a recording: ENCODER_BUSY until the queued frames are encoded, then PLAYING.
     */
    public synchronized void stopRecord() {
        if (state != State.RECORDING) {
            return;
        }
        setState(State.ENCODER_BUSY);
        repeater.flush();
    }

    private synchronized void startRecording() {
        if (state != State.ENCODER_BUSY || repeater == null || recordPipeline != null) {
            return;
        }
        final Pipeline rec = new Pipeline("recording");
        Element[] elems;
        try {
            elems = LazySource.unwrap(repeater.getSourceElement(), encoder);
        } catch (RuntimeException e) {
            logger.error("Recording failed to start", e);
            endRecording();
            setState(State.PLAYING);
            return;
        }
        rec.addMany(elems);
        Element.linkMany(elems);
        rec.getBus().connect(new Bus.EOS() {
            public void endOfStream(GstObject src) {
                recordingEnded(rec);
            }
        });
        rec.getBus().connect(new Bus.ERROR() {
            public void errorMessage(GstObject src, int code, String message) {
                logger.error("Recording failed: {} ({})", message, code);
                recordingEnded(rec);
            }
        });
        recordPipeline = rec;
        if (rec.play() == StateChangeReturn.FAILURE) {
            logger.error("Recording failed to start");
            recordingEnded(rec);
            return;
        }
        setState(State.RECORDING);
    }

    private synchronized void recordingEnded(Pipeline rec) {
        if (rec != recordPipeline) {
            return;
        }
        if (state == State.RECORDING) {
            setState(State.ENCODER_BUSY);
        }
        endRecording();
        setState(State.PLAYING);
    }

    /** Stops the recording pipeline and takes the capture branch out of the live one. */
    private void endRecording() {
        if (repeater != null) {
            repeater.stop();
            repeater = null;
        }
        if (recordPipeline != null) {
            recordPipeline.stop();
            recordPipeline = null;
        }
        if (captureBranch != null) {
            Pad teePad = captureBranch[0].getSinkPads().get(0).getPeer();
            Element.unlinkMany(tee, captureBranch[0], captureBranch[1]);
            tee.releaseRequestPad(teePad);
            for (Element e : captureBranch) {
                e.stop();
            }
            pipeline.removeMany(captureBranch);
            captureBranch = null;
        }
    }

    private void setState(final State current) {
        final State old = state;
        state = current;
        logger.debug("State {} -> {}", old, current);
        for (final StateChangeListener listener : listeners) {
            if (executor == null) {
                listener.stateChanged(old, current);
            } else {
                executor.execute(new Runnable() {
                    public void run() {
                        listener.stateChanged(old, current);
                    }
                });
            }
        }
    }
}
