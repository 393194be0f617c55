package com.ralvirel.av4;

import com.ralvirel.av4.amalgamation.OverlayFrame;
import com.ralvirel.av4.dialog.OpenVideoDialog;
import com.ralvirel.av4.dialog.ResolutionDialog;
import com.ralvirel.av4.image.AV4ImageWindowSVG;
import com.ralvirel.av4.properties.PropertiesFrame;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.resource.MessageProperty;
import com.ralvirel.av4.server.ImageServer;
import com.ralvirel.av4.system.KenaSnap;
import com.ralvirel.av4.system.OS;
import com.ralvirel.av4.video.AV4VideoComponent;
import com.ralvirel.av4.video.FullscreenWindow;
import com.ralvirel.av4.video.LiveVideoWindow;
import com.ralvirel.av4.video.MovieWindow;
import com.ralvirel.av4.video.VideoEvent;
import com.ralvirel.av4.video.VideoEventHandler;
import com.ralvirel.av4.video.VideoWindow;
import com.ralvirel.util.StringUtils;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoDeviceFactory;
import com.ralvirel.video.VideoFormat;
import com.ralvirel.video.VideoRotation;

import fr.zallavel.glips.svgeditor.Editor;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.gstreamer.Gst;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program's main frame: its menus open the cameras' live windows, movies, images and the
 * properties; it shows the video windows in full screen and serves the cameras on the web.
 */
