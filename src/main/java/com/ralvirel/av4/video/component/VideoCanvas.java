/*
 * Turns RGB frames from a GStreamer sink into a BufferedImage and paints it scaled into the panel.
 * Each frame goes to the embedded listener, which stores it in a single slot and calls
 * renderFrame. Off the event thread, renderFrame schedules repaint. On the event thread,
 * doRenderFrame consumes the slot, copies the pixels into image and repaints. paintComponent then
 * draws image with render, which crops it by idealSize when that is set and lets GraphicsListeners
 * draw over it. Because the slot holds one frame, frames that arrive before the previous one is
 * rendered replace it.
 */
package com.ralvirel.av4.video.component;

import com.ralvirel.av4.system.OS;
import com.ralvirel.av4.video.GraphicsListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.IntBuffer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.gstreamer.Buffer;

public class VideoCanvas extends JPanel {

	private static final long serialVersionUID = 8763516025089685498L;
    private static final Color background = Color.BLACK;
    /**
     * -1 means no type has been chosen yet; the value is static, so it is set once on the first
     * reallocation and shared by every canvas.
     */
    protected static int imageType = -1;
    /** Listens for available video frames */
    private final RGBFrameListener listener = new RGBFrameListener() {
    	@Override
        public void rgbFrame(int width, int height, IntBuffer rgb) {
    		super.rgbFrame(width, height, rgb);
            renderFrame();
        }

		@Override
		public void rgbFrame(int width, int height, IntBuffer rgb,
				Buffer buffer) {
			super.rgbFrame(width, height, rgb, buffer);
            renderFrame();
		}
    };
    /** Renders raw data in a timer */
    private final ActionListener renderAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doRenderFrame();
        }
    };
    /**
     * Runs the overridden repaint on the event thread, which renders any pending frame.
     */
    private final Runnable repaintTask = new Runnable() {
        public void run() {
            repaint();
        }
    };
    private BufferedImage image = null;
    /**
     * Refers to the image last drawn by render; later frames of the same size overwrite its pixels
     * in place.
     */
    public BufferedImage httpimage = null;
    private final AtomicReference<Rectangle> idealSizeRef = new AtomicReference<Rectangle>(null);
    /**
     * Vector is synchronized, so listeners can be added and removed from any thread.
     */
    private Vector <GraphicsListener> graphList = new Vector <GraphicsListener>();

    public VideoCanvas() {
        setBackground(background);
        // A new panel has size 0x0, so the preferred size stays 0x0 until renderImage sets it from
        // the first frame.
        setPreferredSize(getSize());
    }
    
    public Rectangle getidealSize(){
    	return idealSizeRef.get();
    }

    public void addGraphicsListener(GraphicsListener gl){
    	// A listener that is already registered is not added a second time.
    	if (!graphList.contains(gl))
    		graphList.add(gl);
    }
    
    public void removeGraphicsListener(GraphicsListener gl){
    	if (graphList.contains(gl))
    		graphList.remove(gl);
    }

    
    public void doGraphicsListeners(Graphics g){
        Graphics2D g2d = (Graphics2D)g;
    	@SuppressWarnings("unchecked")
		Vector <GraphicsListener> listenersCopy = (Vector<GraphicsListener>)graphList.clone();
        for (int i = 0; i < listenersCopy.size(); i++){
        	GraphicsListener gl = listenersCopy.elementAt(i);
        	if (gl != null)
        		gl.onGraphicsPainted(g2d,this);
        }
    }
    
    public void setidealSize(Rectangle idealSize) {
        // Stores a clone so that later changes to the caller's rectangle do not alter the
        // cropping.
        idealSizeRef.set(idealSize == null ? null : (Rectangle) idealSize.clone());
    }

    @Override
    public void repaint() {
        // The JPanel constructor runs before the field initializers, so a repaint during
        // construction sees a null listener.
        if (listener != null) {
            //if the listener has no data, reset the screen
            if (listener.peek() == null) {
                super.repaint();
            } else {
                //there is data
                doRenderFrame();
            }
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        if (image != null) {
            render(g, image);
        }
    }

    public RGBFrameListener getFrameListener() {
        return listener;
    }

    public void renderFrame() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(repaintTask);
        } else {
            doRenderFrame();
        }
       
    }

    private void doRenderFrame() {
        // consume empties the slot, so a second call without a new frame finds null and returns.
        RGBFrame frame = listener.consume();
        if (frame == null) {
            System.out.println("doRenderFrame - null frame");
            return;
        }
        renderImage(frame);
        repaint();
    }

    public ActionListener getRenderAction() {
        return renderAction;
    }

    protected void renderImage(RGBFrame frame) {
        if (frame == null) {
            System.out.println("Null frame in renderImage");
            return;
        }
        // The image is reallocated only when the frame dimensions change. setPreferredSize fires a
        // preferredSize property change when the size differs.
        if (image == null || image.getWidth() != frame.width || image.getHeight() != frame.height) {
            if (imageType == -1) {
                if (OS.current() == OS.WINDOWS) {
                   imageType = BufferedImage.TYPE_INT_RGB;
        		} else 
                	imageType = BufferedImage.TYPE_INT_RGB;
            }
            
            image = new BufferedImage(frame.width, frame.height, imageType);
            setPreferredSize(new Dimension(frame.width, frame.height));
            System.out.println("Image Dimensions for Video Canvas " + frame.width + " " + frame.height);
        } 
        
        DataBufferInt buffer = (DataBufferInt)image.getRaster().getDataBuffer();
		// Rewinds the buffer so the copy starts at the first pixel. get fills the whole int array,
		// so the buffer must hold at least width times height ints.
		frame.rgb.position(0);
		
        frame.rgb.get(buffer.getData());
        // The pixels now live in image, so the frame's native buffer can be given back.
        frame.releaseBacking();
    }

    protected void render(Graphics g, BufferedImage image) {
        Rectangle idealSize = idealSizeRef.get();
        if (idealSize == null) {
            //can't apply any cropping rules, just stretch to fit
            g.drawImage(image, 0, 0, getWidth(), getHeight(),
                            0, 0, image.getWidth(), image.getHeight(), null);
        } else {
            // The ideal area is centred on the canvas, and the part outside the canvas is cut from
            // the image in proportion. With ideal 800x600, canvas 640x480 and image 400x300, the
            // border is 80 by 60, both scales are 0.5, and the source becomes 40,30 to 360,270.
            Rectangle canvasSize = getBounds();
            int horizontalBorder = (idealSize.width - canvasSize.width) / 2;
            float horizontalAspect = (float) image.getWidth() / idealSize.width;
            int topLeftX = (int) (horizontalBorder * horizontalAspect);
            int bottomRightX = image.getWidth() - topLeftX;
            int verticalMargin = (idealSize.height - canvasSize.height) / 2;
            float verticalAspect = (float) image.getHeight() / idealSize.height;
            int topLeftY = (int) (verticalMargin * verticalAspect);
            int bottomRightY = image.getHeight() - topLeftY;
            g.drawImage(image, 0, 0, getWidth(),getHeight(),
                            topLeftX, topLeftY, bottomRightX, bottomRightY, null);
        }
        
        // Listeners paint after the image, so their drawing appears on top of the video.
        doGraphicsListeners(g);
        
        httpimage = image;
    }


}
