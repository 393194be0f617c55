/*
 * Builds a FlowLayout panel with one button per VideoButton in a list, or a vertical separator for
 * SEPARATOR, defaulting to rotate left, rotate right, flip horizontal and flip vertical. Every
 * button shares one ActionListener; its action command is the enum name, which is turned into a
 * VideoToolbarEvent.VideoAction by name and broadcast to registered VideoToolbarListeners along
 * with the controlled video component. Icons, tooltips and HTML labels come from per-button switch
 * tables that log a warning and return null for buttons they do not cover.
 */
package com.ralvirel.av4.video;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.util.StringUtils;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Toolbar with buttons for rotating and flipping a video.
 */
public class RotateVideoToolbar extends JPanel implements LocalizableStrings {
	Logger logger = LoggerFactory.getLogger(RotateVideoToolbar.class);

	
	/**
	 * List order is the left-to-right order of the buttons.
	 */
	public final static List<VideoToolbar.VideoButton> DEFAULT = Arrays.asList( 
			VideoToolbar.VideoButton.ROTATE_CCW,				
			VideoToolbar.VideoButton.ROTATE_CW,
			VideoToolbar.VideoButton.FLIP_HORIZONTAL,
			VideoToolbar.VideoButton.FLIP_VERTICAL);

	
	static final AV4Service service = AV4Service.getInstance();

	/**
	 * Carried in every event so listeners know which video component the action targets.
	 */
	private final AV4VideoComponent controlled;

	public RotateVideoToolbar(AV4VideoComponent controlled) {
		this(controlled, DEFAULT);
	}

	/**
	 * Field initialisers run before this body, so the shared listener already exists when
	 * createButton hands it to each button.
	 */
	public RotateVideoToolbar(AV4VideoComponent controlled,
			List<VideoToolbar.VideoButton> list) {
		this.controlled = controlled;
		setLayout(new FlowLayout());

		for (VideoToolbar.VideoButton button : list) {
			JComponent cmp = createButton(button);
			add(cmp);
		}
	}

	/**
	 * listenerList is the EventListenerList inherited from JComponent; it is created here if it is
	 * still null.
	 */
	public void addVideoListener(VideoToolbarListener listener) {
		if (listenerList == null)
			listenerList = new EventListenerList();
		listenerList.add(VideoToolbarListener.class, listener);
	}

	public void removeVideoListener(VideoToolbarListener listener) {
		if (listenerList != null)
			listenerList.remove(VideoToolbarListener.class, listener);
	}

	public List<VideoToolbar.VideoButton> getButtonSettings() {
		return null;
	}

	/**
	 * A separator maps to SEPARATOR; any other component is cast to JButton and its action command
	 * parsed with valueOf, which throws IllegalArgumentException for a name that is not a
	 * constant.
	 */
	public VideoToolbar.VideoButton getButtonType(int idx) {
		Component cmp = getComponent(idx);
		if (cmp instanceof JSeparator)
			return VideoToolbar.VideoButton.SEPARATOR;

		String name = ((JButton) cmp).getActionCommand();

		return VideoToolbar.VideoButton.valueOf(name);
	}

	/**
	 * A separator slot, or a change to SEPARATOR, needs a new component of a different type, so
	 * the old one is replaced at the same index. Otherwise only icon and action command change:
	 * turning ROTATE_CW into FLIP_VERTICAL keeps the "rotate right" label and tooltip.
	 */
	public void setButtonType(int idx, VideoToolbar.VideoButton button) {
		Component cmp = getComponent(idx);
		if ((cmp instanceof JSeparator) || (button == VideoToolbar.VideoButton.SEPARATOR)) {
			remove(idx);
			add(createButton(button), idx);
		} else {
			JButton btn = (JButton) cmp;
			btn.setIcon(getIconFor(button));
			btn.setActionCommand(button.name());
		}
	}

	/**
	 * One event is built lazily and shared by all listeners; with no listeners none is created.
	 */
	protected void fireVideoAction(final VideoToolbarEvent.VideoAction action) {
		VideoToolbarEvent event = null;
		for (VideoToolbarListener listener : listenerList
				.getListeners(VideoToolbarListener.class)) {
			if (event == null)
				event = new VideoToolbarEvent(this, controlled, action);

			listener.onVideoAction(event);
		}
	}

	private JComponent createButton(VideoToolbar.VideoButton button) {
		
		if (button == VideoToolbar.VideoButton.SEPARATOR)
			return new JSeparator(SwingConstants.VERTICAL);
		
		// button.name() goes to the factory; getButtonType and the shared listener both expect the
		// action command to be an enum name.
		return AV4Service.getInstance().getDefaultToolbarButton(getButtonText(button), getFriendlyName(button), getFriendlyName(button), getIconFor(button), button.name(), listener);			
	}

