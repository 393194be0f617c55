/*
 * Holds the program's texts as MessageProperty constants, each pairing a bundle key with its
 * English default. AV4Frame implements the interface, so it can name the constants directly. It
 * formats them when it builds its menus, titles and messages. Top-level keys equal their field
 * names. The nested interfaces prefix their keys with the interface name, so short names such as
 * TITLE or PLAY stay distinct within one bundle. Being interface fields, all the constants are
 * implicitly public, static and final, and are created once when the interface is initialized.
 */
package com.ralvirel.av4;

import com.ralvirel.av4.resource.MessageProperty;

/**
 * The program's texts: each key is looked up in the language bundles, with the English text as its
 * default. A {@code <br>} marks where a button label breaks.
 */
public interface LocalizableStrings
{
    // General
    MessageProperty AV4TOOLBAR_TITLE = new MessageProperty("AV4TOOLBAR_TITLE", "AV4 Toolbar");
    /**
     * AV4Frame uses this as its own window title and as the title of the no-cameras warning. It
     * also appears after MENU_ABOUT and a space in the about box title, which reads "About Applied
     * Vision" with the defaults.
     */
    MessageProperty AV4_TITLE = new MessageProperty("AV4_TITLE", "Applied Vision");
    /**
     * The File menu shows this text as formatted, with no HTML step because it has no <br>. Its
     * item creates one PropertiesFrame on first use and afterwards shows and raises that same
     * frame again.
     */
    MessageProperty IG_MENU_PROPERTIES = new MessageProperty("IG_MENU_PROPERTIES", "Properties");
    /**
     * Title of the error message shown when opening an image throws an IOException from the File
     * menu. The exception's own message is the body.
     */
    MessageProperty AV_ERROR_TITLE = new MessageProperty("AV_ERROR_TITLE", "Error");
    /**
     * Same default as VT_SNAPSHOT but under its own key, so a language can word a title and a
     * button label differently.
     */
    MessageProperty DEFAULT_SNAPSHOT_TITLE = new MessageProperty("DEFAULT_SNAPSHOT_TITLE", "Snapshot");

    // Updater
    MessageProperty UPDATER_CHECK = new MessageProperty("UPDATER_CHECK", "Check for Updates");
    MessageProperty UPDATER_OPTIONS = new MessageProperty("UPDATER_OPTIONS", "Update Options");

    // Colour balance panel
    MessageProperty CBP_BRIGHTNESS = new MessageProperty("CBP_BRIGHTNESS", "Brightness");
    MessageProperty CBP_CONTRAST = new MessageProperty("CBP_CONTRAST", "Contrast");
    MessageProperty CBP_SATURATION = new MessageProperty("CBP_SATURATION", "Saturation");
    MessageProperty CBP_RESET = new MessageProperty("CBP_RESET", "Reset");
    /**
     * In full screen, the overlay's brightness buttons act on mouse release and move a live
     * window's brightness by BRIGHTNESS_STEP, clamped to -1..1. For example, from 0.95 a raise
     * gives min(1, 1.05) = 1, and another raise stays at 1.
     */
    MessageProperty CBP_DARKER = new MessageProperty("CBP_DARKER", "Darker");
    MessageProperty CBP_LIGHTER = new MessageProperty("CBP_LIGHTER", "Lighter");

    // Focus panel
    MessageProperty FP_AUTOFOCUS = new MessageProperty("FP_AUTOFOCUS", "Auto Focus");
    MessageProperty FP_FOCUS = new MessageProperty("FP_FOCUS", "Focus");
    MessageProperty FP_AUTOIRIS = new MessageProperty("FP_AUTOIRIS", "Auto Iris");
    MessageProperty FP_IRIS = new MessageProperty("FP_IRIS", "Iris");
    MessageProperty FP_REFOCUS = new MessageProperty("FP_REFOCUS", "Refocus");

