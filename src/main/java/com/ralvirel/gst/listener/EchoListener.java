/*
 * Logs GStreamer bus messages through SLF4J on one shared background thread. Each listener filters
 * by kind: a message passes when its kind's ordinal is at or above the listener's Level. The bus
 * callback formats each accepted message into an array holding a log pattern followed by its
 * arguments and puts it on a static queue. A daemon thread takes entries from that queue and logs
 * them, so every listener instance feeds the same queue and the same thread.
 */
package com.ralvirel.gst.listener;

import com.sun.jna.ptr.PointerByReference;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.gstreamer.Bus;
import org.gstreamer.Message;
import org.gstreamer.lowlevel.GlibAPI;
import org.gstreamer.lowlevel.GstAPI;
import org.gstreamer.lowlevel.GstMessageAPI;
import org.gstreamer.lowlevel.GstNative;
import org.gstreamer.message.EOSMessage;
import org.gstreamer.message.ErrorMessage;
import org.gstreamer.message.InfoMessage;
import org.gstreamer.message.StateChangedMessage;
import org.gstreamer.message.WarningMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs bus messages at or above a given level on a background thread.
 */
public class EchoListener implements Bus.MESSAGE {
	
	static final Logger logger = LoggerFactory.getLogger(EchoListener.class);

	/**
	 * Native binding loaded once per class and shared, used to parse warning and error messages
	 * into GError structures.
	 */
	private static final GstMessageAPI gst = GstNative.load(GstMessageAPI.class);
	
	/**
	 * Each entry holds the SLF4J pattern at index 0 and its placeholder arguments after it.
	 */
	private static final BlockingQueue<Object[]> messages = new LinkedBlockingQueue<Object[]>();
	
	static {
		// Single consumer for every listener; take blocks until an entry arrives, and messages are
		// logged in queue order.
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						Object[] message = messages.take();
						// Splits the entry into pattern and arguments, e.g. {pattern, "src", 3,
						// "msg"} becomes params {"src", 3, "msg"}.
						Object[] params = new Object[message.length - 1];
						System.arraycopy(message, 1, params, 0, params.length);
						// All kinds are logged at warn level, whatever their kind.
						logger.warn(message[0].toString(), params);
					} catch (InterruptedException e) {
						logger.warn("interrupted", e);
					}
				}
			}
		}, "pipeline-messages");
		// Daemon, so this loop does not keep the JVM running after other threads end.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Declaration order is significant: filtering compares ordinals, so a listener at EOS reports
	 * EOS, WARNING and ERROR but drops STATE_CHANGE and INFO.
	 */
	public static enum Level {
		STATE_CHANGE,
		INFO,
		EOS,
		WARNING,
		ERROR;
	}

	private final Level level;

	public EchoListener(Level level) {
		this.level = level;
	}

	@Override
	public void busMessage(Bus bus, Message message) {
		if (message instanceof StateChangedMessage) {
			if (level.ordinal() <= Level.STATE_CHANGE.ordinal()) {
				StateChangedMessage msg = (StateChangedMessage) message;
				messages.add(new Object[] {"[StageChangedMessage] source: {} new state: {} old state: {} pending state: {}",
						msg.getSource().toString(), msg.getNewState(), msg.getOldState(), msg.getPendingState()});
			}
		} else if (message instanceof InfoMessage) {
			if (level.ordinal() <= Level.INFO.ordinal()) {
				InfoMessage info = (InfoMessage) message;
				messages.add(new Object[] {"[INFO] source: {} code: {} message: {}",
						message.getSource().toString(), info.getCode(), info.getMessage()});
			}
		} else if (message instanceof EOSMessage) {
			if (level.ordinal() <= Level.EOS.ordinal()) {
				messages.add(new Object[] {"[EOS] source: {} message: {}", message.getSource().toString(), "Received EOS"});
			}
		} else if (message instanceof WarningMessage) {
			if (level.ordinal() <= Level.WARNING.ordinal()) {
				PointerByReference warnPtr = new PointerByReference();
				// The debug-string output is passed as null, so only the GError is extracted.
				gst.gst_message_parse_warning(message, warnPtr, null);
				GstAPI.GErrorStruct warn = new GstAPI.GErrorStruct(warnPtr.getValue());
				messages.add(new Object[] {"[WARNING] source: {} code: {} message: {}",
						message.getSource().toString(), warn.getCode(), warn.getMessage()});
				// The GError is freed only after its code and message have been read into the
				// queued array.
				GlibAPI.glib.g_error_free(warnPtr.getValue());
			}
		} else if (message instanceof ErrorMessage) {
			if (level.ordinal() <= Level.ERROR.ordinal()) {
				PointerByReference err = new PointerByReference();
				gst.gst_message_parse_error(message, err, null);
				GstAPI.GErrorStruct error = new GstAPI.GErrorStruct(err.getValue());
				messages.add(new Object[] {"[ERROR] source: {} code: {} message: {}",
						message.getSource().toString(), error.getCode(), error.getMessage()});
				GlibAPI.glib.g_error_free(err.getValue());
			}
		} else {
			// Message kinds without their own branch are queued whatever the listener's Level.
			messages.add(new Object[] {"[{}] source: {}", message.getType(), message.getSource().toString()});
		}
	}

	public static void echoMessages(Bus bus) {
		// Default level EOS, so state changes and info messages are filtered out.
		echoMessages(bus, Level.EOS);
	}
	
	public static void echoMessages(Bus bus, Level level) {
		EchoListener l = new EchoListener(level);
		bus.connect(l);
	}
}
