/*
 * Drives the live-view entry points end to end: each test starts a main method or builds a window,
 * then polls AWT frames and the video component until frames arrive before it presses buttons or
 * checks state. window finds a showing frame by title, video finds the first AV4VideoComponent
 * inside it, and showsFrames blocks until that component has an image. Teardown order matters: the
 * pipeline is stopped, windows are disposed on the EDT, and then Gst.quit is expected to let a
 * blocked main thread return. The JUnit timeouts are what bound the open-ended polling loops.
 */
package com.ralvirel.av4.video;

import static org.junit.Assert.*;

import com.ralvirel.gst.filter.VideoFlip;
import com.ralvirel.video.VideoRotation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.gstreamer.Element;
import org.gstreamer.Gst;
import org.gstreamer.Pipeline;
import org.gstreamer.State;
import org.junit.Test;

public class LiveViewTest {

    /**
     * Polls every 50 ms with no limit of its own, so only the test timeout ends the wait if no
     * showing frame ever has this title; the cast assumes the matching frame is a JFrame.
     */
    static JFrame window(String title) throws InterruptedException {
        while (true) {
            for (Frame f : Frame.getFrames()) {
                if (title.equals(f.getTitle()) && f.isShowing()) {
                    return (JFrame) f;
                }
            }
            Thread.sleep(50);
        }
    }

    /**
     * Searches depth first in child order and returns the first AV4VideoComponent found at any
     * depth, or null when the tree holds none.
     */
    static AV4VideoComponent video(Container c) {
        for (Component child : c.getComponents()) {
            AV4VideoComponent v = child instanceof AV4VideoComponent ? (AV4VideoComponent) child
                : child instanceof Container ? video((Container) child) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Waits for the first decoded frame (a non-null HTTPImage) and then checks its width; every
     * caller here expects 640.
     */
    static void showsFrames(AV4VideoComponent vc, int width) throws InterruptedException {
        while (vc.HTTPImage() == null) {
            Thread.sleep(50);
        }
        assertEquals(width, vc.HTTPImage().getWidth());
    }

    @Test(timeout = 20000)
    public void componentMainShowsTheCameraAndTakesASnapshot() throws Exception {
        // AV4VideoComponent.main runs on its own thread so the test thread can drive the window;
        // the test expects it to return only after Gst.quit, and the daemon flag keeps a stuck
        // main from holding the JVM open.
        Thread main = new Thread(() -> {
            try {
                AV4VideoComponent.main(new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        main.setDaemon(true);
        main.start();
        JFrame f = window("Test Video Panel");
        AV4VideoComponent vc = video(f.getContentPane());
        showsFrames(vc, 640);
        // Capacity two, for the image and for whether the callback ran on the EDT; after both are
        // taken, the 200 ms wait and the isEmpty check catch a second delivery.
        BlockingQueue<Object> shots = new ArrayBlockingQueue<Object>(2);
        vc.takeSnapshot(image -> {
            shots.add(image);
            shots.add(SwingUtilities.isEventDispatchThread());
        });
        // poll returns null after 5 s with no snapshot, so getWidth then throws and fails the
        // test.
        BufferedImage shot = (BufferedImage) shots.poll(5, TimeUnit.SECONDS);
        assertEquals(640, shot.getWidth());
        assertEquals(480, shot.getHeight());
        assertEquals(true, shots.take());
        Thread.sleep(200);
        assertTrue("one frame only", shots.isEmpty());
        ((Pipeline) vc.getElement().getParent()).stop();
        SwingUtilities.invokeAndWait(f::dispose);
        Gst.quit();
        main.join(5000);
        assertFalse(main.isAlive());
    }

    @Test(timeout = 20000)
    public void flipMainButtonsChangeTheFlipMethod() throws Exception {
        // Called on the test thread itself, so unlike the other mains VideoFlip.main must return
        // once its window is shown.
        VideoFlip.main(new String[0]);
        VideoWindow w = (VideoWindow) window("Test Source");
        showsFrames(w.getVideo(), 640);
        Element flip = w.getPipeline().getElementByName("video-flip-filter");
        // Button 0 is expected to set the flip element's method to the GStreamer id of a 90°
        // clockwise turn.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) w.getToolbar().getComponent(0)).doClick());
        assertEquals(VideoRotation.ROTATE_CLOCKWISE_90.getGstId(), flip.get("method"));
        // Button 1 composes a vertical flip onto the current turn rather than replacing it, so the
        // expected id is ROTATE_CLOCKWISE_90.add(FLIP_VERTICAL).
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) w.getToolbar().getComponent(1)).doClick());
        assertEquals(VideoRotation.ROTATE_CLOCKWISE_90.add(VideoRotation.FLIP_VERTICAL).getGstId(), flip.get("method"));
        w.getPipeline().stop();
        SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test(timeout = 10000)
    public void videoWindowMainStartsAndWaits() throws Exception {
        // The thread is not a daemon here; it must still be alive after 500 ms, showing that
        // VideoWindow.main blocks until Gst.quit.
        Thread main = new Thread(() -> {
            try {
                VideoWindow.main(new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        main.start();
        main.join(500);
        assertTrue(main.isAlive());
        Gst.quit();
        main.join(5000);
        assertFalse(main.isAlive());
    }

    @Test(timeout = 10000)
    public void fullScreenEndsBackInTheOldBoundsAndStartsAgain() throws Exception {
        // The whole round trip runs in one EDT task: leaving full screen must restore the bounds
        // 10, 20, 300, 200 exactly, and a second setFullScreen must work again.
        SwingUtilities.invokeAndWait(() -> {
            FullscreenWindow fw = new FullscreenWindow(null);
            AV4VideoComponent vc = new AV4VideoComponent();
            fw.setBounds(10, 20, 300, 200);
            fw.setFullScreen(vc);
            fw.endFullScreen(vc);
            assertFalse(fw.isFullScreen());
            assertEquals(new Rectangle(10, 20, 300, 200), fw.getBounds());
            fw.setFullScreen(vc);
            assertTrue(fw.isFullScreen());
            fw.dispose();
        });
    }

    @Test(timeout = 10000)
    public void closingAVideoWindowStopsItsPipeline() throws Exception {
        // An empty pipeline is enough, because the test only watches its state; the loop polls
        // every 20 ms until disposing the window has moved it to NULL, bounded by the 10 s
        // timeout.
        Pipeline pipe = new Pipeline();
        pipe.play();
        SwingUtilities.invokeAndWait(() -> {
            // The double-brace initializer calls setPipeline inside an anonymous VideoWindow
            // subclass before the window is shown.
            VideoWindow w = new VideoWindow() {{
                setPipeline(pipe);
            }};
            w.setVisible(true);
            w.dispose();
        });
        while (pipe.getState() != State.NULL) {
            Thread.sleep(20);
        }
    }
}