	private ActionListener listener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Needs a VideoAction constant with the same name as the VideoButton; otherwise
			// valueOf throws.
			VideoToolbarEvent.VideoAction action = VideoToolbarEvent.VideoAction.valueOf(e.getActionCommand());
			fireVideoAction(action);
		}
	};

	private ImageIcon getIconFor(VideoToolbar.VideoButton button) {
		switch (button) {
		case FULLSCREEN:
			return service.getIcon("fullscreen");
		case SNAPSHOT:
			return service.getIcon("photo_add");
		case RECORD:
			return service.getIcon("movie");
		case PLAY:
			return service.getIcon("play");
		case PAUSE:
			return service.getIcon("pause");
		case STOP:
			return service.getIcon("stop");
			
		case  FLIP_HORIZONTAL:
			return service.getIcon("object-flip-horizontal");
		case  FLIP_VERTICAL:
			return service.getIcon("object-flip-vertical");
		case  ROTATE_CCW:
			return service.getIcon("object-rotate-left");
		case  ROTATE_CW:
			return service.getIcon("object-rotate-right");			
		case SET_RESOLUTION:
			return service.getIcon("set-resolution");
		case DOCUMENT_ORIENT:
			return service.getIcon("document-orient");
		default:
			logger.warn("No icon defined for button {}" , button);
			return null;
		}
	}
	
	/**
	 * Used for the descriptive texts given to the factory; the rotate buttons use the _TT strings
	 * here rather than their label strings.
	 */
	private String getFriendlyName(VideoToolbar.VideoButton button) {
		switch (button) {
		case FULLSCREEN:
			return StringUtils.replaceHTML(VT_FULLSCREEN.format());
		case SNAPSHOT:
			return StringUtils.replaceHTML(VT_SNAPSHOT.format());
		case RECORD:
			return StringUtils.replaceHTML(VT_RECORD.format());
		case PLAY:
			return StringUtils.replaceHTML(VT_PLAY.format());
		case PAUSE:
			return StringUtils.replaceHTML(VT_PAUSE.format());
		case STOP:
			return StringUtils.replaceHTML(VT_STOP.format());
			
		case  FLIP_HORIZONTAL:
			return StringUtils.replaceHTML(VT_FLIPH.format());
		case  FLIP_VERTICAL:
			return StringUtils.replaceHTML(VT_FLIPV.format());
		case  ROTATE_CCW:
			return StringUtils.replaceHTML(VT_ROTATE_LEFT_TT.format());
		case  ROTATE_CW:
			return StringUtils.replaceHTML(VT_ROTATE_RIGHT_TT.format());			
		case SET_RESOLUTION:
			return StringUtils.replaceHTML(VT_SET_VIDEO_RES.format());
		case DOCUMENT_ORIENT:
			return StringUtils.replaceHTML(VT_DOC_ORIENT.format());
		default:
			logger.warn("No friendly name defined for this button");			
			return null;
		}
	}

	/**
	 * Wrapping in <html> makes Swing render the label as HTML, which allows multi-line text;
	 * FULLSCREEN is the only label not passed through createMultiLineString.
	 */
	private String getButtonText(VideoToolbar.VideoButton button) {
		
		switch (button) {
		case FULLSCREEN:
			return "<html> " + VT_FULLSCREEN.format() + " </html>";
		case SNAPSHOT:
			return "<html> " + StringUtils.createMultiLineString(VT_SNAPSHOT.format(), 1,2,1) + " </html>";
		case RECORD:
			return "<html> " + StringUtils.createMultiLineString(VT_RECORD.format(), 1,0,0) + " </html>";
		case PLAY:
			return "<html> " + StringUtils.createMultiLineString(VT_PLAY.format(), 1,0,0) + " </html>";
		case PAUSE:
			return "<html> " + StringUtils.createMultiLineString(VT_PAUSE.format(), 1,0,0) + " </html>";
		case STOP:
			return "<html> " + StringUtils.createMultiLineString(VT_STOP.format(), 1,1,0) + " </html>";
			
		case  FLIP_HORIZONTAL:
			return "<html> " + StringUtils.createMultiLineString(VT_FLIPH.format(), 1,1,0) + " </html>";
		case  FLIP_VERTICAL:
			return "<html> " + StringUtils.createMultiLineString(VT_FLIPV.format(), 1,1,0) + " </html>";
		case  ROTATE_CCW:
			return "<html> " + StringUtils.createMultiLineString(VT_ROTATE_LEFT.format(), 1,1,0) + " </html>";
		case  ROTATE_CW:
			return "<html> " + StringUtils.createMultiLineString(VT_ROTATE_RIGHT.format(), 1,1,0) + " </html>";
		case SET_RESOLUTION:
			return "<html> " + StringUtils.createMultiLineString(VT_SET_VIDEO_RES.format(), 2,1,0) + " </html>";
		case DOCUMENT_ORIENT:
			return "<html> " + StringUtils.createMultiLineString(VT_DOC_ORIENT.format(), 1,1,0) + " </html>";
			
		default:
			logger.warn("No friendly name defined for this button");
			return null;
		}
	}
	
}
