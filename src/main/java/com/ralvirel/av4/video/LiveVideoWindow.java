/*
 * Shows live video from a capture device in a floating window with tabbed control panels, and
 * routes toolbar, keyboard and dialog actions into a LiveVideoPipeline. Construction stores the
 * device, picks a format, builds the tabs and the pipeline in init, then restores the rotation and
 * any saved format from Java Preferences, keyed by the PID taken from the device ID. play() builds
 * a fresh capture source from the current format and rotation only when the pipeline is stopped,
 * and shows the focus tab only when that source reports focus or iris control. ToolbarListener
 * turns toolbar events into snapshots, recordings, rotations and camera commands. PipelineListener
 * reacts to pipeline state changes by swapping and enabling the toolbar buttons in slots 2 and 3.
 * The time-lapse flow opens a modal dialog whose controls are fields of this window, then hands
 * the chosen interval and playback rate to a TimeLapseRecordDialog.
 */
package com.ralvirel.av4.video;

import com.jidesoft.swing.JideButton;
import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.AV4FrameOSX;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.dialog.TimeLapseRecordDialog;
import com.ralvirel.av4.dialog.VideoRecordDialog;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.resource.IntegerProperty;
import com.ralvirel.av4.resource.VideoCapsProperty;
import com.ralvirel.av4.settings.ColorBalancerPanel;
import com.ralvirel.av4.settings.FocusPanel;
import com.ralvirel.av4.settings.ZoomPanel;
import com.ralvirel.av4.system.KenaSnap;
import com.ralvirel.av4.system.OS;
import com.ralvirel.av4.video.VideoToolbar.VideoButton;
import com.ralvirel.av4.video.VideoToolbarEvent.VideoAction;
import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.gst.capture.video.VideoCaptureSource;
import com.ralvirel.gst.capture.video.VideoCaptureSrcImpl;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.encoder.BaseEncoder;
import com.ralvirel.gst.pipeline.LiveVideoPipeline;
import com.ralvirel.gst.pipeline.LiveVideoPipeline.State;
import com.ralvirel.util.PrefsUtils;
import com.ralvirel.util.ProgressDialog;
import com.ralvirel.util.StringUtils;
import com.ralvirel.util.SwingExecutorInstance;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoDeviceFactory;
import com.ralvirel.video.VideoFormat;
import com.ralvirel.video.VideoRotation;

import ij.util.PrefObj;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.gstreamer.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Floating window for video playback.
 */
public class LiveVideoWindow extends VideoWindow implements LocalizableStrings {

	final static Logger logger = LoggerFactory.getLogger(LiveVideoWindow.class);
	/**
	 * Per-user preference node shared by all windows. It holds per-PID keys: the bare PID as a
	 * boolean flag, PID plus pidSuffix for the serialized format, and PID plus "_rotation".
	 */
	private static Preferences prefs=Preferences.userNodeForPackage(LiveVideoWindow.class);
	/**
	 * Appended to the PID to form the key of the serialized VideoFormat; the bare PID key only
	 * flags that one was saved.
	 */
	private static final String pidSuffix = "_object";

	final static VideoCapsProperty LIVE_PLAYBACK_CAPS = new VideoCapsProperty(
			"video.source", new VideoCaps(VideoColorspace.YUV));

	final static VideoCapsProperty OGG_RECORD_CAPS = new VideoCapsProperty(
			"video.record.ogg", new VideoCaps(VideoColorspace.YUV));

	final static VideoCapsProperty AVI_RECORD_CAPS = new VideoCapsProperty(
			"video.record.avi", new VideoCaps(VideoColorspace.YUV));

	/**
	 * A single listener is shared by the main toolbar, the rotate tab and the keyboard shortcuts,
	 * so every path dispatches through the same switch.
	 */
	private final ToolbarListener listener = new ToolbarListener();
	/**
	 * Created once in init and reused; each play() only supplies a new source and sink.
	 */
	private LiveVideoPipeline liveVideoPipeline;
	/**
	 * Current capture source: null until the first buildPipeline and replaced on each rebuild.
	 * getBrightness, setBrightness, srcHasFocus and the button reset methods fall back to defaults
	 * or do nothing while it is null.
	 */
	private VideoCaptureSource src;
	
	private VideoDevice dev = null;
	private VideoFormat fmt = null;

	/**
	 * Kept while stopped so that createSource can apply it to the next source; setRotation
	 * persists it per PID.
	 */
	private VideoRotation rotation = VideoRotation.NONE;
    private ColorBalancerPanel colorBalance;
    private ZoomPanel zoom;
    private RotateVideoToolbar rotateToolbar;

	/**
	 * Created by showRecordTimelapseDlg before the time dialog opens; the OK branch of
	 * timeLapseListener writes the interval and playback rate into it.
	 */
	private TimeLapseRecordDialog dlg;
	private TimeLapseGetTimeDialog tlGetTimeDialog;
	/**
	 * These spinner, radio and label fields are reassigned by TimeLapseGetTimeDialog.build each
	 * time the dialog is created, and read by the two listeners below.
	 */
	private JSpinner timelapseRate;
	private JSpinner playbackRate;
	private JRadioButton rdoStill;
	private JRadioButton rdoMovie;
	private ButtonGroup formatOptions;
	private JLabel speedupFactor = new JLabel();
	/**
	 * Created in init, but buildPipeline adds it to the tabs only when the source reports focus or
	 * iris support.
	 */
	public FocusPanel focuspanel = null;
	
