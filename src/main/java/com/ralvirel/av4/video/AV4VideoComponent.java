package com.ralvirel.av4.video;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.system.OS;
import com.ralvirel.av4.video.component.RGBDataSink;
import com.ralvirel.av4.video.component.VideoComponent;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.gst.capture.video.VideoCaptureSource;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.listener.QuitOnCompleteListener;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoFormat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.Gst;
import org.gstreamer.Pad;
import org.gstreamer.Pipeline;
import org.gstreamer.Structure;

/**
 * Extension of the video component which is aware of KenaVision's unique requirements, such as single reference pipeline and transfer of direct-memory buffers. This component additionally provides a method to support taking a 'snapshot'. This ability would be available through the elements, but KenaVision accesses multiple elements before working with the results.
 */
public class AV4VideoComponent extends VideoComponent implements SinkWrapper {

	public interface SnapshotCallback {
		public void onSnapshot(BufferedImage image);
	}
	
	/**
	 * One-shot handoff listener: captures the next frame with valid size, then detaches itself.
	 */
	private class SnapshotListener implements Element.HANDOFF {

		SnapshotCallback cb;
		
		SnapshotListener(SnapshotCallback cb) {
			this.cb = cb;
		}
		
		public void handoff(Element element, Buffer buffer, Pad pad) {
			final Caps caps = buffer.getCaps();
			Structure struct = caps.getStructure(0);
			int width = struct.getInteger("width");
			int height = struct.getInteger("height");
			
			// Frames without a positive size are ignored and the listener stays connected for the
			// next one.
			if (width < 1 || height < 1)
				return;

			// Disconnecting before copying makes sure only one frame is delivered to the callback.
			getSink().getSinkElement().disconnect(this);
			
			final BufferedImage image = new BufferedImage(width, height, 
					BufferedImage.TYPE_INT_RGB);
			
			int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
			// Copies width*height ints straight into the image's backing array, so the buffer must
			// hold at least that many 32-bit RGB pixels.
			buffer.getByteBuffer().asIntBuffer().get(pixels, 0, width * height);
			// handoff runs on a streaming thread; the callback is moved onto the Swing event
			// thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					cb.onSnapshot(image);
				}
			});

		}
		
	}
	
	/**
	 * Constructor
	 */
	public AV4VideoComponent() {
		super();
		
		init();
	}
	
	public RGBDataSink getSink() {
		return (RGBDataSink)getElement();
	}
	
	/**
	 * Takes a snapshot of the current image presented by the video. The snapshot is passed as a bufferedimage (size of the video frame) to the given callback.
	 */
	public void takeSnapshot(SnapshotCallback cb) {
		// TODO: synchronize?
		getSink().getSinkElement().connect(new SnapshotListener(cb));
	}

	private void init() {
		setKeepAspect(true);
		// Direct buffers are passed on every platform except Mac.
		if (!OS.current().equals(OS.MAC))
			getSink().setPassDirectBuffer(true);
		else
			getSink().setPassDirectBuffer(false);
	}

	public static void main(String[] args) throws Exception {
		AV4Frame.init();

		final Pipeline pipe = new Pipeline();
		QuitOnCompleteListener.quitOnComplete(pipe);

		// Swing components are built on the event thread, and the call waits so the pipeline is
		// playing before Gst.main blocks.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				VideoCaptureSource vis = new VideoCaptureSource("src",
						new VideoDevice("USB 2760 Camera", "USB 2760 Camera", 
								Collections.singletonList(new VideoFormat(VideoColorspace.YUV.toString(), 1280, 1024, 15.0))));
				AV4VideoComponent vc = new AV4VideoComponent();
				vc.setPreferredSize(new Dimension(720, 526));

				pipe.addMany(vis.getElement(), vc.getElement());
				Element.linkMany(vis.getElement(), vc.getElement());

				JButton btn = new JButton("Take Snapshot");
				VideoToolbar tool = new VideoToolbar(vc);
				
				JFrame f = new JFrame("Test Video Panel");
				f.add(tool, BorderLayout.NORTH);
				f.add(vc, BorderLayout.CENTER);
				f.pack();
				f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				f.setVisible(true);

				pipe.play();
			}
		});

		Gst.main();
	}
}
