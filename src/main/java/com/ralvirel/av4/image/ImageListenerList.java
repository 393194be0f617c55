/*
 * Keeps a thread-safe list of image listeners, each paired with the event class it accepts, and
 * delivers events to them on the Swing event dispatch thread. When fireEvent is called from
 * another thread, it reposts itself with invokeLater. Listeners therefore always run on the
 * dispatch thread, in registration order, and only for events whose class is the registered type
 * or a subtype of it. The concurrent queue lets listeners be added or removed from any thread,
 * even while an event is being delivered.
 */
package com.ralvirel.av4.image;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.SwingUtilities;

public class ImageListenerList {

	private static class ListEntry<T extends ImageEvent> {
		Class<? extends T> type;
		ImageListener<T> listener;

		public ListEntry(Class<? extends T> type, ImageListener<T> listener) {
			this.type = type;
			this.listener = listener;
		}
	}

	private final ConcurrentLinkedQueue<ListEntry<? extends ImageEvent>> listeners = new ConcurrentLinkedQueue<ListEntry<? extends ImageEvent>>();

	public void fireEvent(final ImageEvent event) {

		assert event != null;

		boolean isDispatchthread = SwingUtilities.isEventDispatchThread();
		if (isDispatchthread) {
			for (ListEntry<? extends ImageEvent> entry : listeners) {
				if (entry.type.isAssignableFrom(event.getClass())) {
					((ImageListener) entry.listener).onImageEvent(event);
				}
			}
		} else {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					fireEvent(event);
				}
			});
		}
	}

	/**
	 * Duplicates are not filtered: adding the same type and listener twice delivers each matching
	 * event twice.
	 */
	public <T extends ImageEvent> void addListener(Class<? extends T> type, ImageListener<T> listener) {
		listeners.add(new ListEntry<T>(type, listener));
	}

	public <T extends ImageEvent> void removeListener(Class<? extends T> type, ImageListener<T> listener) {
		for (Iterator<ListEntry<? extends ImageEvent>> iterator = listeners.iterator();
		     iterator.hasNext(); ) {
			ListEntry<? extends ImageEvent> entry = iterator.next();
			// The type must equal the registered class exactly, not a supertype of it, and the
			// listener is matched by identity. Every matching entry is removed.
			if (entry.type.equals(type) && entry.listener == listener) {
				iterator.remove();
			}
		}
	}

	public <T extends ImageEvent> void removeListener(ImageListener<T> listener) {
		for (Iterator<ListEntry<? extends ImageEvent>> iterator = listeners.iterator();
		     iterator.hasNext(); ) {
			ListEntry<? extends ImageEvent> entry = iterator.next();
			// Removes every entry for this listener, whatever type it was registered with.
			if (entry.listener == listener) {
				iterator.remove();
			}
		}
	}
}