    // Properties
    MessageProperty PROPS_PORT_INVALID = new MessageProperty("PROPS_PORT_INVALID", "The port must be a number.");
    /**
     * The language file is read once in main, before the frame exists. The frame formats its menu
     * texts only while building the menu bar. So a changed language reaches those menus only after
     * a new start.
     */
    MessageProperty PROPS_L_SET_LANG = new MessageProperty("PROPS_L_SET_LANG", "Language");
    /**
     * setAV4Port restarts a running server only when the port differs from the current one, so
     * entering the same port again does nothing. A stopped server just keeps the new port for its
     * next start.
     */
    MessageProperty PROPS_IMAGE_SERVER_PORT = new MessageProperty("PROPS_IMAGE_SERVER_PORT", "Image server port");
    /**
     * setAV4ServerActive clears the running flag before it tries to listen. A failed listen is
     * only logged and leaves the server counted as stopped, so a later port change will not try to
     * restart it.
     */
    MessageProperty PROPS_IMAGE_SERVER_ACTIVE = new MessageProperty("PROPS_IMAGE_SERVER_ACTIVE", "Image server active");
    MessageProperty PROPS_SET_SERVER_PROPERTIES = new MessageProperty("PROPS_SET_SERVER_PROPERTIES", "Set");
    MessageProperty PROPS_CANCEL_SERVER_PROPERTIES = new MessageProperty("PROPS_CANCEL_SERVER_PROPERTIES", "Cancel");
    /**
     * The setter only stores the flag, and it is applied when a full-screen window is made. A
     * video already in full screen keeps its aspect until full screen is entered again. While one
     * full-screen window exists, further requests are ignored.
     */
    MessageProperty PROPS_USE_FULLSCREEN_MONITOR_ASPECT = new MessageProperty("PROPS_USE_FULLSCREEN_MONITOR_ASPECT", "Use the monitor aspect in full screen");
    /**
     * launch reads this once, after the frame is shown. If no cameras were found, the warning
     * appears and no live window opens, whatever the setting.
     */
    MessageProperty PROPS_SHOW_CAMERAS_ON_LAUNCH = new MessageProperty("PROPS_SHOW_CAMERAS_ON_LAUNCH", "Show cameras on launch");
    MessageProperty PROPS_RESTART_NOW = new MessageProperty("PROPS_RESTART_NOW", "Restart Now");
    MessageProperty PROPS_RESTART_LATER = new MessageProperty("PROPS_RESTART_LATER", "Restart Later");
    MessageProperty PROPS_RESTART_MESSAGE = new MessageProperty("PROPS_RESTART_MESSAGE", "The change takes effect after a restart.");
    MessageProperty PROPS_RESTART_TITLE = new MessageProperty("PROPS_RESTART_TITLE", "Restart");

    // Video windows
    MessageProperty VW_VIDEO_OPTIONS = new MessageProperty("VW_VIDEO_OPTIONS", "Video Options");
    MessageProperty VW_ROTATE = new MessageProperty("VW_ROTATE", "Rotate");
    MessageProperty VW_COLOR_BALANCE = new MessageProperty("VW_COLOR_BALANCE", "Color Balance");
    MessageProperty VW_VIDEO_ZOOM = new MessageProperty("VW_VIDEO_ZOOM", "Zoom");
    MessageProperty VW_FOCUS = new MessageProperty("VW_FOCUS", "Focus");
    /**
     * The default ends in a colon and a space, so text joined after it needs no separator of its
     * own.
     */
    MessageProperty LVW_TITLE_LIVE = new MessageProperty("LVW_TITLE_LIVE", "Live Video: ");
    MessageProperty LVW_TITLE_TEST = new MessageProperty("LVW_TITLE_TEST", "Test Video");
    MessageProperty LVW_FINISH_ENCODING = new MessageProperty("LVW_FINISH_ENCODING", "Finishing the recording...");

