/*
 * Feeds frames from a shared blocking queue back into a GStreamer pipeline through a custom source
 * element built on demand. The source's byte block size comes from the width, height and bits per
 * pixel in the caps negotiated on the first sink pad of the element in sinkRef. It is set when the
 * element is created if those caps exist, and otherwise during srcNegotiate. The start and stop
 * hooks write a shared state that decides whether readBuffer waits, drains or ends the stream, and
 * each frame's timestamp is shifted so the first frame lands at zero.
 */
package com.ralvirel.gst.repeater;

import com.ralvirel.gst.element.LazySource;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.ClockTime;
import org.gstreamer.Element;
import org.gstreamer.FlowReturn;
import org.gstreamer.Pad;
import org.gstreamer.Structure;
import org.gstreamer.elements.CustomSrc;
import org.gstreamer.lowlevel.GstAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RepeaterSource extends LazySource {

    /**
     * Captures the fourcc code in caps text such as format=(fourcc)I420, so group 1 is the
     * non-whitespace text after the closing bracket, ending before a comma or semicolon.
     */
    static final Pattern FORMAT_PATTERN =
        Pattern.compile(".*format=\\(fourcc\\)(\\S+)[,;].*");
    
    static final Map<String, Integer> FORMAT_BPP_TABLE;
    static {
        @SuppressWarnings("serial")
        Map<String, Integer> formatTable = new HashMap<String, Integer>() {{
            put("I420", 12);
            put("YUY2", 16);
            put("YUYV", 16);
            put("AYUV", 32);
         }};
         FORMAT_BPP_TABLE = Collections.unmodifiableMap(formatTable);
    }

    static final Logger logger = LoggerFactory.getLogger(RepeaterSource.class);
    
    /*
     * This class is constructed before the pipeline has been constructed so
     * it needs to reference external objects.
     */
    private final AtomicReference<Element> sinkRef;
    private final AtomicReference<Element> srcRef;
    /**
     * Written by the source's start and stop hooks and read by readBuffer to choose how it takes a
     * frame.
     */
    private final AtomicReference<RepeaterState> stateRef;
    /**
     * Frames to replay; each one taken by srcFillBuffer is copied and then disposed.
     */
    private final BlockingQueue<Buffer> buffers;
    
    public RepeaterSource(BlockingQueue<Buffer> buffers, 
            AtomicReference<Element> sinkRef,
            AtomicReference<Element> srcRef,
            AtomicReference<RepeaterState> stateRef) {
        this.buffers = buffers;
        this.sinkRef = sinkRef;
        this.srcRef = srcRef;
        this.stateRef = stateRef;
    }
    
    @Override
    protected Element createElement() {
        // Only the first call stores its element through compareAndSet; a later call builds a
        // fresh BufferSrc, leaves it unstored and returns the one already held. The sink reference
        // must already be set here.
        BufferSrc src = new BufferSrc("repeater-src");
        if(srcRef.compareAndSet(null, src)) {
            // We will fail to set block size if caps have not been negotiated.
            // In this (very likely) case, setBlockSize will get called when
            // the sink retrieves caps.
            Element sink = sinkRef.get();
            if(sink.getSinkPads().get(0).getNegotiatedCaps() != null) {
                setBlockSize();
            }
        }
        return srcRef.get();
    }
    
    private void setBlockSize() {
        Element sink = sinkRef.get();

        Caps negotiated = sink.getSinkPads().get(0).getNegotiatedCaps();
        if (negotiated == null) {
            return;
        }
        Structure struct = sink.getSinkPads().get(0).getNegotiatedCaps().getStructure
                (0);
        int width = struct.getInteger("width");
        int height = struct.getInteger("height");

        // 16 stays in place when the structure has neither an integer bpp field nor a format
        // field, when the pattern finds no fourcc code, or when the code is not in the table.
        Integer bpp = 16;

        if (struct.hasIntField("bpp")) {
            bpp = struct.getInteger("bpp");
        } else if(struct.hasField("format")) {
            String caps = struct.toString();
            Matcher formatMatch = FORMAT_PATTERN.matcher(caps);
            if (formatMatch.find()) {
                String format = formatMatch.group(1);
                bpp = FORMAT_BPP_TABLE.get(format);
                if (bpp == null) {
                    logger.warn("Unknown format: {}", format);
                    bpp = 16;
                }
            }
        }

        // Rounds up the frame's byte count: 640 by 480 in I420 gives 640 * 480 * 1.5 = 460800
        // bytes, and YUY2 at the same size gives 614400.
        int blockSize = (int) Math.ceil(width * height * (bpp / 8.0f));
        logger.info("block size: " + blockSize);
        srcRef.get().set("blocksize", blockSize);
    }
    
    class BufferSrc extends CustomSrc {
        
        /**
         * Nanosecond timestamp of the first frame since start, subtracted from every later frame;
         * -1 means it has not been captured yet.
         */
        long delta = -1;
        
        BufferSrc(String name) {
            super(BufferSrc.class, name);
            set("do-timestamp", true);
        }
        
        private Buffer readBuffer() {
            try {
                // TRANSFER waits up to 333 ms for a frame, FLUSHING takes only what is already
                // queued, and any other state returns null at once; an interrupt also yields null,
                // and srcFillBuffer ends the stream with UNEXPECTED on null.
                switch(stateRef.get()) {
                    case TRANSFER:
                        return buffers.poll(333, TimeUnit.MILLISECONDS);
                    case FLUSHING:
                        System.out.println("flushing");
                        return buffers.poll();
                    case STOPPED:
                        return null;
                    default:
                        return null;
                }
            } catch (InterruptedException e) {
                return null;
            }
        }
        
        @Override
        protected boolean srcStart() {
            stateRef.set(RepeaterState.TRANSFER);
            System.out.println("Starting record source");
            return true;
        }

        @Override
        protected boolean srcStop() {
            stateRef.set(RepeaterState.STOPPED);
            // Clearing delta makes the next start rebase timestamps on its own first frame.
            delta = -1;
            return true;
        }

        @Override
        protected FlowReturn srcFillBuffer(long offset, int size, Buffer buffer) throws IOException {
            Buffer next = null;
            try {
                next = readBuffer();
                if(next == null) {
                    return FlowReturn.UNEXPECTED;
                }
                // A mismatch between the requested size and the queued frame counts as an error,
                // so no partial frame is copied.
                if(size != next.getSize()) {
                    throw new IOException("Expected buffer size: " + next.getSize() + " but was: " + size);
                }
                if(delta <= -1) {
                    if(getClock() != null) {
                        getClock().getTime();
                        ClockTime bufferTime = next.getTimestamp();
                        delta = bufferTime.toNanos();
                    } else {
                        logger.info("No clock, setting first frame to time zero.");
                        delta = next.getTimestamp().toNanos();
                    }
                }
                if(delta > -1) {
                    // A first frame stamped 5,000,000,000 ns sets delta to that value, and a later
                    // frame stamped 5,040,000,000 ns goes out at 40,000,000 ns.
                    ClockTime streamTime = ClockTime.fromNanos(next.getTimestamp().toNanos() - delta);
                    buffer.setTimestamp(streamTime);
                } else {
                    buffer.setTimestamp(ClockTime.ZERO);
                }
                // Copies the payload, caps, duration and last offset; next is cleared after
                // dispose so the catch block cannot dispose it a second time.
                buffer.getByteBuffer().put(next.getByteBuffer());
                buffer.setCaps(next.getCaps());
                buffer.setDuration(next.getDuration());
                buffer.setLastOffset(next.getLastOffset());
                next.dispose();
                next = null;
            } catch (Exception ex) {
                // This also catches the size mismatch above, so that IOException never leaves this
                // method. A frame taken from the queue and not yet released is released here.
                if (next != null) {
                    next.dispose();
                }
                logger.error("Error filling buffer", ex);
                return FlowReturn.UNEXPECTED;
            }
            return FlowReturn.OK;
        }
        
        @Override
        protected boolean srcSeek(GstAPI.GstSegmentStruct segment) throws IOException {
            return true;
        }

        @Override
        protected Caps srcGetCaps() {
            // Mirrors the caps negotiated on the sink's first pad, returning null when there is no
            // sink, no sink pad or no negotiated caps yet.
            Element sink = sinkRef.get();
            if(sink == null) {
                return null;
            }
            Pad sinkPad = sink.getSinkPads().size() > 0 ? 
                    sink.getSinkPads().get(0) : null;
            if(sinkPad == null) {
                return null;
            }
            return sinkPad.getNegotiatedCaps();
        }

        @Override
        protected boolean srcNegotiate() {
            // Recomputes the block size now that caps may be negotiated, then puts the sink's caps
            // on this source's first pad.
            setBlockSize();
            getSrcPads().get(0).setCaps(srcGetCaps());
            return true;
        }
    }
}