	/**
	 * Upper bound of the interval spinner, default 6000, overridable through the property.
	 */
	static final IntegerProperty MAX_TIMELAPSE_RATE = new IntegerProperty("timelapse.max_duration_sec", 6000);
	/**
	 * Upper bound of the playback-rate spinner.
	 */
	static final Integer MAX_TIMELAPSE_PLAYBACK_RATE = new Integer(10);

	private String tempTitle;
	private ProgressDialog processDialog;
	private AV4Frame av4;
	
	/**
	 * Toggled locally before each send, so the first press of the light button sends true.
	 */
	private boolean bLight=false;
	/**
	 * Set in init from the device ID; it makes the auto-focus button trigger a one-shot refocus
	 * instead of toggling auto-focus.
	 */
	private boolean bRefocusModePresent = false;

	/**
	 * When true, onVideoResized sizes the first layout from fmt instead of 640x480.
	 */
	private Boolean fmtOverride = false;

	
	/**
	 * Dialog for entering Time Lapse interval for recording and playback
	 *
	 */
	class TimeLapseGetTimeDialog extends JDialog implements LocalizableStrings {
		/**
		 * Set true only by the OK branch of timeLapseListener and cleared after the record dialog
		 * runs. showRecordTimelapseDlg checks it after this modal dialog closes to tell OK apart
		 * from Cancel or closing the window.
		 */
		boolean timeSet = false;
		private static final int TIMELAPSE_STEP = 1;
		private static final int TIMELAPSE_PLAYBACK_STEP = 1;

		public TimeLapseGetTimeDialog()
		{
			// Modal with no owner, so setVisible(true) blocks until OK or Cancel hides it.
			super((Frame)null, StringUtils.replaceHTML(LocalizableStrings.TIMELAPSE_TITLE.format()), true);
			
			build(getContentPane());
		}
		
		private void build(Container container)
		{
			MigLayout migLayout = new MigLayout("", "[right]");
			container.setLayout(migLayout);
	
			// Writes the outer window's fields rather than locals, so the listeners defined on
			// LiveVideoWindow read the controls of the dialog currently shown.
			formatOptions = new ButtonGroup();
			rdoMovie = new JRadioButton(MOVIEFORMAT_TITLE.format());
			rdoStill = new JRadioButton(STILLFORMAT_TITLE.format());
			rdoMovie.setActionCommand("M");
			rdoStill.setActionCommand("S");
			// Still is the default, which matches the playback spinner starting disabled below.
			rdoStill.setSelected(true);
			rdoMovie.addActionListener(timeLapseListener);
			rdoStill.addActionListener(timeLapseListener);
			formatOptions.add(rdoStill);
			formatOptions.add(rdoMovie);
			
			final JPanel formatPanel = new JPanel(new MigLayout("flowy", "[left]"));
			formatPanel.add(rdoStill);
			formatPanel.add(rdoMovie);
			
			final JLabel tlLabel = new JLabel(LocalizableStrings.TIMELAPSE_LABEL.format() + ": ");
			// Interval spinner from 1 to MAX_TIMELAPSE_RATE in steps of 1; its change listener
			// refreshes the speedup label.
			timelapseRate = new JSpinner( new SpinnerNumberModel(1, 1, MAX_TIMELAPSE_RATE.getValue().intValue(), TIMELAPSE_STEP) );
			timelapseRate.addChangeListener(playbackRateListener);
			final JLabel tlUnits =  new JLabel(LocalizableStrings.TIMELAPSE_UNIT.format());
			final JLabel tlMax =new JLabel("(" + LocalizableStrings.TIMELAPSE_MAX.format() + MAX_TIMELAPSE_RATE.getValue().intValue() + " " +
					LocalizableStrings.TIMELAPSE_UNIT_SING.format() + ")");
			
			final JLabel pbLabel =new JLabel(LocalizableStrings.TIMELAPSE_PLAYBACK_LABEL.format() + ": ");
			playbackRate = new JSpinner( new SpinnerNumberModel(1, 1, MAX_TIMELAPSE_PLAYBACK_RATE.intValue(), TIMELAPSE_PLAYBACK_STEP) );
			
			playbackRate.addChangeListener(playbackRateListener);
			// Enabled only when Movie is chosen, by the "M" branch of timeLapseListener.
			playbackRate.setEnabled(false);
			final JLabel pbUnits = new JLabel(LocalizableStrings.TIMELAPSE_PLAYBACK_UNIT.format());
			final JLabel pbMax = new JLabel("(" + LocalizableStrings.TIMELAPSE_PLAYBACK_MAX.format() + MAX_TIMELAPSE_PLAYBACK_RATE.intValue() + " " +
					LocalizableStrings.TIMELAPSE_PLAYBACK_UNIT.format() + ")");
	
			final JLabel sufLabel = new JLabel(LocalizableStrings.TIMELAPSE_SPEEDUP_LABEL.format() + ": ");
			speedupFactor = new JLabel();
			
			final JButton jbOK = new JButton(LocalizableStrings.TIMELAPSE_B_OK.format());
			// The action command is the localized label, which timeLapseListener compares against
			// to recognise OK; Cancel is recognised the same way.
			jbOK.setActionCommand(LocalizableStrings.TIMELAPSE_B_OK.format());
			jbOK.addActionListener(timeLapseListener);
			jbOK.setHorizontalAlignment(SwingConstants.RIGHT);
			
			final JButton jbCancel = new JButton(LocalizableStrings.TIMELAPSE_B_Cancel.format());
			jbCancel.setActionCommand(LocalizableStrings.TIMELAPSE_B_Cancel.format());
			jbCancel.addActionListener(timeLapseListener);
			jbCancel.setHorizontalAlignment(SwingConstants.RIGHT);
			
			setTitle(LocalizableStrings.TIMELAPSE_DIALOG_LABEL.format());
			// Sets the icon on the enclosing LiveVideoWindow, not on this dialog.
			LiveVideoWindow.this.setIconImage(AV4Service.getInstance().getLogo());
		
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new MigLayout("flowx"));
			buttonPanel.add(jbOK, "align right");
			buttonPanel.add(jbCancel, "align right");
	