    // Video toolbar
    MessageProperty VT_FULLSCREEN = new MessageProperty("VT_FULLSCREEN", "Full Screen");
    /**
     * Besides this button, a snapshot can come from the full-screen overlay. On Windows it can
     * also come from the snap-button monitor, which requests one in each open live window whose
     * device id, or non-empty USB pid, matches the camera it reports.
     */
    MessageProperty VT_SNAPSHOT = new MessageProperty("VT_SNAPSHOT", "Snapshot");
    MessageProperty VT_RECORD = new MessageProperty("VT_RECORD", "Record");
    MessageProperty VT_PLAY = new MessageProperty("VT_PLAY", "Play");
    MessageProperty VT_PAUSE = new MessageProperty("VT_PAUSE", "Pause");
    MessageProperty VT_STOP = new MessageProperty("VT_STOP", "Stop");
    MessageProperty VT_FLIPH = new MessageProperty("VT_FLIPH", "Flip<br>Horizontal");
    MessageProperty VT_FLIPV = new MessageProperty("VT_FLIPV", "Flip<br>Vertical");
    MessageProperty VT_ROTATE_LEFT = new MessageProperty("VT_ROTATE_LEFT", "Rotate<br>Left");
    MessageProperty VT_ROTATE_RIGHT = new MessageProperty("VT_ROTATE_RIGHT", "Rotate<br>Right");
    /**
     * setVideoResolution saves the chosen format for the camera, stops the video if it is playing,
     * sets the format and plays again. Closing the dialog without a choice yields null and leaves
     * everything as it was.
     */
    MessageProperty VT_SET_VIDEO_RES = new MessageProperty("VT_SET_VIDEO_RES", "Set<br>Resolution");
    /**
     * The full-screen overlay gives the same effect as a horizontal flip followed by a vertical
     * flip. Together the two flips turn the picture half a turn.
     */
    MessageProperty VT_DOC_ORIENT = new MessageProperty("VT_DOC_ORIENT", "Document<br>Orientation");
    /**
     * A full sentence with no <br>, kept apart from the VT_ROTATE_LEFT label, which breaks over
     * two lines.
     */
    MessageProperty VT_ROTATE_LEFT_TT = new MessageProperty("VT_ROTATE_LEFT_TT", "Rotate the video 90 degrees to the left");
    MessageProperty VT_ROTATE_RIGHT_TT = new MessageProperty("VT_ROTATE_RIGHT_TT", "Rotate the video 90 degrees to the right");
    /**
     * Also the File menu's item text, passed through StringUtils.replaceHTML first because the
     * default holds a <br>. The item opens a MovieWindow only when the dialog returns a file.
     */
    MessageProperty VT_OPEN_VIDEO = new MessageProperty("VT_OPEN_VIDEO", "Open<br>Video");
    MessageProperty VT_LIGHT_ON = new MessageProperty("VT_LIGHT_ON", "Light");
    /**
     * The full-screen overlay's auto-focus button clicks the live window toolbar's auto-focus
     * button. So from full screen it does whatever that button does at the moment, enable or
     * disable.
     */
    MessageProperty VT_AUTO_FOCUS_ENABLE = new MessageProperty("VT_AUTO_FOCUS_ENABLE", "Enable<br>Auto Focus");
    MessageProperty VT_AUTO_FOCUS_DISABLE = new MessageProperty("VT_AUTO_FOCUS_DISABLE", "Disable<br>Auto Focus");
    MessageProperty VT_REFOCUS = new MessageProperty("VT_REFOCUS", "Refocus");

    // Time-lapse
    MessageProperty TIMELAPSE_TITLE = new MessageProperty("TIMELAPSE_TITLE", "Time<br>Lapse");
    MessageProperty TIMELAPSE_LABEL = new MessageProperty("TIMELAPSE_LABEL", "Take a picture every");
    /**
     * Plural and singular are separate keys so each language can supply both forms; choosing
     * between them is left to the caller.
     */
    MessageProperty TIMELAPSE_UNIT = new MessageProperty("TIMELAPSE_UNIT", "seconds");
    MessageProperty TIMELAPSE_UNIT_SING = new MessageProperty("TIMELAPSE_UNIT_SING", "second");
    MessageProperty TIMELAPSE_MAX = new MessageProperty("TIMELAPSE_MAX", "maximum ");
    MessageProperty TIMELAPSE_PLAYBACK_LABEL = new MessageProperty("TIMELAPSE_PLAYBACK_LABEL", "Playback rate");
    MessageProperty TIMELAPSE_PLAYBACK_UNIT = new MessageProperty("TIMELAPSE_PLAYBACK_UNIT", "frames per second");
    /**
     * Same default as TIMELAPSE_MAX, trailing space included, but under a separate key so the two
     * can be translated apart.
     */
    MessageProperty TIMELAPSE_PLAYBACK_MAX = new MessageProperty("TIMELAPSE_PLAYBACK_MAX", "maximum ");
    MessageProperty TIMELAPSE_SPEEDUP_LABEL = new MessageProperty("TIMELAPSE_SPEEDUP_LABEL", "Speed-up factor");
    MessageProperty TIMELAPSE_DIALOG_LABEL = new MessageProperty("TIMELAPSE_DIALOG_LABEL", "Time-lapse interval");
    MessageProperty TIMELAPSE_B_OK = new MessageProperty("TIMELAPSE_B_OK", "OK");
    MessageProperty TIMELAPSE_B_Cancel = new MessageProperty("TIMELAPSE_B_Cancel", "Cancel");
    MessageProperty MOVIEFORMAT_TITLE = new MessageProperty("MOVIEFORMAT_TITLE", "Movie");
    MessageProperty STILLFORMAT_TITLE = new MessageProperty("STILLFORMAT_TITLE", "Still Images");

