/*
 * Builds a row of toolbar controls for one video component from a list of VideoButton kinds,
 * either given or DEFAULT. Each kind becomes a vertical separator or a JideButton whose icon, HTML
 * label and tooltip come from the switch helpers below. Every button shares one ActionListener
 * that turns the button's action command, the enum name, into a VideoToolbarEvent.VideoAction and
 * sends one event per click to the VideoToolbarListeners registered on the panel. Component
 * indexes follow the order of the list, which getButtonType and setButtonType rely on to read or
 * retype a slot. The auto-focus and light buttons start hidden and are reachable through getters
 * so callers can show them.
 */
package com.ralvirel.av4.video;

import com.jidesoft.swing.JideButton;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoToolbar extends JPanel implements LocalizableStrings {
    Logger logger = LoggerFactory.getLogger(VideoToolbar.class);
    Color tempColor;
    /**
     * Every constant except SEPARATOR has a VideoAction of the same name, which the shared
     * listener's valueOf needs; renaming only one side makes clicks on that button throw
     * IllegalArgumentException.
     */
    public enum VideoButton { SEPARATOR, OPEN_FILE, 
        FULLSCREEN, SNAPSHOT, RECORD, RECORD_TIMELAPSE, 
        PLAY,PAUSE,STOP, FLIP_HORIZONTAL, FLIP_VERTICAL,
        ROTATE_CW,ROTATE_CCW, SET_RESOLUTION, DOCUMENT_ORIENT,AUTO_FOCUS,LIGHT}
    /**
     * Twelve slots, three of them separators; Arrays.asList gives a fixed-size list, so callers
     * must copy it before adding or removing entries.
     */
    public static final List<VideoButton> DEFAULT = Arrays.asList(
            VideoButton.FULLSCREEN,
            VideoButton.SEPARATOR,
            VideoButton.SNAPSHOT,
            VideoButton.RECORD,
            VideoButton.SEPARATOR,
            VideoButton.SET_RESOLUTION,
            VideoButton.SEPARATOR,
            VideoButton.DOCUMENT_ORIENT,
            VideoButton.ROTATE_CCW, VideoButton.ROTATE_CW,
            VideoButton.FLIP_HORIZONTAL, VideoButton.FLIP_VERTICAL
            );
    static final AV4Service service = AV4Service.getInstance();
    /**
     * Named as the video in every event this toolbar fires; it is set once in the constructor.
     */
    private final AV4VideoComponent controlled; 
    private JideButton btnAutoFocus = null;
    private JideButton btnLight = null;

    public VideoToolbar(AV4VideoComponent controlled) {
        this(controlled, DEFAULT);
    }

    /**
     * Components are added in list order, so component index i matches list entry i; duplicates
     * such as repeated separators each get their own component.
     */
    public VideoToolbar(final AV4VideoComponent controlled, final List<VideoButton> buttons) {
        this.controlled = controlled;
        setLayout(new FlowLayout());
        for (VideoButton button : buttons) {
            JComponent cmp = createButton(button);
            add(cmp);
        }
    }

    public void addVideoListener(VideoToolbarListener listener) {
        // listenerList is the EventListenerList inherited from JComponent; entries here are keyed
        // by VideoToolbarListener.class so they stay apart from Swing's own listener types.
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(VideoToolbarListener.class, listener);
    }

    public void removeVideoListener(VideoToolbarListener listener) {
        if (listenerList != null) {
            listenerList.remove(VideoToolbarListener.class, listener);
        }
    }
    
    public List<VideoButton> getButtonSettings() {
        return null;
    }

    /**
     * Relies on each non-separator component being a JideButton whose action command is a
     * VideoButton name, as createButton and setButtonType set it; an index outside the panel
     * throws from getComponent.
     */
    public VideoButton getButtonType(int idx) {
        Component cmp = getComponent(idx);
        if (cmp instanceof JSeparator) {
            return VideoButton.SEPARATOR;
        } else {
            String name = ((JideButton)cmp).getActionCommand();
            return VideoButton.valueOf(name);
        }
    }
    
    /**
     * Matches on the component name, not the action command, and returns the first match or null
     * when none matches.
     */
    public JideButton getButtonByName(String name) {
        for (int i = 0; i < getComponents().length; i++) {
            if (getComponent(i) instanceof JideButton) {
                JideButton jb = (JideButton) getComponent(i);
                if (jb.getName().equals(name)){
                    return jb;
                }
            }
        }
        return null;
    }

    public void setButtonType(int idx, VideoButton button) {
        Component cmp = getComponent(idx);
        // A separator and a button are different component types, so a change to or from SEPARATOR
        // replaces the component at the same index; otherwise the existing button is kept and
        // relabelled.
        if (cmp instanceof JSeparator || button == VideoButton.SEPARATOR) {
            remove(idx);
            add(createButton(button), idx);
        } else {
            JideButton btn = (JideButton)cmp;
            btn.setIcon( getIconFor(button));
            btn.setText( getButtonText(button));
            btn.setToolTipText(getFriendlyName(button));
            // The action command must change as well, because the shared listener and
            // getButtonType derive the kind from it. This path neither hides the button nor stores
            // it in btnAutoFocus or btnLight; only createButton does that.
            btn.setActionCommand(button.name());
            Color newColor = new Color(0,0,0);
        }
    }
    
    protected void fireVideoAction(VideoToolbarEvent.VideoAction action) {
        VideoToolbarEvent event = null;
        // The event is built only once at least one listener exists, and that same instance is
        // passed to every listener in registration order.
        for ( VideoToolbarListener listener: listenerList.getListeners(VideoToolbarListener.class)) {
            if ( event == null) {
                event = new VideoToolbarEvent(this,controlled,action);
            }
            listener.onVideoAction(event);
        }
    }

    private ActionListener listener =new ActionListener(){
        @Override
        public void actionPerformed(final ActionEvent e) {
            // For example, a SNAPSHOT button's command "SNAPSHOT" becomes VideoAction.SNAPSHOT.
            final VideoToolbarEvent.VideoAction action = VideoToolbarEvent.VideoAction.valueOf(e.getActionCommand()); 
            fireVideoAction(action);
        }
    };

    private JComponent createButton(final VideoButton button) {
        if (button == VideoButton.SEPARATOR) {
            return new JSeparator(SwingConstants.VERTICAL);
        }
        // The enum name is passed as the action command that getButtonType, setButtonType and the
        // shared listener read back.
        JideButton jbtn = AV4Service.getInstance().
                getDefaultToolbarButton(
                        
                        getButtonText(button), 
                        StringUtils.replaceHTML(getFriendlyName(button)), 
                        StringUtils.replaceHTML(getFriendlyName(button)), 
                        getIconFor(button), button.name(), listener);
        // These two start hidden and are kept in fields for the getters below; if the list holds
        // one of them more than once, the field keeps the last one created.
        if (button==VideoButton.AUTO_FOCUS) {
            btnAutoFocus = jbtn;
            btnAutoFocus.setVisible(false);
        }
        if (button==VideoButton.LIGHT) {
            btnLight = jbtn;
            btnLight.setVisible(false);
        }
        return jbtn;
    }

    private ImageIcon getIconFor(VideoButton button) {
        switch (button) {
            case FULLSCREEN : { return service.getIcon("fullscreen"); }
            case SNAPSHOT : { return service.getIcon("photo_add"); }
            case RECORD : { return service.getIcon("movie"); } 
            case RECORD_TIMELAPSE : { return service.getIcon("movie_add");} 
            case PLAY : { return service.getIcon("play");} 
            case PAUSE : { return service.getIcon("pause") ;} 
            case STOP : { return service.getIcon("stop");} 
            case FLIP_HORIZONTAL : { return service.getIcon("object-flip-horizontal");} 
            case FLIP_VERTICAL : { return service.getIcon("object-flip-vertical");} 
            case ROTATE_CCW : { return service.getIcon("object-rotate-left");} 
            case ROTATE_CW : { return service.getIcon("object-rotate-right");} 
            case SET_RESOLUTION : { return service.getIcon("set-resolution");} 
            case DOCUMENT_ORIENT : { return service.getIcon("document-orient");} 
            case OPEN_FILE : { return service.getIcon("video_reel");}
            case AUTO_FOCUS : { return service.getIcon("digital camera add");}
            case LIGHT : { return service.getIcon("lightbulb");}
            // Every constant but SEPARATOR has a case, so this branch is reached only for
            // SEPARATOR, which createButton returns before asking for an icon.
            default: logger.warn("No icon defined for button {}",button); return null;  
            } 
    }

    /**
     * Each result is the localized string passed through StringUtils.replaceHTML; null comes back
     * only for SEPARATOR.
     */
    public String getFriendlyName(VideoButton button) {
        switch (button) {
        case FULLSCREEN : { return StringUtils.replaceHTML(VT_FULLSCREEN.format());}
        case SNAPSHOT : { return StringUtils.replaceHTML(VT_SNAPSHOT.format());}
        case RECORD : { return StringUtils.replaceHTML(VT_RECORD.format()); }
        case RECORD_TIMELAPSE : { return StringUtils.replaceHTML(TIMELAPSE_TITLE.format());} 
        case PLAY : { return StringUtils.replaceHTML(VT_PLAY.format()); } 
        case PAUSE : { return StringUtils.replaceHTML(VT_PAUSE.format()) ;}
        case STOP : { return StringUtils.replaceHTML(VT_STOP.format()); } 
        case FLIP_HORIZONTAL : { return StringUtils.replaceHTML(VT_FLIPH.format());} 
        case FLIP_VERTICAL : { return StringUtils.replaceHTML(VT_FLIPV.format());} 
        case ROTATE_CCW : { return StringUtils.replaceHTML(VT_ROTATE_LEFT.format());} 
        case ROTATE_CW : { return StringUtils.replaceHTML(VT_ROTATE_RIGHT.format());} 
        case SET_RESOLUTION : { return StringUtils.replaceHTML(VT_SET_VIDEO_RES.format());} 
        case DOCUMENT_ORIENT : { return StringUtils.replaceHTML(VT_DOC_ORIENT.format());} 
        case OPEN_FILE : { return StringUtils.replaceHTML(VT_OPEN_VIDEO.format());}
        case AUTO_FOCUS : { return StringUtils.replaceHTML(VT_AUTO_FOCUS_ENABLE.format());}
        case LIGHT : { return StringUtils.replaceHTML(VT_LIGHT_ON.format());}
        default: logger.warn("No friendly name defined for this button"); return null;  
        } 

    }

    /**
     * FULLSCREEN keeps its text as is, while the others go through
     * StringUtils.createMultiLineString; the result is wrapped in html tags so Swing renders the
     * label as HTML, and SEPARATOR returns null without wrapping.
     */
    private String getButtonText(VideoButton button) {
        String value = null;
        switch (button) {
        case FULLSCREEN : value = VT_FULLSCREEN.format();
        break;
        case SNAPSHOT : value =  StringUtils.createMultiLineString(VT_SNAPSHOT.format(),1,2,1);
        break;
        case RECORD : value = StringUtils.createMultiLineString(VT_RECORD.format(),1,0,0); 
        break;
        case RECORD_TIMELAPSE : { value = StringUtils.createMultiLineString(  TIMELAPSE_TITLE.format(),1,1,0);} 
        break;
        case PLAY : value = StringUtils.createMultiLineString(VT_PLAY.format(),1,0,0); 
        break;
        case PAUSE : value =  StringUtils.createMultiLineString(VT_PAUSE.format(),1,0,0) ; 
        break;
        case STOP : value =  StringUtils.createMultiLineString(VT_STOP.format(),1,1,0); 
        break;
        case FLIP_HORIZONTAL : value =  StringUtils.createMultiLineString(VT_FLIPH.format(),1,1,0); 
        break;
        case FLIP_VERTICAL : value =  StringUtils.createMultiLineString(VT_FLIPV.format(),1,1,0); 
        break;
        case ROTATE_CCW :  value =  StringUtils.createMultiLineString(VT_ROTATE_LEFT.format(),1,1,0);  
        break;
        case ROTATE_CW : value =  StringUtils.createMultiLineString(VT_ROTATE_RIGHT.format(),1,1,0); 
        break;
        case SET_RESOLUTION : value =  StringUtils.createMultiLineString(VT_SET_VIDEO_RES.format(),1,1,0); 
        break;
        case DOCUMENT_ORIENT : value =  StringUtils.createMultiLineString(VT_DOC_ORIENT.format(),1,1,0); 
        break;
        case OPEN_FILE : value =  StringUtils.createMultiLineString(VT_OPEN_VIDEO.format(),1,1,0);
        break;
        case AUTO_FOCUS : value =  StringUtils.createMultiLineString(VT_AUTO_FOCUS_ENABLE.format(),1,1,0);
        break;
        case LIGHT : value =  StringUtils.createMultiLineString(VT_LIGHT_ON.format(),1,1,0);
        break;
        default: logger.warn("No friendly name defined for this button"); return null;  
        }
        return "<html> "+value+" </html>";
    }

    /**
     * Gives a key code for FULLSCREEN, SNAPSHOT and DOCUMENT_ORIENT, and 0 for every other kind.
     */
    private int getMnemonic (VideoButton button) { 
        int value = 0;
        switch (button){
            case FULLSCREEN : { value = KeyEvent.VK_F; break; } 
            case SNAPSHOT : { value =  KeyEvent.VK_S; break; } 
            case DOCUMENT_ORIENT : { value =  KeyEvent.VK_D; break; } 
            default: return 0;
        }
        return value;
    }
    
    /**
     * Null until this toolbar has created an AUTO_FOCUS button; that button stays hidden until a
     * caller makes it visible.
     */
    public JideButton getAutoFocusButton() {
        return btnAutoFocus;
    }

    public JideButton getLightButton() {
        return btnLight;
    }    
}
