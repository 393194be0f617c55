package com.ralvirel.av4.image;

/**
 * Receives the image events of the type it was registered for with ImageListenerList.
 */
public interface ImageListener<T extends ImageEvent> {
	void onImageEvent(T event);
}