    // Image toolbar
    MessageProperty IT_DRAW_SELECTION = new MessageProperty("IT_DRAW_SELECTION", "Select");
    MessageProperty IT_DRAW_PAINTBRUSH = new MessageProperty("IT_DRAW_PAINTBRUSH", "Paintbrush");
    MessageProperty IT_DRAW_STRAIGHT_LINE = new MessageProperty("IT_DRAW_STRAIGHT_LINE", "Straight Line");
    MessageProperty IT_DRAW_SEG_LINE = new MessageProperty("IT_DRAW_SEG_LINE", "Segmented Line");
    MessageProperty IT_DRAW_RECTANGLE = new MessageProperty("IT_DRAW_RECTANGLE", "Rectangle");
    MessageProperty IT_DRAW_FILLED_RECTANGLE = new MessageProperty("IT_DRAW_FILLED_RECTANGLE", "Filled Rectangle");
    MessageProperty IT_DRAW_TEXT = new MessageProperty("IT_DRAW_TEXT", "Text");
    MessageProperty IT_DRAW_ARROW = new MessageProperty("IT_DRAW_ARROW", "Arrow");
    MessageProperty IT_DRAW_UNDO = new MessageProperty("IT_DRAW_UNDO", "Undo");
    MessageProperty IT_DRAW_REDO = new MessageProperty("IT_DRAW_REDO", "Redo");
    MessageProperty IT_DRAW_POINTER = new MessageProperty("IT_DRAW_POINTER", "Pointer");
    MessageProperty IT_DRAW_CLEAR = new MessageProperty("IT_DRAW_CLEAR", "Clear");
    MessageProperty IT_DRAW_BLACKOUT = new MessageProperty("IT_DRAW_BLACKOUT", "Black Out");
    MessageProperty IT_DRAW_PRINT = new MessageProperty("IT_DRAW_PRINT", "Print");
    MessageProperty IT_DRAW_DELETE = new MessageProperty("IT_DRAW_DELETE", "Delete");
    MessageProperty IT_SAVE_IMAGE = new MessageProperty("IT_SAVE_IMAGE", "Save<br>Image");
    MessageProperty IT_CLIPBOARD = new MessageProperty("IT_CLIPBOARD", "Copy to<br>Clipboard");
    /**
     * Like VT_OPEN_VIDEO, the File menu passes this through StringUtils.replaceHTML because of its
     * <br>. A cancelled choice is not an error, but an IOException is shown under AV_ERROR_TITLE.
     */
    MessageProperty IT_OPEN_IMAGE = new MessageProperty("IT_OPEN_IMAGE", "Open<br>Image");
    MessageProperty IT_C_BLACK = new MessageProperty("IT_C_BLACK", "Black");
    MessageProperty IT_C_RED = new MessageProperty("IT_C_RED", "Red");
    MessageProperty IT_C_GREEN = new MessageProperty("IT_C_GREEN", "Green");
    MessageProperty IT_C_WHITE = new MessageProperty("IT_C_WHITE", "White");
    MessageProperty IT_C_BLUE = new MessageProperty("IT_C_BLUE", "Blue");
    MessageProperty IT_C_YELLOW = new MessageProperty("IT_C_YELLOW", "Yellow");
    MessageProperty IT_AMAL_TOP = new MessageProperty("IT_AMAL_TOP", "Compare Top");
    MessageProperty IT_AMAL_TOP_TT = new MessageProperty("IT_AMAL_TOP_TT", "Show this picture as the top picture of the comparison");
    MessageProperty IT_AMAL_BOTTOM = new MessageProperty("IT_AMAL_BOTTOM", "Compare Bottom");
    MessageProperty IT_AMAL_BOTTOM_TT = new MessageProperty("IT_AMAL_BOTTOM_TT", "Show this picture as the bottom picture of the comparison");
    MessageProperty IT_MEASURE_SET_SCALE = new MessageProperty("IT_MEASURE_SET_SCALE", "Set<br>Scale");
    MessageProperty IT_MEASURE_SELECT_SCALE = new MessageProperty("IT_MEASURE_SELECT_SCALE", "Select Scale");
    MessageProperty IT_MEASURE_REMOVE_SCALE = new MessageProperty("IT_MEASURE_REMOVE_SCALE", "Remove Scale");
    MessageProperty IT_MEASURE_SELECT_REMOVE = new MessageProperty("IT_MEASURE_SELECT_REMOVE", "Select or<br>Remove Scale");
    MessageProperty IT_MEASURE_PERFORM_MEASURE = new MessageProperty("IT_MEASURE_PERFORM_MEASURE", "Measure");
    MessageProperty IT_MEASURE_COPY = new MessageProperty("IT_MEASURE_COPY", "Copy<br>Measurements");
    MessageProperty IT_MEASURE_LINEAR_MEASUREMENT = new MessageProperty("IT_MEASURE_LINEAR_MEASUREMENT", "Linear Measurement");
    MessageProperty IT_MEASURE_TITLE = new MessageProperty("IT_MEASURE_TITLE", "Measurements");
    MessageProperty IT_MEASURE_HEADER1 = new MessageProperty("IT_MEASURE_HEADER1", "Measurement");
    MessageProperty IT_MEASURE_HEADER2 = new MessageProperty("IT_MEASURE_HEADER2", "Unit");
    MessageProperty IT_NO_SAVED_SCALES = new MessageProperty("IT_NO_SAVED_SCALES", "No saved scales");
    MessageProperty IT_ZOOMIN = new MessageProperty("IT_ZOOMIN", "Zoom In");
    MessageProperty IT_ZOOMOUT = new MessageProperty("IT_ZOOMOUT", "Zoom Out");
    MessageProperty IT_ZOOM_100 = new MessageProperty("IT_ZOOM_100", "Zoom 100%");
    MessageProperty IT_ZOOM_ORIG = new MessageProperty("IT_ZOOM_ORIG", "Original Size");
    MessageProperty IT_ZOOM_FIT = new MessageProperty("IT_ZOOM_FIT", "Fit to Window");
    MessageProperty IT_ROTATE_LEFT = new MessageProperty("IT_ROTATE_LEFT", "Rotate<br>Left");
    MessageProperty IT_ROTATE_LEFT_TT = new MessageProperty("IT_ROTATE_LEFT_TT", "Rotate the picture 90 degrees to the left");
    MessageProperty IT_ROTATE_RIGHT = new MessageProperty("IT_ROTATE_RIGHT", "Rotate<br>Right");
    MessageProperty IT_ROTATE_RIGHT_TT = new MessageProperty("IT_ROTATE_RIGHT_TT", "Rotate the picture 90 degrees to the right");
    MessageProperty IT_ROTATE_CUSTOM = new MessageProperty("IT_ROTATE_CUSTOM", "Rotate");
    MessageProperty IT_ROTATE_TT = new MessageProperty("IT_ROTATE_TT", "Rotate the picture");

