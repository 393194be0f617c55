/*
 * Bus listener that logs each end-of-stream message and, when the message comes from a pipeline,
 * moves that pipeline to a chosen state, NULL by default.
 */
package com.ralvirel.gst.listener;

import org.gstreamer.Bus;
import org.gstreamer.GstObject;
import org.gstreamer.Pipeline;
import org.gstreamer.State;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetStateOnEOS implements Bus.EOS {
    static final Logger logger = LoggerFactory.getLogger(SetStateOnEOS.class);
	final State state;
	
	public SetStateOnEOS() {
		this(State.NULL);
	}
	
	public SetStateOnEOS(State toSet) {
		this.state = toSet;
	}

	@Override
	public void endOfStream(GstObject source) {
		logger.info("[EOS] source: {}", source);
		// Messages from elements that are not pipelines are logged but cause no state change.
		if (source instanceof Pipeline) {
			((Pipeline) source).setState(state);
		}
	}

}