@SuppressWarnings("serial")
public class AV4Frame
    extends JFrame implements LocalizableStrings
{
    static final Logger logger = LoggerFactory.getLogger(AV4Frame.class);

    static final MessageProperty MENU_FILE = new MessageProperty("AV4_MENU_FILE", "File");
    static final MessageProperty MENU_EXIT = new MessageProperty("AV4_MENU_EXIT", "Exit");
    static final MessageProperty MENU_CAMERAS = new MessageProperty("AV4_MENU_CAMERAS", "Cameras");
    static final MessageProperty MENU_HELP = new MessageProperty("AV4_MENU_HELP", "Help");
    static final MessageProperty MENU_ABOUT = new MessageProperty("AV4_MENU_ABOUT", "About");

    /** Brightness change of one press on a full-screen brightness button (range -1..1). */
    static final double BRIGHTNESS_STEP = 0.1;

    private final List<VideoDevice> devices;
    private final List<VideoWindow> videoWindows = new CopyOnWriteArrayList<VideoWindow>();
    private final VideoEventHandler videoEventHandler = new VideoEventHandler();
    private final ImageServer imageServer = new ImageServer(new WebCameras());
    private int serverPort = AV4Service.getInstance().getImageServerPort();
    private boolean serverRunning;
    private boolean useFullscreenMonitorAspect = AV4Service.getInstance().getUseFullscreenMonitorAspect();
    private FullscreenWindow fullscreenWindow;
    private VideoWindow fullscreenSource;
    private PropertiesFrame propertiesFrame;
    private KenaSnap kenaSnap;

    /**
     * Starts the program with the cameras found on this machine.
     */
    public static void main(String[] args) throws Exception
    {
	AV4Service service = AV4Service.getInstance();
	init();
	service.getLanguageDefaultFile();
	final List<VideoDevice> devices = VideoDeviceFactory.enumerateVideoDevices();
	SwingUtilities.invokeLater(new Runnable()
	{
	    public void run()
	    {
		AV4Frame frame = OS.current() == OS.MAC ? new AV4FrameOSX(devices) : new AV4Frame(devices);
		frame.setVisible(true);
		frame.launch();
	    }
	});
    }

    public AV4Frame(List<VideoDevice> devices)
    {
	super(AV4_TITLE.format());
	this.devices = new ArrayList<VideoDevice>(devices);
	Editor.getEditor().setAV4Frame(this);
	setIconImage(AV4Service.getInstance().getLogo());
	setJMenuBar(createMenuBar());
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter()
	{
	    @Override
	    public void windowClosing(WindowEvent e)
	    {
		quit();
	    }
	});
	setSize(420, 80);
    }

    /**
     * What follows the frame's showing: the web server when its setting is on, the cameras' live
     * windows when they are shown on launch (or the no-cameras message), and on Windows the
     * cameras' snap-button monitor.
     */
    public void launch()
    {
	AV4Service service = AV4Service.getInstance();
	setAV4ServerActive(service.getImageServerActive());
	if (devices.isEmpty())
	    JOptionPane.showMessageDialog(this, BrandConstants.AV_NO_CAMERAS_FOUND.format(), AV4_TITLE.format(),
		    JOptionPane.WARNING_MESSAGE);
	else if (service.getShowCamerasOnLaunch())
	    for (VideoDevice device : devices)
		openCamera(device);
	if (OS.current() == OS.WINDOWS)
	{
	    kenaSnap = new KenaSnap();
	    if (kenaSnap.isAvailable())
	    {
		kenaSnap.SetListener(new KenaSnap.Listener()
		{
		    public void buttonPressed(int id, final String cam)
		    {
			SwingUtilities.invokeLater(new Runnable()
			{
			    public void run()
			    {
				for (LiveVideoWindow window : getLiveVideoWindows())
				    if (isCamera(window.getDevice(), cam))
					window.requestSnapshot();
			    }
			});
		    }
		});
		kenaSnap.StartSnapMonitor();
		for (LiveVideoWindow window : getLiveVideoWindows())
		    kenaSnap.Monitor(true, window.getDevice().getDeviceID(), window.hashCode());
	    }
	    else
		kenaSnap = null;
	}
    }

    /**
     * Whether the camera named by the snap-button monitor is the device: the same id, or the
     * same USB pid.
     */
    static boolean isCamera(VideoDevice device, String cam)
    {
	String pid = LiveVideoWindow.extractPID(device.getDeviceID().toLowerCase());
	return device.getDeviceID().equalsIgnoreCase(cam)
		|| (!pid.isEmpty() && pid.equals(LiveVideoWindow.extractPID(cam.toLowerCase())));
    }

    protected JMenuBar createMenuBar()
    {
	JMenuBar bar = new JMenuBar();
	JMenu file = new JMenu(MENU_FILE.format());
	file.add(menuItem(StringUtils.replaceHTML(IT_OPEN_IMAGE.format()), new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		try
		{
		    openImage();
		}
		catch (IOException ex)
		{
		    JOptionPane.showMessageDialog(AV4Frame.this, ex.getMessage(), AV_ERROR_TITLE.format(),
			    JOptionPane.ERROR_MESSAGE);
		}
	    }
	}));
	file.add(menuItem(StringUtils.replaceHTML(VT_OPEN_VIDEO.format()), new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		openVideo();
	    }
	}));
	file.add(menuItem(IG_MENU_PROPERTIES.format(), new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (propertiesFrame == null)
		    propertiesFrame = new PropertiesFrame(AV4Frame.this);
		propertiesFrame.setVisible(true);
		propertiesFrame.toFront();
	    }
	}));
	file.addSeparator();
	file.add(menuItem(MENU_EXIT.format(), new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		quit();
	    }
	}));
	bar.add(file);

	JMenu cameras = new JMenu(MENU_CAMERAS.format());
	for (final VideoDevice device : devices)
	    cameras.add(menuItem(device.getDeviceName(), new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    openCamera(device);
		}
	    }));
	bar.add(cameras);

	JMenu help = new JMenu(MENU_HELP.format());
	new Updater(help);
	help.addSeparator();
	help.add(menuItem(MENU_ABOUT.format(), new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		showAbout();
	    }
	}));
	bar.add(help);
	return bar;
    }

    private static JMenuItem menuItem(String text, ActionListener action)
    {
	JMenuItem item = new JMenuItem(text);
	item.addActionListener(action);
	return item;
    }

    void showAbout()
    {
	String text = BrandConstants.ABT_NAME.format() + "\n" + BrandConstants.ABT_ADDY.format() + "\n"
		+ BrandConstants.ABT_ADDY2.format() + "\n" + BrandConstants.ABT_ADDY3.format() + "\n"
		+ BrandConstants.ABT_PHONE.format() + "\n" + BrandConstants.ABT_EMAIL.format() + "\n"
		+ BrandConstants.KEN_A_VISION_INFO.format() + ": " + BrandConstants.URLProductInfo + "\n\n"
		+ BrandConstants.ABT_VERSION.format() + " " + AV4Service.getInstance().getVersion();
	JOptionPane.showMessageDialog(this, text, MENU_ABOUT.format() + " " + AV4_TITLE.format(),
		JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Brings the camera's live window to the front, opening and playing it when none is open.
     */
    public LiveVideoWindow openCamera(VideoDevice device)
    {
	for (LiveVideoWindow window : getLiveVideoWindows())
	    if (window.getDevice().equals(device))
	    {
		window.toFront();
		return window;
	    }
	// The window's constructor prefers the format saved for the camera to the one given here.
	LiveVideoWindow window = new LiveVideoWindow(device, device.getDefaultVideoFormat());
	addVideoWindow(window);
	window.setLocation(getX(), getY() + getHeight());
	window.setVisible(true);
	window.play();
	if (kenaSnap != null)
	    kenaSnap.Monitor(true, device.getDeviceID(), window.hashCode());
	return window;
    }

    /**
     * Asks for a video file and plays it in a new movie window; a cancelled dialog changes
     * nothing.
     */
    public void openVideo()
    {
	OpenVideoDialog dialog = new OpenVideoDialog();
	dialog.setVisible(true);
	File file = dialog.getSelectedFile();
	if (file != null)
	{
	    MovieWindow window = new MovieWindow();
	    addVideoWindow(window);
	    window.setVideoFile(file);
	    window.pack();
	    window.setLocation(getX(), getY() + getHeight());
	    window.setVisible(true);
	    window.play();
	}
    }

    private void addVideoWindow(final VideoWindow window)
    {
	window.addListener(VideoEvent.class, videoEventHandler);
	window.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	window.addWindowListener(new WindowAdapter()
	{
	    @Override
	    public void windowClosed(WindowEvent e)
	    {
		videoWindows.remove(window);
		stopVideo(window);
	    }
	});
	videoWindows.add(window);
    }

    private static void stopVideo(VideoWindow window)
    {
	if (window instanceof LiveVideoWindow && ((LiveVideoWindow) window).isPlaying())
	    ((LiveVideoWindow) window).stop();
	else if (window instanceof MovieWindow)
	    ((MovieWindow) window).stop();
    }

    /**
     * The open live windows, in the order they were opened.
     */
    public List<LiveVideoWindow> getLiveVideoWindows()
    {
	List<LiveVideoWindow> live = new ArrayList<LiveVideoWindow>();
	for (VideoWindow window : videoWindows)
	    if (window instanceof LiveVideoWindow)
		live.add((LiveVideoWindow) window);
	return live;
    }

    /**
     * Moves the video of the window into a full-screen window with its overlay buttons, in the
     * monitor's aspect when that setting is on.
     */
    public void setFullscreenWindow(Object source)
    {
	if (fullscreenWindow != null || !(source instanceof VideoWindow))
	    return;
	fullscreenSource = (VideoWindow) source;
	fullscreenWindow = new FullscreenWindow(fullscreenSource.getGraphicsConfiguration());
	OverlayButtons buttons = new OverlayButtons();
	fullscreenWindow.addMouseListener(buttons);
	fullscreenWindow.addMouseMotionListener(buttons);
	fullscreenWindow.setFullScreen(fullscreenSource.getVideo());
	fullscreenWindow.setWideScreen(useFullscreenMonitorAspect);
	fullscreenSource.validate();
	fullscreenSource.repaint();
    }

    /**
     * Returns the full-screen video to its window.
     */
    public void endFullscreen()
    {
	if (fullscreenWindow == null)
	    return;
	AV4VideoComponent video = fullscreenSource.getVideo();
	fullscreenWindow.endFullScreen(video);
	fullscreenWindow.dispose();
	video.setIdealSize(null);
	fullscreenSource.getContentPane().add(video, BorderLayout.CENTER);
	fullscreenSource.validate();
	fullscreenSource.repaint();
	fullscreenWindow = null;
	fullscreenSource = null;
    }

    public FullscreenWindow getFullscreenWindow()
    {
	return fullscreenWindow;
    }

    /**
     * The full-screen overlay: hover and press icons, and each button's action on release.
     */
    private class OverlayButtons extends MouseAdapter
    {
	@Override
	public void mouseMoved(MouseEvent e)
	{
	    showState(e.getPoint(), "Hover");
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	    showState(e.getPoint(), "Press");
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	    FullscreenWindow fw = fullscreenWindow;
	    if (fw == null)
		return;
	    Point p = e.getPoint();
	    showState(p, "Hover");
	    if (fw.closeRect.contains(p))
	    {
		endFullscreen();
		return;
	    }
	    if (!(fullscreenSource instanceof LiveVideoWindow))
		return;
	    LiveVideoWindow live = (LiveVideoWindow) fullscreenSource;
	    if (fw.brDecRect.contains(p))
		live.setBrightness(Math.max(-1, live.getBrightness() - BRIGHTNESS_STEP));
	    else if (fw.brIncRect.contains(p))
		live.setBrightness(Math.min(1, live.getBrightness() + BRIGHTNESS_STEP));
	    else if (fw.orientationRect.contains(p))
	    {
		// As the toolbar's document orientation: two flips.
		live.addRotation(VideoRotation.FLIP_HORIZONTAL);
		live.addRotation(VideoRotation.FLIP_VERTICAL);
	    }
	    else if (fw.snapRect.contains(p))
		live.requestSnapshot();
	    else if (fw.autofocusRect.contains(p))
		live.getToolbar().getAutoFocusButton().doClick();
	}

	private void showState(Point p, String state)
	{
	    FullscreenWindow fw = fullscreenWindow;
	    if (fw == null)
		return;
	    fw.setCloseButtonIcons("close" + (fw.closeRect.contains(p) ? state : "Normal"));
	    fw.setBrDecButtonIcons("brDec" + (fw.brDecRect.contains(p) ? state : "Normal"));
	    fw.setBrIncButtonIcons("brInc" + (fw.brIncRect.contains(p) ? state : "Normal"));
	    fw.setOrientationButtonIcons("orientation" + (fw.orientationRect.contains(p) ? state : "Normal"));
	    fw.setSnapButtonIcons("snap" + (fw.snapRect.contains(p) ? state : "Normal"));
	    fw.setAutofocusButtonIcons("autofocus" + (fw.autofocusRect.contains(p) ? state : "Normal"));
	}
    }

    /**
     * Lists the camera's formats; the chosen one is saved for the camera and the video restarts
     * with it.
     */
    public void setVideoResolution(LiveVideoWindow window)
    {
	VideoFormat format = ResolutionDialog.choose(window, window.getDevice().getAvailableVideoFormats(),
		window.getFormat());
	if (format == null)
	    return;
	window.updatePreferences(format);
	if (window.isPlaying())
	    window.stop();
	window.setFormat(format);
	window.play();
    }

    public void setUseFullscreenMonitorAspect(boolean use)
    {
	useFullscreenMonitorAspect = use;
    }

    /**
     * A running web server moves to the new port.
     */
    public void setAV4Port(int port)
    {
	boolean moved = port != serverPort;
	serverPort = port;
	if (serverRunning && moved)
	    setAV4ServerActive(true);
    }

    /**
     * Starts (or restarts) the web server on the configured port, or stops it.
     */
    public void setAV4ServerActive(boolean active)
    {
	serverRunning = false;
	if (!active)
	{
	    imageServer.stop();
	    return;
	}
	try
	{
	    imageServer.start(serverPort);
	    serverRunning = true;
	}
	catch (IOException e)
	{
	    logger.error("Image server could not listen on port " + serverPort, e);
	}
    }

    /**
     * What the web server shows: the open live windows, found by their camera's id.
     */
    private class WebCameras implements ImageServer.Cameras
    {
	public String listPage(Properties headers)
	{
	    return WebData.ListPage(getLiveVideoWindows().toArray(), headers);
	}

	public String cameraPage(String id, Properties headers)
	{
	    return find(id) == null ? null : WebData.CameraPage(id, headers);
	}

	public BufferedImage image(String id)
	{
	    LiveVideoWindow window = find(id);
	    if (window == null)
		return null;
	    final BufferedImage[] image = new BufferedImage[1];
	    final CountDownLatch taken = new CountDownLatch(1);
	    window.getVideo().takeSnapshot(new AV4VideoComponent.SnapshotCallback()
	    {
		public void onSnapshot(BufferedImage snapshot)
		{
		    image[0] = snapshot;
		    taken.countDown();
		}
	    });
	    try
	    {
		taken.await(5, TimeUnit.SECONDS);
	    }
	    catch (InterruptedException e)
	    {
		Thread.currentThread().interrupt();
	    }
	    return image[0];
	}

	private LiveVideoWindow find(String id)
	{
	    for (LiveVideoWindow window : getLiveVideoWindows())
		if (window.getDevice().getDeviceID().equals(id))
		    return window;
	    return null;
	}
    }

    /**
     * Stops the video windows and the web server and ends the program.
     */
    public void quit()
    {
	endFullscreen();
	for (VideoWindow window : videoWindows)
	{
	    stopVideo(window);
	    window.dispose();
	}
	imageServer.stop();
	dispose();
	System.exit(0);
    }

    /**
     * One-time set-up shared by the program and the test mains: GStreamer and the look and feel.
     */
    public static void init()
    {
	Gst.init("AV4", new String[0]);
	try
	{
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
	catch (Exception ignore)
	{
	}
    }

    // ---- Image windows: delegate to AV4ImageWindowSVG and OverlayFrame ----

    private static OverlayFrame overlayFrame;

    /**
     * Opens an image window showing the picture under the title.
     */
    public static AV4ImageWindowSVG createAV4ImageWindowSVG(BufferedImage image, String title)
    {
	AV4ImageWindowSVG window = new AV4ImageWindowSVG(image, title);
	window.setVisible(true);
	return window;
    }

    /**
     * The program's one overlay frame, made on first use.
     */
    public static synchronized OverlayFrame getOverlayFrame()
    {
	if (overlayFrame == null)
	    overlayFrame = new OverlayFrame();
	return overlayFrame;
    }

    /**
     * Asks for a picture file and opens it in an image window.
     */
    public void openImage() throws IOException
    {
	AV4ImageWindowSVG.openImage(this);
    }
}