    // Measurement scales
    MessageProperty IJ_SCALE_D_NO_LINE = new MessageProperty("IJ_SCALE_D_NO_LINE", "Draw a straight line over a known distance first.");
    MessageProperty IJ_SCALE_NO_NAME = new MessageProperty("IJ_SCALE_NO_NAME", "The scale needs a name.");
    MessageProperty IJ_SCALE_D_NAME_MSG = new MessageProperty("IJ_SCALE_D_NAME_MSG", "Enter a name for the scale.");
    MessageProperty IJ_SCALE_D_NAME_TITLE = new MessageProperty("IJ_SCALE_D_NAME_TITLE", "Scale Name");
    MessageProperty IJ_SCALE_D_KNOWN_MSG = new MessageProperty("IJ_SCALE_D_KNOWN_MSG", "The known distance must be a number.");
    MessageProperty IJ_SCALE_D_KNOWN_TITLE = new MessageProperty("IJ_SCALE_D_KNOWN_TITLE", "Known Distance");
    MessageProperty IJ_SCALE_D_EXISTING_NEW = new MessageProperty("IJ_SCALE_D_EXISTING_NEW", "New Name");
    MessageProperty IJ_SCALE_D_EXISTING_UPDATE = new MessageProperty("IJ_SCALE_D_EXISTING_UPDATE", "Update");
    /**
     * The two choices this message offers are worded by IJ_SCALE_D_EXISTING_UPDATE and
     * IJ_SCALE_D_EXISTING_NEW.
     */
    MessageProperty IJ_SCALE_D_EXISTING_NAME_MSG = new MessageProperty("IJ_SCALE_D_EXISTING_NAME_MSG", "A scale with this name exists. Update it or choose a new name?");
    MessageProperty IJ_SCALE_D_EXISTING_NAME_TITLE = new MessageProperty("IJ_SCALE_D_EXISTING_NAME_TITLE", "Existing Scale");
    MessageProperty IJ_SCALE_D_UNIT_MSG = new MessageProperty("IJ_SCALE_D_UNIT_MSG", "Enter a unit of length.");
    MessageProperty IJ_SCALE_D_UNIT_TITLE = new MessageProperty("IJ_SCALE_D_UNIT_TITLE", "Unit of Length");
    MessageProperty IJ_SCALE_NEW_SCALE = new MessageProperty("IJ_SCALE_NEW_SCALE", "New Scale");
    MessageProperty IJ_SCALE_INSTRUCT = new MessageProperty("IJ_SCALE_INSTRUCT", "Enter the known length of the line and its unit.");
    MessageProperty IJ_SCALE_D_NAME = new MessageProperty("IJ_SCALE_D_NAME", "Scale name");
    MessageProperty IJ_SCALE_D_DISTANCE = new MessageProperty("IJ_SCALE_D_DISTANCE", "Distance in pixels");
    MessageProperty IJ_SCALE_D_KNOWN = new MessageProperty("IJ_SCALE_D_KNOWN", "Known distance");
    MessageProperty IJ_SCALE_D_UNIT = new MessageProperty("IJ_SCALE_D_UNIT", "Unit of length");
    MessageProperty IJ_UNIT_CM = new MessageProperty("IJ_UNIT_CM", "cm");
    MessageProperty IJ_SCALE_CLEAR = new MessageProperty("IJ_SCALE_CLEAR", "Clear");

