/*
 * Stand-in for gstreamer-java's org.gstreamer.Gst: start-up, the main loop that main() waits in
 * until quit(), and the GStreamer thread that invokeAndWait/invokeLater run on.
 */
package org.gstreamer;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Gst.deinit here does nothing, whereas gstreamer-java's Gst.deinit shuts the native GStreamer
 * library down.
 */
public final class Gst {
    private static final Object LOOP = new Object();
    private static boolean quit;
    private static volatile Thread gstThread;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "gstreamer");
        t.setDaemon(true);
        gstThread = t;
        return t;
    });
    static final ExecutorService BUS_THREADS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "gstreamer-bus");
        t.setDaemon(true);
        return t;
    });

    private Gst() {
    }

    /** Returns the arguments not taken by GStreamer; the stand-in takes none. */
    public static String[] init(String progname, String[] args) {
        return args;
    }

    public static void deinit() {
    }

    /** Waits until quit() is called. */
    public static void main() {
        synchronized (LOOP) {
            while (!quit) {
                try {
                    LOOP.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            quit = false;
        }
    }

    public static void quit() {
        synchronized (LOOP) {
            quit = true;
            LOOP.notifyAll();
        }
    }

    public static void invokeLater(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void invokeAndWait(Runnable task) {
        if (Thread.currentThread() == gstThread) {
            task.run();
            return;
        }
        Future<?> f = EXECUTOR.submit(task);
        try {
            f.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
