/*
 * Stand-in for gstreamer-java's org.gstreamer.elements.BaseSrc: a source whose thread, while
 * PLAYING, pushes buffers out of its "src" pad, then EOS after num-buffers buffers, on request or
 * when downstream answers UNEXPECTED or fails. By itself it is a camera or test source: 32-bit RGB
 * frames at the size the downstream capsfilter asks for (640x480 when none), at its framerate
 * (30/1 when none), with caps that give width and height.
 */
package org.gstreamer.elements;

import java.io.IOException;
import java.nio.IntBuffer;

import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.ClockTime;
import org.gstreamer.Element;
import org.gstreamer.Event;
import org.gstreamer.FlowReturn;
import org.gstreamer.Fraction;
import org.gstreamer.State;
import org.gstreamer.Structure;
import org.gstreamer.event.EOSEvent;
import org.gstreamer.message.ErrorMessage;

/**
 * The videotestsrc made from this class draws a moving colour gradient, not the SMPTE colour bars
 * that GStreamer's videotestsrc draws by default. Each buffer's timestamp comes from its frame
 * number times the frame duration. The blocksize and do-timestamp properties are stored, but the
 * streaming loop never reads them, whereas in GStreamer do-timestamp makes the source stamp each
 * buffer with the clock's running time.
 */
public class BaseSrc extends Element {
    private volatile Thread thread;
    private volatile boolean running;
    private volatile boolean eosRequested;
    private volatile long frame;
    private volatile long frameNanos = 1000000000L / 30;
    private long lastFrameAt;

    public BaseSrc(String factoryName, String name) {
        super(factoryName, name, false, true);
        set("num-buffers", -1);
        set("blocksize", 4096);
        set("do-timestamp", false);
    }

    @Override
    protected boolean changeState(State from, State to) {
        if (to == State.PAUSED && from == State.READY) {
            frame = 0;
            return begin();
        }
        if (to == State.PLAYING) {
            eosRequested = false;
            running = true;
            thread = new Thread(this::loop, getName() + "-stream");
            thread.setDaemon(true);
            thread.start();
        } else if (from == State.PLAYING) {
            halt();
        } else if (from == State.PAUSED && to == State.READY) {
            return end();
        }
        return true;
    }

    private void halt() {
        running = false;
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Called on READY to PAUSED. */
    protected boolean begin() {
        return true;
    }

    /** Called on PAUSED to READY. */
    protected boolean end() {
        return true;
    }

    private void loop() {
        while (running) {
            int limit = (Integer) get("num-buffers");
            if (eosRequested || (limit >= 0 && frame >= limit)) {
                break;
            }
            FlowReturn r;
            try {
                Buffer b = create(frame);
                if (!running) {
                    return;
                }
                r = b == null ? FlowReturn.UNEXPECTED : getSrcPads().get(0).push(b);
            } catch (IOException | RuntimeException e) {
                postMessage(new ErrorMessage(this, 1, "Internal data flow error: " + e));
                r = FlowReturn.ERROR;
            }
            frame++;
            if (r == FlowReturn.UNEXPECTED || r == FlowReturn.ERROR) {
                break;
            }
        }
        if (running) {
            getSrcPads().get(0).pushEvent(new EOSEvent());
        }
    }

    /** The next buffer, or null at the end of the stream. */
    protected Buffer create(long frame) throws IOException {
        Structure s = findDownstreamSize();
        int w = s != null ? s.getInteger("width") : 640;
        int h = s != null ? s.getInteger("height") : 480;
        Fraction rate = s != null && s.getFraction("framerate") != null ? s.getFraction("framerate") : new Fraction(30, 1);
        frameNanos = 1000000000L * rate.getDenominator() / Math.max(1, rate.getNumerator());
        Buffer b = new Buffer(w * h * 4);
        IntBuffer pixels = b.getByteBuffer().asIntBuffer();
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                row[x] = (int) (((x + frame * 4) & 0xff) << 16 | ((y + frame * 2) & 0xff) << 8 | ((x ^ y) & 0xff));
            }
            pixels.put(row);
        }
        b.setCaps(Caps.fromString("video/x-raw-rgb, bpp=32, depth=24, width=" + w + ", height=" + h
                + ", framerate=" + rate));
        b.setTimestamp(ClockTime.fromNanos(frame * frameNanos));
        b.setDuration(ClockTime.fromNanos(frameNanos));
        b.setOffset(frame);
        b.setLastOffset(frame + 1);
        long wait = lastFrameAt + frameNanos - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
            } catch (InterruptedException e) {
                return null;
            }
        }
        lastFrameAt = System.nanoTime();
        return b;
    }

    /** EOS is pushed by the streaming thread when it runs, else at once. */
    @Override
    public boolean sendEvent(Event event) {
        if (event instanceof EOSEvent && running) {
            eosRequested = true;
            return true;
        }
        return getSrcPads().get(0).pushEvent(event);
    }

    @Override
    public ClockTime queryPosition() {
        return ClockTime.fromNanos(frame * frameNanos);
    }

    @Override
    public ClockTime queryDuration() {
        int limit = (Integer) get("num-buffers");
        return limit < 0 ? ClockTime.NONE : ClockTime.fromNanos(limit * frameNanos);
    }

    @Override
    public boolean seek(ClockTime time) {
        frame = time.toNanos() / frameNanos;
        return true;
    }
}
