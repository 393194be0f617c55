/*
 * Carries one toolbar click to VideoToolbarListeners: the toolbar as source, the video component
 * it controls, and the chosen action, all set once in the constructor.
 */
package com.ralvirel.av4.video;

public class VideoToolbarEvent {
    private final Object source;
    private final AV4VideoComponent video;
    private final VideoAction action;
    
	/**
	 * Names must match VideoButton constants, because the toolbar maps a button to its action with
	 * valueOf on the name.
	 */
	public enum VideoAction { OPEN_FILE, FULLSCREEN,SNAPSHOT,FLIP_HORIZONTAL,FLIP_VERTICAL, 
        ROTATE_CW,ROTATE_CCW, RECORD, RECORD_TIMELAPSE, PLAY, PAUSE, STOP, SET_RESOLUTION, DOCUMENT_ORIENT,
        AUTO_FOCUS, LIGHT  }

    public VideoToolbarEvent(Object source, AV4VideoComponent video, VideoAction action){
        this.source = source;
        this.video = video;
        this.action = action;
    }
    
    /**
     * @return Returns the source.
     */
    public Object getSource() {
        return source;
    }
    /**
     * @return Returns the video.
     */
    public AV4VideoComponent getVideo() {
        return video;
    }
    /**
     * @return Returns the action.
     */
    public VideoAction getAction() {
        return action;
    }
}
