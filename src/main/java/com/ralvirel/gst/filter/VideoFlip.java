/*
 * Wraps a videoflip element and exposes its integer "method" property as a VideoRotation value.
 * The getter maps the stored id back by scanning the VideoRotation constants, and add and subtract
 * combine the current rotation with a delta and write the result back. The constructor sets the
 * property to NONE, so a new instance already holds a rotation the scan can find. The main method
 * builds a manual test: a camera source feeds this filter and a video window, and toolbar buttons
 * rotate or flip the live image by calling add.
 */
package com.ralvirel.gst.filter;

import com.ralvirel.av4.video.AV4VideoComponent;
import com.ralvirel.av4.video.VideoToolbar;
import com.ralvirel.av4.video.VideoToolbarEvent;
import com.ralvirel.av4.video.VideoToolbarListener;
import com.ralvirel.av4.video.VideoWindow;
import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.gst.element.FilterWrapper;
import com.ralvirel.gst.element.GstQueue;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.gst.element.MutableElement;
import com.ralvirel.gst.listener.EchoListener;
import com.ralvirel.gst.listener.QuitOnCompleteListener;
import com.ralvirel.video.VideoRotation;

import java.awt.Dimension;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.gstreamer.Element;
import org.gstreamer.Fraction;
import org.gstreamer.Gst;
import org.gstreamer.Pipeline;

/**
 * The GStreamer videoflip element wrapped for convenience.
 */
public class VideoFlip extends LazySource implements FilterWrapper {

	private final AtomicBoolean initd = new AtomicBoolean(false);
	
	public VideoFlip() {
		// Delegates with a null element name.
		this(null);
	}
	
	public VideoFlip(String name) {
		super("videoflip", name);
		// Starting from NONE gives getRotation a matching constant, so add, subtract and toString
		// work before any explicit setRotation.
		this.setProperty("method", VideoRotation.NONE.getGstId());
	}
	
	public VideoRotation getRotation() {
		// Linear scan over the constants; the first one whose GStreamer id equals the property
		// value wins, and null is returned when the property is absent or matches no constant.
		Integer enumValue = (Integer) this.getProperty("method");
		if (enumValue != null) {
			for (VideoRotation op : VideoRotation.values()) {
				if (enumValue.equals(op.getGstId())) {
					return op;
				}
			}
		}
		return null;
	}
	
	public void setRotation(VideoRotation rotation) {
		this.setProperty("method", rotation.getGstId());
	}
	
	public VideoRotation add(VideoRotation toAdd) {
		// Reads the current rotation, combines it through VideoRotation.add, then stores and
		// returns the result; the read and the write are separate property accesses.
		VideoRotation op = getRotation().add(toAdd);
		setRotation(op);
		return op;
	}
	
	public VideoRotation subtract(VideoRotation toSubtract) {
		VideoRotation op = getRotation().subtract(toSubtract);
		setRotation(op);
		return op;
	}
	
	@Override
	public String toString() {
		// Describes the current state, e.g. "VideoFlip@1a2b: mirrored rotation of 90 degrees" when
		// the stored rotation is mirrored and turned by 90.
		VideoRotation op = getRotation();
		return getClass().getSimpleName() + "@"
				+ Integer.toHexString(System.identityHashCode(this))
				+ ": " + (op.isMirrored() ? "mirrored " : "") + "rotation of " + op.getDegrees() + " degrees";
	}
	
	public static void main(String[] args) throws Exception {
		Gst.init("Test Video Flip", new String[] { "-v" });
		// the pipeline to hold everything
		final Pipeline pipe = new Pipeline("pipe");
		// echo the pipeline messages
		EchoListener.echoMessages(pipe.getBus());
		final VideoFlip flipFilter = new VideoFlip("video-flip-filter");
		// The window and pipeline wiring are built on the Swing event thread, and invokeAndWait
		// blocks until they are ready, so play below starts a fully linked pipeline.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// initialize video panel widget
				VideoWindow window = new VideoWindow("Test Source", VideoToolbar.VideoButton.ROTATE_CW,
						VideoToolbar.VideoButton.FLIP_VERTICAL) {{
					// Instance initializer block on an anonymous VideoWindow subclass, binding the
					// window to the pipeline as it is constructed.
					setPipeline(pipe);
				}};
				// used to set up the video output
				AV4VideoComponent component = window.getVideo();
				// get the toolbar
				VideoToolbar toolbar = window.getToolbar();
				window.setPreferredSize(new Dimension(640, 480));
				window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
				// exit when the play is complete
				QuitOnCompleteListener.quitOnComplete(pipe);
				// define and configure the source, we're using the KSVIDEOSRC
				MutableElement src = new MutableElement("ksvideosrc");
				src.setProperty("do-stats", true);
				GstQueue queue = new GstQueue();
				queue.setLeaky(GstQueue.Leaky.DOWNSTREAM_LEAKY);
				CapsFilter filter = new CapsFilter("filter", new VideoCaps(VideoColorspace.YUV.getColorspace(), 640, 480,
						new Fraction(30, 1)).toCaps());
				final AtomicBoolean appleview = new AtomicBoolean(false);
				toolbar.addVideoListener(new VideoToolbarListener() {
					@Override
					public void onVideoAction(VideoToolbarEvent event) {
						// Each button applies a relative change: counter-clockwise is expressed as
						// adding a 270 degree clockwise turn, so four presses of either rotate
						// button return to the starting orientation.
						switch (event.getAction()) {
						case FLIP_VERTICAL:
							flipFilter.add(VideoRotation.FLIP_VERTICAL);
							break;
						case FLIP_HORIZONTAL:
							flipFilter.add(VideoRotation.FLIP_HORIZONTAL);
							break;
						case ROTATE_CCW:
							flipFilter.add(VideoRotation.ROTATE_CLOCKWISE_270);
							break;
						case ROTATE_CW:
							flipFilter.add(VideoRotation.ROTATE_CLOCKWISE_90);
							break;
						default:
								break;
						}
					}
				});
				// configure and pack our window
				Element[] elems = LazySource.unwrap(src, flipFilter, component);
				pipe.addMany(elems);
				Element.linkMany(elems);
				window.pack();
				window.setVisible(true);
			}
		});
		pipe.play();
		pipe.getState();
		flipFilter.setRotation(VideoRotation.NONE);
	}
}
