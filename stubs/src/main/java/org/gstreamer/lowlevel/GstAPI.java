/*
 * Stand-in for gstreamer-java's org.gstreamer.lowlevel.GstAPI, with its GError and segment
 * structures. A GError handle is a pointer value that names a Java-held code and text until
 * GlibAPI.g_error_free releases it.
 */
package org.gstreamer.lowlevel;

import com.sun.jna.Pointer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public interface GstAPI {
    class GErrorStruct {
        private static final Map<Long, GErrorStruct> HANDLES = new ConcurrentHashMap<Long, GErrorStruct>();
        private static final AtomicLong NEXT = new AtomicLong(0x1000);

        public volatile int code;
        public volatile String message;

        private GErrorStruct(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public GErrorStruct(Pointer ptr) {
            GErrorStruct e = HANDLES.get(Pointer.nativeValue(ptr));
            this.code = e.code;
            this.message = e.message;
        }

        static Pointer handle(int code, String message) {
            long id = NEXT.getAndAdd(16);
            HANDLES.put(id, new GErrorStruct(code, message));
            return new Pointer(id);
        }

        static void free(Pointer ptr) {
            HANDLES.remove(Pointer.nativeValue(ptr));
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** A playback segment, as handed to CustomSrc.srcSeek. */
    class GstSegmentStruct {
        public double rate = 1.0;
        public long start;
        public long stop = -1;
    }
}
