/*
 * Shows a video component in the centre of a frame with a tabbed toolbar below it, and keeps the
 * window on screen. When the component's preferred size changes, the listener calls
 * onVideoResized, which calls the overridden pack; pack clamps the window's size and then its
 * location to the maximum window bounds of the local screen. Subclasses store a GStreamer pipeline
 * with setPipeline, and closing the window drives that pipeline to State.NULL. Video event
 * listeners are kept per event type in a VideoListenerList, and subclasses notify them through
 * fireVideoEvent.
 */
package com.ralvirel.av4.video;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.gst.pipeline.LiveVideoPipeline;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.gstreamer.Gst;
import org.gstreamer.Pipeline;
import org.gstreamer.State;

public class VideoWindow extends JFrame implements LocalizableStrings {

    protected VideoToolbar toolbar;
    private JTabbedPane tabbedToolbar;
    /**
     * Smallest video area; init adds the toolbar's height to its height to form the window
     * minimum.
     */
    private static final Dimension minVideoWindowSize = new Dimension(320, 240);
    private AV4VideoComponent video;
    private Pipeline pipeline;
    private VideoListenerList listenerList = new VideoListenerList();

    /**
     * Passes null so that init uses an empty button list.
     */
    public VideoWindow() throws HeadlessException {
        init(null);
    }

    public VideoWindow(String title, VideoToolbar.VideoButton ... buttons) throws HeadlessException {
        super(title);
        init(Arrays.asList(buttons));
    }

    public VideoWindow(String title, GraphicsConfiguration gc, VideoToolbar.VideoButton ... buttons) {
        super( title, gc );
        init(Arrays.asList(buttons));
    }

    private void init(List<VideoToolbar.VideoButton> buttons) {
        video = new AV4VideoComponent();
        // The property change carries the old and new preferred sizes as Dimension values, which
        // are passed on to onVideoResized.
        video.addPropertyChangeListener("preferredSize", new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt) {
                VideoWindow.this.onVideoResized((Dimension) evt.getOldValue(), (Dimension) evt.getNewValue());
            }
        });
        add(video, BorderLayout.CENTER);

        // A null button list becomes an immutable empty list, so the toolbar never receives null.
        toolbar = new VideoToolbar(video, buttons != null ? buttons : Collections.<VideoToolbar.VideoButton>emptyList());
        tabbedToolbar = new JTabbedPane(JTabbedPane.TOP);
        tabbedToolbar.addTab(VW_VIDEO_OPTIONS.format(), toolbar);
        add(tabbedToolbar, BorderLayout.SOUTH);
        addWindowListener(new WindowShutdownListener());
        setMinimumSize(new Dimension(minVideoWindowSize.width, minVideoWindowSize.height + tabbedToolbar.getHeight()));

        // This sets the current size, not the preferred size, so the preferredSize listener above
        // does not fire for it.
        video.setSize(640, 480);
    }

    protected JTabbedPane getTabbedPane() {
        return tabbedToolbar;
    }

    protected Pipeline getPipeline() {
        return pipeline;
    }

    protected void setPipeline(Pipeline pipeline) {
        this.pipeline = pipeline;
    }

    protected void fireVideoEvent(VideoEvent event) {
        listenerList.fireEvent(event);
    }

    /**
     * Both sizes are ignored here and the window is simply repacked; subclasses can override to
     * react differently.
     */
    protected void onVideoResized(Dimension oldSize, Dimension newSize) {
        //invoked when the video preferred size changes
        pack();
    }

    /**
     * Works on a copy, so the caller's rectangle is left unchanged. Size is clamped before
     * location because the location correction uses the clamped width and height. With bounds 0,0
     * 1280x800 and a 100,100 1500x900 window, the size becomes 1280x800, and then x and y both
     * move to 0.
     */
    protected Rectangle constrainToScreen(Rectangle currentPosition) {
        Rectangle maxBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Rectangle newPosition = new Rectangle(currentPosition);
        constrainSize(newPosition, maxBounds);
        constrainLocation(newPosition, maxBounds);
        return newPosition;
    }

    /**
     * Shrinks the rectangle in place to at most the bounds' width and height, and never enlarges
     * it.
     */
    protected void constrainSize(Rectangle current, Rectangle maxBounds) {
        if(current.width > maxBounds.width) {
            current.width = maxBounds.width;
        }
        if(current.height > maxBounds.height) {
            current.height = maxBounds.height;
        }
    }

    /**
     * Only overflow past the right or bottom edge is corrected. With bounds from x=0 and 1280
     * wide, x=1000 and width=400 gives x=880.
     */
    protected void constrainLocation(Rectangle current, Rectangle maxBounds) {
        if(current.x + current.width > maxBounds.x + maxBounds.width) {
            current.x = maxBounds.x + maxBounds.width - current.width;
        }
        if(current.y + current.height > maxBounds.y + maxBounds.height) {
            current.y = maxBounds.y + maxBounds.height - current.height;
        }
    }

    public VideoToolbar getToolbar() {
        return toolbar;
    }

    public AV4VideoComponent getVideo() {
        return video;
    }

    public Dimension getVideoSize() {
        return video.getPreferredSize();
    }

    public <T extends VideoEvent> void addListener(Class<? extends T> type, VideoListener<T> listener) {
        listenerList.addListener(type, listener);
    }

    /**
     * Builds a new fixed-size list of the two flip and two rotate buttons on each call.
     */
    public List<VideoToolbar.VideoButton> getRotateButtons() {
        VideoToolbar.VideoButton [] vba = new VideoToolbar.VideoButton [] {
                VideoToolbar.VideoButton.FLIP_HORIZONTAL,
                VideoToolbar.VideoButton.FLIP_VERTICAL,
                VideoToolbar.VideoButton.ROTATE_CCW,
                VideoToolbar.VideoButton.ROTATE_CW };
        return Arrays.asList(vba);
    }

    public <T extends VideoEvent> void removeListener(Class<? extends T> type, VideoListener<T> listener) {
        listenerList.removeListener(type, listener);
    }

    public <T extends VideoEvent> void removeListener(VideoListener<T> listener) {
        listenerList.removeListener(listener);
    }

    /**
     * Replaces JFrame.pack without calling it: the preferred size at the current location is
     * clamped to the screen, then applied as the location and size.
     */
    @Override
    public void pack() {
        Point corner = getLocation();
        Dimension bounds = getPreferredSize();
        Rectangle position = constrainToScreen(new Rectangle(corner, bounds));
        setLocation(position.x, position.y);
        setSize(position.width, position.height);
    }

    /**
     * windowClosed runs after the frame is disposed. It waits up to one second to read the
     * pipeline state and stops the pipeline only if it is not already NULL.
     */
    private class WindowShutdownListener extends WindowAdapter {

        @Override
        public void windowClosed(WindowEvent e) {
            Pipeline pipe = getPipeline();
            if(pipe != null && pipe.getState(1, TimeUnit.SECONDS) != State.NULL) {
                pipe.setState(State.NULL);
                // Waits up to one second for the change to NULL to finish before returning.
                pipe.getState(1, TimeUnit.SECONDS);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        // GStreamer must be initialised before any pipeline is created; "-v" is passed as a
        // GStreamer argument.
        Gst.init("Test Video Window", new String [] { "-v" });
        new LiveVideoPipeline();

        SwingUtilities.invokeAndWait(new Runnable(){
           public void run() {
           }
        });

        // Runs the GStreamer main loop and blocks this thread.
        Gst.main();
    }
    
}
