/*
 * Carries one user request for the image view as an immutable pair: an action and an optional SVG
 * handle. It is the payload that ImageListenerList hands to its listeners.
 */
package com.ralvirel.av4.image;

import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

public class ImageEvent {

	private final SVGHandle handle;
	private final ImageAction action;

	/**
	 * Each constant names one command. The event carries no other arguments, so a receiver decides
	 * what to do from the constant alone.
	 */
	public enum ImageAction {
		OPEN,
		OPEN_VIDEO,
		SAVE,
		SAVE_AS,
		IMAGE_J, 
		AMALGAMATION, 
		SET_SCALE, 
		PERFORM_MEASUREMENT, 
		MEASURE, 
		COMPARE_TOP, 
		COMPARE_BOTTOM, 
		ROTATE, 
		ROTATE90RIGHT, 
		ROTATE90LEFT, 
		ROTATEARB, 
		ROTATEVERT, 
		ROTATEHORZ, 
		ZOOM_IN, 
		ZOOM_OUT, 
		ZOOM_100, 
		COPY_MEASUREMENTS, 
		DRAW_ARROWS, 
		DRAW_STRAIGHT_LINE, 
		DRAW_SEGMENTED_LINE, 
		DRAW_PAINTBRUSH, 
		DRAW_SPRAYCAN, 
		DRAW_FLOOD, 
		DRAW_DEFAULT, 
		MEASUREMENT_SET_ANGLE, 
		MEASUREMENT_SET_LINE, 
		DRAW_TEXT, 
		DRAW_COLORPICKER,
		DRAW_DROPPER,
		DRAW_SET_LW, 
		DRAW_SET_FONT, 
		DRAW_SET_PENCIL, 
		DRAW_SET_PAINTBRUSH, 
		DRAW_SET_SPRAYCAN,
		SELECT_SAVED_SCALE, 
		REMOVE_SAVED_SCALE,
		ZOOM_ORIG,
		DRAW_RECTANGLE,
		DRAW_FILLED_RECT,
		DRAW_UNDO,
		DRAW_POINTER,
		DRAW_CLEAR,
		DRAW_REDO,
		DRAW_BLACKOUT,
		DRAW_PRINT,
		ZOOM_FIT,
		SELECTION,
		GET_SCALE_OK,
		GET_SCALE_CANCEL,
		CLEAR_MEASURE,
		DRAW_DELETE,
		DRAW_NOTHING,
		OPEN_CAMERAS,
		CLIPBOARD
	}

	public ImageEvent(final SVGHandle handle, final ImageAction action) {
		this.handle = handle;
		this.action = action;
	}

	/**
	 * Events built here have no handle, so getSVGHandle returns null for them and receivers must
	 * check before using it.
	 */
	public ImageEvent(final ImageAction action) {
		this.action = action;
		this.handle = null;
	}

	public SVGHandle getSVGHandle() {
		return handle;
	}

	public ImageAction getAction() {
		return action;
	}
}
