/*
 * A future that completes when a pipeline's playback finishes, yielding the pipeline clock time at
 * that moment. Completion comes from either an end-of-stream message or a transition to the NULL
 * state, whichever is seen first, and a bus error fails the future with a GstBusException. The
 * static play method creates the future, attaches the bus listeners and sets the pipeline PLAYING,
 * all inside Gst.invokeAndWait, so the listeners are connected before playback begins.
 */
package com.ralvirel.gst.listener;

import com.ralvirel.gst.GstBusException;
import com.ralvirel.util.SettableFuture;

import org.gstreamer.Bus;
import org.gstreamer.ClockTime;
import org.gstreamer.Gst;
import org.gstreamer.GstObject;
import org.gstreamer.Pipeline;
import org.gstreamer.State;

/**
 * A future for orchestration of pipeline playback
 */

public class PlaybackFuture extends SettableFuture<ClockTime> {

	private final Pipeline pipe;
	
	/**
	 * Package-private: callers obtain instances through play, which also runs init.
	 */
	PlaybackFuture(Pipeline pipe) {
		super();
		this.pipe = pipe;
	}
	
	void init() {
		this.pipe.getBus().connect(new Bus.ERROR() {
			@Override
			public void errorMessage(GstObject source, int code, String message) {
				PlaybackFuture.this.setError(new GstBusException(source, code, message));
				
			}
		});
		this.pipe.getBus().connect(new Bus.STATE_CHANGED() {
			@Override
			public void stateChanged(GstObject source, State old, State current, State pending) {
				// isDone guards against a second result when EOS and the NULL transition both
				// arrive.
				if (current == State.NULL) {
					if (!PlaybackFuture.this.isDone()) {
						PlaybackFuture.this.setResult(PlaybackFuture.this.pipe.getClock().getTime());
					}
				}
			}
		});
		this.pipe.getBus().connect(new Bus.EOS() {
			@Override
			public void endOfStream(GstObject source) {
				if (!PlaybackFuture.this.isDone()) {
					PlaybackFuture.this.setResult(PlaybackFuture.this.pipe.getClock().getTime());
				}
			}
		});
	}
	
	public Pipeline getPipeline() {
		return this.pipe;
	}
	
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Stops the pipeline before the future itself is marked cancelled.
		this.pipe.setState(State.NULL);
		return super.cancel(mayInterruptIfRunning);
	}
	
	public static PlaybackFuture play(Pipeline pipe) {
		final PlaybackFuture future = new PlaybackFuture(pipe);
		Gst.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				future.init();
				future.getPipeline().setState(State.PLAYING);
			}
		});
		return future;
	}
}