    /** Movie player */
    interface MoviePlayerConstants
    {
	MessageProperty TITLE_NO_MOVIE = new MessageProperty("MoviePlayerConstants.TITLE_NO_MOVIE", "Movie Player");
	/**
	 * Unlike TITLE_NO_MOVIE, this default holds a {0} placeholder, so it needs a value when
	 * formatted.
	 */
	MessageProperty TITLE_MOVIE_STOPPED = new MessageProperty("MoviePlayerConstants.TITLE_MOVIE_STOPPED", "Movie Player: {0}");
	MessageProperty MOVIEPLAYER_OPTIONS = new MessageProperty("MoviePlayerConstants.MOVIEPLAYER_OPTIONS", "Movie Options");
	MessageProperty MOVIEPLAYER_PLAYBACK = new MessageProperty("MoviePlayerConstants.MOVIEPLAYER_PLAYBACK", "Playback");
    }

    /** Playback actions */
    interface VideoPlaybackActions
    {
	/**
	 * Same defaults as VT_PLAY, VT_PAUSE and VT_STOP but distinct keys, so the playback actions
	 * and the toolbar buttons can be translated apart.
	 */
	MessageProperty PLAY = new MessageProperty("VideoPlaybackActions.PLAY", "Play");
	MessageProperty PAUSE = new MessageProperty("VideoPlaybackActions.PAUSE", "Pause");
	MessageProperty STOP = new MessageProperty("VideoPlaybackActions.STOP", "Stop");
    }

    /** Playback errors; the argument is the file path */
    interface VideoPlaybackErrors
    {
	/**
	 * Translations must keep the {0}, or the path drops out of the shown message.
	 */
	MessageProperty GENERIC_ERROR = new MessageProperty("VideoPlaybackErrors.GENERIC_ERROR", "The video {0} could not be played.");
	MessageProperty NO_SUCH_FILE = new MessageProperty("VideoPlaybackErrors.NO_SUCH_FILE", "The file {0} does not exist.");
	MessageProperty UNKNOWN_FILE_FORMAT = new MessageProperty("VideoPlaybackErrors.UNKNOWN_FILE_FORMAT", "The file format of {0} is not known.");
	MessageProperty UNKNOWN_CODEC = new MessageProperty("VideoPlaybackErrors.UNKNOWN_CODEC", "The video {0} uses a codec that is not available.");
    }

    /** Zoom panel */
    interface ZoomPanelConstants
    {
	MessageProperty TITLE = new MessageProperty("ZoomPanelConstants.TITLE", "Zoom");
	MessageProperty NO_ZOOM = new MessageProperty("ZoomPanelConstants.NO_ZOOM", "No Zoom");
	/**
	 * Same default as IT_ZOOM_FIT under its own key, so the zoom panel and the image toolbar can
	 * differ in wording.
	 */
	MessageProperty FIT_ZOOM = new MessageProperty("ZoomPanelConstants.FIT_ZOOM", "Fit to Window");
	MessageProperty CUSTOM_ZOOM = new MessageProperty("ZoomPanelConstants.CUSTOM_ZOOM", "Custom Zoom");
    }
}
