package com.ralvirel.av4.video.component;

import com.ralvirel.av4.video.FullscreenWindow;
import com.ralvirel.av4.video.GraphicsListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.gstreamer.Element;

/**
 * Shows the frames that reach its RGBDataSink on a VideoCanvas. The canvas is laid out inside
 * this component: fitted to it (keeping the frame's aspect when asked), or at the frame size
 * times the zoom factor, centred; with an ideal size set it fills the component and the canvas
 * crops the frame to that size.
 */
public class VideoComponent extends JComponent {
    private static final long serialVersionUID = 1L;

    private final VideoCanvas canvas = new VideoCanvas();
    private final RGBDataSink sink;
    private volatile boolean keepAspect = false;
    private volatile boolean fitToPanel = true;
    private volatile float zoomFactor = 1f;
    private Dimension frameSize = null;

    public VideoComponent() {
        setBackground(Color.BLACK);
        setOpaque(true);
        add(canvas);
        sink = new RGBDataSink(null, canvas.getFrameListener());
        // The canvas takes each new frame size as its preferred size; the canvas is laid out for it.
        canvas.addPropertyChangeListener("preferredSize", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                Dimension size = (Dimension) evt.getNewValue();
                if (size != null && size.width > 0 && size.height > 0) {
                    frameSize = new Dimension(size);
                    updatePreferredSize();
                    relayout();
                }
            }
        });
    }

    /**
     * The RGBDataSink that feeds this component; link it at the end of a pipeline.
     */
    public Element getElement() {
        return sink;
    }

    public void setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;
        relayout();
    }

    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
        updatePreferredSize();
        relayout();
    }

    public float getZoomFactor() {
        return zoomFactor;
    }

    public void setFitToPanel(boolean fitToPanel) {
        this.fitToPanel = fitToPanel;
        updatePreferredSize();
        relayout();
    }

    public boolean isFitToPanel() {
        return fitToPanel;
    }

    /**
     * The size the whole frame would have on screen; the part that fits the component is shown.
     * Null shows the whole frame.
     */
    public void setIdealSize(Rectangle idealSize) {
        canvas.setidealSize(idealSize);
        relayout();
    }

    public void addGraphicsListener(GraphicsListener listener) {
        canvas.addGraphicsListener(listener);
    }

    public void removeGraphicsListener(GraphicsListener listener) {
        canvas.removeGraphicsListener(listener);
    }

    /**
     * The last frame drawn, or null before the first one.
     */
    public BufferedImage HTTPImage() {
        return canvas.httpimage;
    }

    /**
     * True while this component is shown by a FullscreenWindow in full-screen mode.
     */
    public boolean isFullscreen() {
        Window window = SwingUtilities.getWindowAncestor(this);
        return window instanceof FullscreenWindow && ((FullscreenWindow) window).isFullScreen();
    }

    private void updatePreferredSize() {
        if (frameSize != null) {
            float scale = fitToPanel ? 1f : zoomFactor;
            setPreferredSize(new Dimension(Math.round(frameSize.width * scale),
                    Math.round(frameSize.height * scale)));
        }
    }

    private void relayout() {
        revalidate();
        doLayout();
        repaint();
    }

    @Override
    public void doLayout() {
        int w = getWidth();
        int h = getHeight();
        Dimension frame = frameSize;
        if (frame == null || canvas.getidealSize() != null) {
            canvas.setBounds(0, 0, w, h);
            return;
        }
        double sx = zoomFactor;
        double sy = zoomFactor;
        if (fitToPanel) {
            sx = (double) w / frame.width;
            sy = (double) h / frame.height;
            if (keepAspect) {
                sx = sy = Math.min(sx, sy);
            }
        }
        int cw = (int) Math.round(frame.width * sx);
        int ch = (int) Math.round(frame.height * sy);
        canvas.setBounds((w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