			setLocationRelativeTo(null);
			
			// MigLayout fills cells left to right and "wrap" ends a row, giving rows for interval,
			// format choice, playback rate, speedup and buttons.
			container.add(tlLabel);
			container.add(timelapseRate);
			container.add(tlUnits);
			container.add(tlMax, "wrap");
			container.add(formatPanel, "spanx, align left");
			container.add(pbLabel);
			container.add(playbackRate);
			container.add(pbUnits, "align left");
			container.add(pbMax, "align left, wrap");
			container.add(sufLabel);
			container.add(speedupFactor, "align left, wrap");
			container.add(buttonPanel, "spanx, align right");
			pack();
		}
		
		public void setTimeSet (boolean tf) { timeSet = tf; }
		public boolean getTimeSet() { return timeSet; }
		;
	}

	public LiveVideoWindow() throws Exception {
		// The first enumerated device is used, so this throws if no video device is present.
		this (VideoDeviceFactory.enumerateVideoDevices().get(0));
	}

    /**
     * Calls getDefaultVideoFormat on the device, so device must be non-null here.
     */
    public LiveVideoWindow(VideoDevice device) {
        this(device, device.getDefaultVideoFormat());
    }

    /**
	 * Constructor for use with a fixed size video window.
	 */
	public LiveVideoWindow(VideoDevice device, VideoFormat format) {
		
		// The title names the device, or uses the test label when device is null. The button order
		// fixes toolbar indices used later: 1 snapshot, 2 record, 3 time-lapse.
		super(device != null? LVW_TITLE_LIVE.format() + device.getDeviceName() : LVW_TITLE_TEST.format(),
			  VideoButton.FULLSCREEN, VideoButton.SNAPSHOT, VideoButton.RECORD, VideoButton.RECORD_TIMELAPSE,
			  VideoButton.DOCUMENT_ORIENT, VideoButton.SET_RESOLUTION, VideoButton.AUTO_FOCUS,
    		  VideoButton.LIGHT
		);
		
		// dev must be set before setFormat and init, since both read the device name or ID.
		dev = device;
		setFormat(format);
		init();
		
		toolbar.getAutoFocusButton();
		toolbar.getLightButton();

		// Restores the rotation saved for this PID, defaulting to NONE. Nothing is playing yet, so
		// setRotation only stores it for the first source and writes it back to the preferences.
		String sRotation = prefs.get(extractPID(dev.getDeviceID())+"_rotation", "NONE");
		System.out.println("Rotation = "+sRotation);
		setRotation(VideoRotation.valueOf(sRotation));
		
		// Ctrl+Shift+F, S and D reach the shared toolbar listener as synthetic events, and
		// Ctrl+Shift+O selects the zoom tab. They fire only while the tabbed pane has keyboard
		// focus, which is why focus is pushed back to it.
		getTabbedPane().addKeyListener(new KeyAdapter(){
			@Override
             public void keyPressed(KeyEvent e){
	            System.out.println("key pressed");
      	        System.out.println("Ctrl="+new Boolean(e.isControlDown()).toString() + " Shift=" + new Boolean(e.isShiftDown()).toString() + " key = " + new Integer(e.getKeyCode()).toString());
            		if(e.isControlDown()&&e.isShiftDown()&&e.getKeyCode()==KeyEvent.VK_F)
            			listener.onVideoAction(new VideoToolbarEvent(null,getVideo(),VideoAction.FULLSCREEN));
            		if(e.isControlDown()&&e.isShiftDown()&&e.getKeyCode()==KeyEvent.VK_S)
            			listener.onVideoAction(new VideoToolbarEvent(null,getVideo(),VideoAction.SNAPSHOT));
            		if(e.isControlDown()&&e.isShiftDown()&&e.getKeyCode()==KeyEvent.VK_D)
            			listener.onVideoAction(new VideoToolbarEvent(null,getVideo(),VideoAction.DOCUMENT_ORIENT));
    				if(e.isControlDown()&&e.isShiftDown()&&e.getKeyCode()==KeyEvent.VK_O) {
                		JTabbedPane p = getTabbedPane();
    					p.setSelectedComponent(zoom);
	    				p.requestFocusInWindow();
                	}
            }//end keyPressed   
        });
// add listeners to refocus to video 
		getVideo().addFocusListener(new FocusAdapter() {
		 	@Override
        	public void focusGained(FocusEvent e)
	        {
				refocus();
        	}
		});
		 
		
		System.out.println("prefs loc: "+prefs.absolutePath());
		// If a format was flagged as saved for this PID, it replaces the one set earlier; on any
		// read failure the passed format is applied again.
		if (PrefsUtils.isBackingStoreAvailable(LiveVideoWindow.class)) {
			String pid = extractPID(device.getDeviceID());
			try { 
				// The boolean under the bare PID records that a serialized format exists under the
				// PID plus pidSuffix.
				if (prefs.getBoolean(pid, false)) {
					VideoFormat savedVF = (VideoFormat) PrefObj.getObject(prefs, pid+pidSuffix);
					System.out.println("Loading VideoFormat preferences for this camera's PID");
					setFormat(savedVF);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				setFormat(format);
			}
		} else {
			setFormat(format);
		}
		
	}
	
	/**
	 * Stores the video format for this device's PID in the preferences.
	 * @param vf VideoFormat
	 */
	public void updatePreferences(VideoFormat vf) {
		System.out.println("updating device video format preferences");
		if (PrefsUtils.isBackingStoreAvailable(LiveVideoWindow.class)) {
			String pid = extractPID(dev.getDeviceID());
			try { 
				prefs.putBoolean(pid, true);
				PrefObj.putObject(prefs, pid+pidSuffix, vf);
			}
			catch (BackingStoreException bse) {
			} catch (ClassNotFoundException cnfe) {
				cnfe.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	@Override
	protected void onVideoResized(Dimension oldSize, Dimension newSize) {
		logger.info("Video resized, old: {} new: {}", oldSize, newSize);
		logger.info("Fullscreen: "+this.getVideo().isFullscreen());
		// Initial size.
		if(oldSize == null && !this.getVideo().isFullscreen()){
			Point corner = getLocation();
			Dimension bounds = newSize;

			if (oldSize == null) {
				bounds.width = 640;
				bounds.height = 480;
				if (fmtOverride) {
					bounds.width = fmt.getWidth();
					bounds.height = fmt.getHeight();
				}
			}

			bounds.height += 20+getTabbedPaneSize().height;
			logger.info("Preferred size {}", bounds);
			Rectangle position = constrainToScreen(new Rectangle(corner, bounds));
			setLocation(position.x, position.y);
			setSize(position.width, position.height);
			logger.info("Constrained to {}", position);
		}
	}

	/**
	 * On Windows, returns the text from "pid_" up to, but not including, the next '&' or the end
	 * of the ID; for example "usb#vid_0001&pid_0002&mi_00" gives "pid_0002". Matching is
	 * case-sensitive. Returns empty when "pid_" is absent, the ID is empty, or on other systems.
	 */
	public static String extractPID(String devID) {
		if (OS.current().equals(OS.WINDOWS) && !StringUtils.isEmpty(devID)) {
			int idxPID = devID.indexOf("pid_");
			String cutDevID = (idxPID>=0)? devID.substring(devID.indexOf("pid_"), devID.length()) : "";
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < cutDevID.length(); ++i) {
				char c = cutDevID.charAt(i);
				if (c == '&') break;
				sb.append(c);
			}
			System.out.println("pid sb: "+sb.toString());
			return sb.toString();
		}
		else return "";
	}

	/**
	 * Same as extractPID but for the "vid_" segment; the example ID above gives "vid_0001".
	 */
	public static String extractVID(String devID) {
		if (OS.current().equals(OS.WINDOWS) && !StringUtils.isEmpty(devID)) {
			int idxVID = devID.indexOf("vid_");
			String cutDevID = (idxVID>=0)? devID.substring(devID.indexOf("vid_"), devID.length()) : "";
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < cutDevID.length(); ++i) {
				char c = cutDevID.charAt(i);
				if (c == '&') break;
				sb.append(c);
			}
			System.out.println("pid sb: "+sb.toString());
			return sb.toString();
		}
		else return "";
	}

	
	public VideoDevice getDevice() {
		return dev;
	}

	public VideoFormat getFormat() {
		return fmt;
	}

	/**
	 * One device, matched by name, is always forced to YUV 640x480 at 25 fps. fmt is read only by
	 * buildPipeline, so a change made while playing takes effect after the next stop and play; the
	 * warning is the only other reaction.
	 */
	public void setFormat(VideoFormat format) {
		if(dev.getDeviceName().equals("USB 2861 Video") )
			fmt = new VideoFormat(VideoColorspace.YUV.toString(),640,480,25.0);
		else
			fmt = format;
		if (isPlaying()) {
			logger.warn("Can't change format while playing");
		}
	}

	public VideoRotation getRotation() {
		return rotation;
	}

	/**
	 * Persists under the PID plus "_rotation" before anything else. While recording, the live
	 * source is left as it is, but the stored value still changes and the next source uses it.
	 * While playing, the new value is pushed into the running source.
	 */
	public void setRotation(VideoRotation rotation) {
		this.rotation = rotation;
		System.out.println("Saving rotation = "+rotation.toString());
		prefs.put(extractPID(dev.getDeviceID())+"_rotation", rotation.toString());
		if (isRecording()) {
			logger.warn("Can't flip/rotate video while recording");
		}
		else if (isPlaying()) {
			src.setRotation(rotation);
		}
	}
	
	/**
	 * Composes the given step onto the current rotation with VideoRotation.add and applies the
	 * result, so repeated presses accumulate.
	 */
	public VideoRotation addRotation(VideoRotation rotation) {
		VideoRotation rot = this.rotation.add(rotation);
		setRotation(rot);
		return rot;
	}	
	
	public void requestSnapshot() {
		listener.takeSnapshot();
	}
	
	/**
	 * Plays the video.
	 */
	public void play() {
		// Does nothing unless the pipeline is STOPPED, so repeated calls while playing or
		// recording don't rebuild the source.
		if (liveVideoPipeline.getState() == LiveVideoPipeline.State.STOPPED) {
			buildPipeline();
		}
	}

	/**
	 * Records the video
	 */
	public void record(SinkWrapper encoder) {
			// Hands the encoder to the pipeline; the resulting state changes update the toolbar
			// through PipelineListener.
			liveVideoPipeline.record(encoder);
	}

	/**
	 * True for every state other than STOPPED, including RECORDING and ENCODER_BUSY.
	 */
	public boolean isPlaying() {
		if (liveVideoPipeline == null) {
			return false;
		}
		else {
			return liveVideoPipeline.getState() != LiveVideoPipeline.State.STOPPED;
		}
	}

	public boolean isRecording() {
		return liveVideoPipeline.getState() == LiveVideoPipeline.State.RECORDING;
	}

	public Dimension getTabbedPaneSize() {
		return new Dimension (getTabbedPane().getWidth(), getTabbedPane().getHeight());
	}
	
	/**
	 * Must run after dev is set and before any play(), because it creates the pipeline and the
	 * panels that buildPipeline and createSource use.
	 */
	private void init() {

		String devId = dev.getDeviceID();
		// cameras with the auto-refocus feature are recognized by their device id
		setRefocusModePresent(devId.contains("vid_249d&pid_c103") || devId.contains("vid_249d&pid_c301") );
		
		JTabbedPane tabbedToolbar = getTabbedPane();
		rotateToolbar = new RotateVideoToolbar(getVideo());
		tabbedToolbar.addTab(VW_ROTATE.format(), rotateToolbar);
        // The color balance and focus panels are keyed by the PID; the balancer itself is attached
        // later by createSource.
        colorBalance = new ColorBalancerPanel(extractPID(dev.getDeviceID()));
        tabbedToolbar.addTab(VW_COLOR_BALANCE.format(), colorBalance);
        
        zoom = new ZoomPanel(getVideo());
        tabbedToolbar.addTab(VW_VIDEO_ZOOM.format(), zoom);
        
        focuspanel = new FocusPanel(extractPID(dev.getDeviceID()), null);
        
        System.out.println("Adding video listener");
        getToolbar().addVideoListener(listener);
        rotateToolbar.addVideoListener(listener);

        System.out.println("Constructing video pipeline");
		liveVideoPipeline = new LiveVideoPipeline(SwingExecutorInstance.get());
		System.out.println("adding pipeline listener");
		// PipelineListener keeps the toolbar buttons in step with the pipeline state.
		liveVideoPipeline.addStateChangeListener(new PipelineListener());		
		// On macOS the main frame's menu bar is installed again each time this window gains focus,
		// so the window shows that menu while it is in front.
		if (OS.current().equals(OS.MAC)) {
			setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
			addWindowFocusListener(new WindowFocusListener() {
				public void windowLostFocus(WindowEvent e) {
					logger.debug("LVW lost focus");
				}
				public void windowGainedFocus (WindowEvent e) {
					logger.debug("LVW gained focus");
					setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
				}
			});
		}

	}

	/**
	 * Converts fmt to caps, filling in YUV when the format has no colorspace; a null fmt leaves
	 * the caps null. A new source then becomes the pipeline's source, the video component becomes
	 * its sink, and playback starts.
	 */
	private void buildPipeline() {
		logger.info("New pipeline");
		VideoCaps caps = null;
		if (fmt != null) {
			caps = fmt.toVideoCaps();
			if (caps.getColorspace() == null) {
				caps.setColorspace(VideoColorspace.YUV.getColorspace());
			}
		}
		src = createSource(caps);
		src.setEnabled(true);
		liveVideoPipeline.setSource(src);
		liveVideoPipeline.setSink(getVideo());
		liveVideoPipeline.play();


		// The focus panel can query the source only once it exists. The focus tab is removed when
		// the source has neither focus nor iris control, and otherwise added once, when the panel
		// has no parent. Only Windows and macOS take these branches, so on other systems the tab
		// is never added.
		focuspanel.setSource(extractPID(dev.getDeviceID()), src);
		if (OS.current().equals(OS.WINDOWS)) {
			if (!focuspanel.srcHasFocus() && !focuspanel.srcHasIris()) {
				JTabbedPane tabbedToolbar = getTabbedPane();
				tabbedToolbar.remove(focuspanel);
			}
			else {
				JTabbedPane tabbedToolbar = getTabbedPane();
				if (focuspanel.getParent() == null) {
					tabbedToolbar.addTab(VW_FOCUS.format(), focuspanel);
					focuspanel.updateControls();
                    focuspanel.setLiveVideoWindow(this);
					repaint();
				}
			}
		}

		if (OS.current().equals(OS.MAC)) {
			System.out.println("srcHasFocus = "+focuspanel.srcHasFocus());
			System.out.println("srcHasIris = "+focuspanel.srcHasIris());
	
			if (!focuspanel.srcHasFocus() && !focuspanel.srcHasIris()) {
				JTabbedPane tabbedToolbar = getTabbedPane();
				tabbedToolbar.remove(focuspanel);
				}
			else {
				JTabbedPane tabbedToolbar = getTabbedPane();
				if (focuspanel.getParent() == null) {
                    focuspanel.setLiveVideoWindow(this);
					tabbedToolbar.addTab(VW_FOCUS.format(), focuspanel);
					focuspanel.updateControls();
					repaint();
					}
				}
		}
	}
	/**
	 * Dispatches toolbar, rotate-tab and shortcut actions. It is also the callback that receives
	 * snapshot results from takeSnapshot.
	 */
	private class ToolbarListener implements VideoToolbarListener, AV4VideoComponent.SnapshotCallback {
		public void onVideoAction(VideoToolbarEvent event) {
			VideoAction action = event.getAction();
			switch(action) {
				case FULLSCREEN:
					fireVideoEvent(new VideoEvent.FullscreenRequestEvent(LiveVideoWindow.this));
					break;
				case SNAPSHOT:
					takeSnapshot();
					break;
				case RECORD:
					showRecordDlg();
					break;
				case RECORD_TIMELAPSE:
					showRecordTimelapseDlg();
					break;
				case STOP:
					stopRecord();
					break;
				case SET_RESOLUTION:
					fireVideoEvent(new VideoEvent.SetResolutionEvent(LiveVideoWindow.this));
					break;
				case FLIP_HORIZONTAL:
					addRotation(VideoRotation.FLIP_HORIZONTAL);
					break;
				case FLIP_VERTICAL:
					addRotation(VideoRotation.FLIP_VERTICAL);
					break;
				case ROTATE_CW:
					addRotation(VideoRotation.ROTATE_CLOCKWISE_90);
					break;
				// Counter-clockwise is expressed as a clockwise step of 270 degrees.
				case ROTATE_CCW:
					addRotation(VideoRotation.ROTATE_CLOCKWISE_270);
					break;
				case DOCUMENT_ORIENT:
					// Applies a horizontal flip and then a vertical flip through two addRotation
					// calls, each persisted in turn.
					addRotation(VideoRotation.FLIP_HORIZONTAL);
					addRotation(VideoRotation.FLIP_VERTICAL);
					break;
				case AUTO_FOCUS:
					// Refocus-mode cameras get a one-shot refocus, after which the element's
					// auto-focus property is set off. Other cameras toggle the focus panel's
					// checkbox and apply its new state.
					if(isRefocusModePresent())
					{
						KenaSnap.ReFocus();
						src.getImpl().getElement().set("auto-focus", false);
					}
					else
					{
						focuspanel.autofocus.setSelected(!focuspanel.autofocus.isSelected());
						focuspanel.setAutoFocus(focuspanel.autofocus.isSelected());
					}
					break;
				case LIGHT:
					bLight = !bLight;
					KenaSnap.setLight(bLight);
					break;
			}
		}

		public void onSnapshot(BufferedImage snapshot) {
			// Re-enables component 1, the snapshot button that takeSnapshot disabled, so snapshot
			// requests can't overlap.
			getToolbar().getComponent(1).setEnabled(true);
			fireVideoEvent(new VideoEvent.SnapshotEvent(LiveVideoWindow.this, snapshot));
		}

		public void takeSnapshot() {
			getToolbar().getComponent(1).setEnabled(false);
			getVideo().takeSnapshot(this);
		}

		/**
		 * Stops the recorded video.
		 */
		private void stopRecord() {
				liveVideoPipeline.stopRecord();
		}

		private void showRecordDlg() {
				// For certain device IDs, an audio input is preselected by name, trying a second
				// name when the first isn't found. The encoder is read after setVisible returns,
				// and null skips recording.
				VideoRecordDialog dlg = new VideoRecordDialog();
				if(getDevice().getDeviceID().contains("pid_2777")) {
					if(!dlg.setDefaultDevice("USB Audio Device"))
						dlg.setDefaultDevice("Microphone Array");
				}
				if(getDevice().getDeviceID().toLowerCase().contains("vid_249d&pid_c103") || getDevice().getDeviceID().toLowerCase().contains("vid_249d&pid_c301")) {
					if(!dlg.setDefaultDevice("Ken-A-Vision 3.2MP AF Camera"))
						dlg.setDefaultDevice("Microphone (Ken-A-Vision 3.2MP");
				}
				
				dlg.setVisible(true);
				SinkWrapper encoder = dlg.getSelectedEncoder();
				if (encoder != null) {
					record(encoder);
				}
		}

		private void showRecordTimelapseDlg() {
			// dlg must exist before the time dialog opens, because its OK handler writes into dlg.
			// The record dialog opens only when OK set timeSet, in movie or still mode according
			// to the radio choice, and timeSet is then cleared.
			dlg = new TimeLapseRecordDialog();
			getUserInputTimeLapse();
			if (tlGetTimeDialog.getTimeSet()) {
					dlg.setMovieFormat(rdoMovie.isSelected());
					dlg.setVisible(true);
					SinkWrapper encoder = dlg.getSelectedEncoder();
					if (encoder != null)
							record(encoder);
					tlGetTimeDialog.setTimeSet(false);		
			}
		}
	}
	
	public void stop(){
		// Requires a source, so play() must have run first; the source is disabled before the
		// pipeline stops.
		src.setEnabled(false);
		liveVideoPipeline.stop();
	}
	
	
	/**
	 * Shared by OK, Cancel and both radio buttons, which are told apart by action command. OK
	 * copies the interval into dlg, marks timeSet and hides the modal dialog, which lets
	 * getUserInputTimeLapse return; Cancel only hides it, so nothing is recorded.
	 */
	private final ActionListener timeLapseListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// OK clicked in dialog	
			if ( e.getActionCommand().equals(
				LocalizableStrings.TIMELAPSE_B_OK.format())) {
				// Returns when the handler runs before the dialogs and spinners exist.
				if (dlg == null || tlGetTimeDialog == null || timelapseRate == null)
					return;
				dlg.setTimeRate(((Integer)timelapseRate.getValue()).intValue());
				tlGetTimeDialog.setTimeSet(true);
				tlGetTimeDialog.setVisible(false);
				dlg.setPlaybackFPS(((Integer)playbackRate.getValue()).intValue());
			}
			// Cancel clicked in dialog
			else if (e.getActionCommand().equals(
				LocalizableStrings.TIMELAPSE_B_Cancel.format())) {
				
				tlGetTimeDialog.setVisible(false);				
			}
			// Motion picture radio button selected
			else if (e.getActionCommand().equals("M")) {
			// activate playback speed chooser
				playbackRate.setEnabled(true);
			// Determine playback speedup
				Integer interval = ((Integer)timelapseRate.getValue()).intValue();
				Integer playback = ((Integer)playbackRate.getValue()).intValue();
				// The speedup is the interval times the playback rate; for example, 5 and 10 show
				// "50x".
				Integer speedup = new Integer(interval.intValue() * playback.intValue());
				speedupFactor.setText(speedup.toString() + "x");
			}
			// Still picture radio button selected
			else if (e.getActionCommand().equals("S")) { 
					// deactivate playback speed chooser
					playbackRate.setEnabled(false);
					// display speedup - not applicable in still camera mode
					speedupFactor.setText("");
			}
		}
	};
	
	/**
	 * Recomputes the factor when either spinner changes, but only in movie mode; still mode shows
	 * no factor.
	 */
	private final ChangeListener playbackRateListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e){
			if (rdoMovie.isSelected()) {
				Integer interval = ((Integer)timelapseRate.getValue()).intValue();
				Integer playback = ((Integer)playbackRate.getValue()).intValue();
				Integer speedup = new Integer(interval.intValue() * playback.intValue());
				speedupFactor.setText(speedup.toString() + "x");
			} 
			else 
				speedupFactor.setText("");
		}
	};
	
	/**
	 * A new dialog is built on each call, and setVisible blocks until the modal dialog is hidden.
	 */
	private void getUserInputTimeLapse()
	{
		tlGetTimeDialog = new TimeLapseGetTimeDialog();
		tlGetTimeDialog.setVisible(true);
	}

	/**
	 * Each source gets the stored rotation, and the color balance panel is bound to that source's
	 * balancer, so its sliders act on the live video.
	 */
	private VideoCaptureSource createSource(VideoCaps caps) {
		VideoCaptureSource src = new VideoCaptureSource("videosrc", dev, caps);
		src.setRotation(rotation);
        colorBalance.setBalancer(src.getBalancer());
		return src;
	}

	/**
	 * Stops the pipeline without disabling the source, unlike stop().
	 */
	public void debugStillImage() {
		liveVideoPipeline.stop();
	}

    /**
     * Toolbar slots 2 and 3 hold the record and time-lapse buttons; this listener switches them
     * between record and STOP types and enables them according to state.
     */
    class PipelineListener implements LiveVideoPipeline.StateChangeListener{
		private ProgressDialog processDialog;

		public void stateChanged(State old, State current) {
			System.out.println("LiveVideoWindow: State changed from " + old + " to " + current);

			switch (current) {
				// Restores both record buttons and refreshes the focus and light buttons for the
				// new source. Coming from ENCODER_BUSY, the encoding progress dialog is closed.
				case PLAYING:
					getToolbar().getComponent(2).setEnabled(true);
					getToolbar().getComponent(3).setEnabled(true);
					getToolbar().setButtonType(2, VideoToolbar.VideoButton.RECORD);
					getToolbar().setButtonType(3, VideoToolbar.VideoButton.RECORD_TIMELAPSE);

					resetAutoFocusButtonText();
					resetLightButton();
					
					if (old.equals(State.ENCODER_BUSY) && processDialog != null && processDialog.getProgressBar().isEnabled()) {
						System.out.println("kill progress bar");
						processDialog.getJFrame().setVisible(false);						
						processDialog.getJFrame().dispose();
					}
					break;
				// Both slots are disabled. From PLAYING, a BaseEncoder puts STOP in slot 2 and any
				// other encoder puts it in slot 3. From RECORDING, a progress dialog is shown
				// until PLAYING returns.
				case ENCODER_BUSY:                     
					getToolbar().getComponent(2).setEnabled(false);
					getToolbar().getComponent(3).setEnabled(false);		
					// different old states moving to the new state:
					if (old == State.PLAYING) {
						if (liveVideoPipeline.getEncoder() instanceof BaseEncoder) {
							getToolbar().setButtonType(2, VideoToolbar.VideoButton.STOP);
							getToolbar().setButtonType(3, VideoToolbar.VideoButton.RECORD_TIMELAPSE);							
						}
						else {
							getToolbar().setButtonType(2, VideoToolbar.VideoButton.RECORD);
							getToolbar().setButtonType(3, VideoToolbar.VideoButton.STOP);
						}
					}
					if (old.equals(State.RECORDING)) {
							System.out.println("Start progress bar");
							processDialog = new ProgressDialog(LocalizableStrings.LVW_FINISH_ENCODING.format());
							processDialog.execute();
					}
					break;
				case RECORDING:
					// Re-enables only the slot that now holds STOP, using the same encoder test.
					if (liveVideoPipeline.getEncoder() instanceof BaseEncoder)
						getToolbar().getComponent(2).setEnabled(true);
					else
						getToolbar().getComponent(3).setEnabled(true);
					break;
				default:
					break;
			}
		}
	}
	

	// public utility methods
	public void refocus() {
		// Keyboard shortcuts depend on the tabbed pane having focus.
		getTabbedPane().requestFocusInWindow();
	}

	public double getBrightness() {
		// Returns 0.0 before any source exists.
		if(src!=null)
			return src.getBalancer().getBrightness();
		else
			return 0.0;		
	}
	public void setBrightness(double value) {
		if(src!=null)
			src.getBalancer().setBrightness(value);
	}

	public boolean srcHasFocus() {
		// Reads the element's "has-focus" property; a missing source or any failure while reading
		// counts as false.
		Boolean eVal = false;
		if(src!=null) {
			try {
				Element e = src.getImpl().getElement();
				eVal = (Boolean)e.get("has-focus");
			} catch(Exception e) {
				eVal = false;
			}	
		}
		System.out.println ("src has focus = "+eVal.toString());
		return eVal;
	}

	public void resetAutoFocusButtonText() {
			// Nothing changes before a source exists. Refocus-mode cameras always show the button
			// as a refocus action. Other cameras show it only when srcHasFocus is true, labelled
			// from the current "auto-focus" property: "disable" when it is on, "enable" when it is
			// off or unreadable.
			JideButton af = toolbar.getAutoFocusButton();
		if(src != null) {
			if ( isRefocusModePresent() ) {
				// code specific to cameras which don't support auto-focus but rather have "focus and lock" button
				af.setVisible(true);
				af.setText("<html> " + StringUtils.createMultiLineString(
								VT_REFOCUS.format(), 1,1, 0)+" </html>");
				af.setIcon(VideoToolbar.service.getIcon("digital camera refresh"));
			}
			else {
				// presume camera supports auto-focus, but check just in case.
				// if does have auto-focus, hasAutoFocus will be true
				Boolean hasAutoFocus = srcHasFocus();
				af.setVisible(hasAutoFocus);

				if (!hasAutoFocus) return;
	
				VideoCaptureSrcImpl impl = src.getImpl();
				if (impl != null) {
					Element e = impl.getElement();
					if (e != null) {
						Boolean afEnabled = false;
						try {
							afEnabled = (Boolean)e.get("auto-focus");
						} catch (Exception ex) {
							afEnabled = false;
						}							
						String text = (afEnabled)? VT_AUTO_FOCUS_DISABLE.format() : VT_AUTO_FOCUS_ENABLE.format();
						String value = StringUtils.createMultiLineString(text, 1, 1, 0);
						af.setText("<html> " + value + " </html>");
						af.setToolTipText(StringUtils.replaceHTML(text));
						af.setIcon( (afEnabled)? VideoToolbar.service.getIcon("digital camera restricted") :
												 VideoToolbar.service.getIcon("digital camera add") );
					}
				}
			}
		}
	}
	
	public void resetLightButton() {
		// The light button is visible only for the two device IDs that init also uses for refocus
		// mode.
		JideButton light = toolbar.getLightButton();
		if(src != null) {
			boolean isC103 = getDevice().getDeviceID().contains("vid_249d&pid_c103");
			boolean isC301 = getDevice().getDeviceID().contains("vid_249d&pid_c301");
				light.setVisible(isC103||isC301);
		}
	}
	
	/**
	 * Demo entry point: opens a 640x480 YUV window on the first device, then a java.util.Timer
	 * thread toggles playback every 30 seconds, starting after 500 ms. After each play it polls
	 * every 500 ms until isPlaying returns true.
	 */
	public static void main(String[] args) throws Exception {

		AV4Service.getInstance();
		AV4Frame.init();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
		try {
			// Fixed size playback window.
			final LiveVideoWindow window = new LiveVideoWindow(
					VideoDeviceFactory.enumerateVideoDevices().get(0),new VideoFormat (VideoColorspace.YUV.toString(), 640, 480));

			window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			window.setVisible(true);

			// Toggle video on/off every 30s.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if (window.isPlaying()) {
						window.stop();
					} else {
						window.play();
						while (!window.isPlaying()) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			};
			Timer timer = new Timer();
			timer.schedule(task, 500, 30*1000);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
			}

		}
		);
	}

	public boolean isRefocusModePresent() {
		return bRefocusModePresent;
	}

	public void setRefocusModePresent(boolean b) {
		bRefocusModePresent = b;
	}	

	public VideoCaptureSource getSource(){
		return src;
	}
}
