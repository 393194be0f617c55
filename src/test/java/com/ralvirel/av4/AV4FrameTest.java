/*
 * Drives the main frame end to end on the Swing event thread. Each test builds an AV4Frame from a
 * device list and may queue its launch, then clicks menu items, toolbar buttons and dialogs
 * through the Gui helpers and checks windows, preferences and service settings. Waiting is done by
 * polling with await and showing, so each test's JUnit timeout is what ends a hang. start sets the
 * shared frame field, and tearDown ends fullscreen, the web server and the live windows after
 * every test. Tests that change service settings, the locale, preferences or the security manager
 * put them back in finally blocks.
 */
package com.ralvirel.av4;

import static com.ralvirel.av4.Gui.*;
import static org.junit.Assert.*;

import com.ralvirel.av4.image.AV4ImageWindowSVG;
import com.ralvirel.av4.properties.PropertiesFrame;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.video.FullscreenWindow;
import com.ralvirel.av4.video.LiveVideoWindow;
import com.ralvirel.av4.video.MovieWindow;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoDeviceFactory;
import com.ralvirel.video.VideoFormat;
import com.ralvirel.video.VideoRotation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ConnectException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Permission;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Implements LocalizableStrings so its constants, such as PROPS_SET_SERVER_PROPERTIES, can be
 * named without qualification.
 */
public class AV4FrameTest implements LocalizableStrings {
    /**
     * A fresh temporary folder for each test, for the picture and clip files the file menu opens.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Enumerated once for the whole class; cameras.get(0) is read directly, so at least one device
     * is expected.
     */
    static List<VideoDevice> cameras;
    /**
     * Set by start and used by tearDown and the helpers, so each test calls start first.
     */
    AV4Frame frame;

    @BeforeClass
    public static void setUpClass() {
	AV4Frame.init();
	// Show cameras on launch is switched on here, and tests that clear it set it back to true in
	// finally, so every test starts from this state.
	cameras = VideoDeviceFactory.enumerateVideoDevices();
	AV4Service.getInstance().setShowCamerasOnLaunch(true);
    }

    /** The main frame as main shows it; launch runs later (its message is modal). */
    AV4Frame start(List<VideoDevice> devices, boolean launch) throws Exception {
	// The frame is built and shown inside invokeAndWait, so it exists before invokeLater queues
	// launch behind it.
	edt(() -> {
	    frame = new AV4Frame(devices);
	    frame.setVisible(true);
	});
	// launch is queued rather than run here, because a modal message from it would block
	// invokeAndWait and with it the test thread.
	if (launch)
	    SwingUtilities.invokeLater(frame::launch);
	return frame;
    }

    /**
     * Waits for the first live window, then until it plays and its video has an HTTP image, which
     * tells the tests that frames are arriving.
     */
    LiveVideoWindow live() throws Exception {
	// The list is read twice so that an empty list yields null, which keeps await polling.
	LiveVideoWindow w = await(() -> frame.getLiveVideoWindows().isEmpty() ? null : frame.getLiveVideoWindows().get(0));
	await(() -> w.isPlaying() && w.getVideo().HTTPImage() != null);
	return w;
    }

    @After
    public void tearDown() throws Exception {
	// Runs on the event thread and undoes what any test may leave behind: fullscreen, the web
	// server and open live windows.
	edt(() -> {
	    frame.endFullscreen();
	    frame.setAV4ServerActive(false);
	    for (LiveVideoWindow w : frame.getLiveVideoWindows()) {
		// The fullscreen test changes the rotation; it is put back to NONE before the window is
		// disposed.
		w.setRotation(VideoRotation.NONE);
		w.dispose();
	    }
	    frame.dispose();
	});
    }

    @Test(timeout = 20000)
    public void startOpensTheCamerasLiveWindow() throws Exception {
	start(cameras, true);
	LiveVideoWindow w = live();
	// Menu 1 lists the cameras by device name; clicking the already open first camera must leave
	// exactly one live window, the same one.
	JMenu menu = frame.getJMenuBar().getMenu(1);
	assertEquals(cameras.get(0).getDeviceName(), menu.getItem(0).getText());
	edt(menu.getItem(0)::doClick);
	assertEquals(Arrays.asList(w), frame.getLiveVideoWindows());
	// Toolbar component 1 takes a snapshot, which opens an image window titled with the device
	// name, a space, then the date and time.
	edt(((AbstractButton) w.getToolbar().getComponent(1))::doClick);
	AV4ImageWindowSVG shot = showing(AV4ImageWindowSVG.class, null);
	String name = w.getDevice().getDeviceName() + " ";
	assertTrue(shot.getTitle(), shot.getTitle().startsWith(name));
	// The rest of the title must parse in the default date-time format and lie within 60000 ms,
	// one minute, of now.
	Date taken = DateFormat.getDateTimeInstance().parse(shot.getTitle().substring(name.length()));
	assertEquals((double) System.currentTimeMillis(), taken.getTime(), 60000);
	edt(shot::dispose);
    }

    @Test(timeout = 15000)
    public void noKnownCameraShowsTheNoCamerasMessage() throws Exception {
	// The property applies only to this enumeration and is cleared in finally, so later
	// enumerations in the JVM are unaffected; the list that comes back holds no known camera.
	System.setProperty("civil.cameras", "usb#vid_1234&pid_0001#1=Other");
	List<VideoDevice> none;
	try {
	    none = VideoDeviceFactory.enumerateVideoDevices();
	} finally {
	    System.clearProperty("civil.cameras");
	}
	start(none, true);
	// The option pane is found by its AV_NO_CAMERAS_FOUND text, and the OK button of its window
	// closes it.
	click(SwingUtilities.getWindowAncestor(showing(JOptionPane.class, BrandConstants.AV_NO_CAMERAS_FOUND.format())), "OK");
	assertTrue(frame.getLiveVideoWindows().isEmpty());
    }

    @Test(timeout = 15000)
    public void helpHasUpdaterItemsAndAboutWithBrandTextsAndVersion() throws Exception {
	// Without launch, no camera window or launch message gets in the way of the menus.
	start(cameras, false);
	JMenu help = frame.getJMenuBar().getMenu(2);
	// Help item 3 opens the about box; it is queued with invokeLater because the option pane is
	// modal and invokeAndWait would block until it closed.
	SwingUtilities.invokeLater(help.getItem(3)::doClick);
	JOptionPane about = showing(JOptionPane.class, BrandConstants.ABT_NAME.format());
	String text = about.getMessage().toString();
	assertTrue(text.contains(BrandConstants.ABT_EMAIL.format()));
	// The about text must end with the version label, a space and the service's version.
	assertTrue(text.endsWith(BrandConstants.ABT_VERSION.format() + " " + AV4Service.getInstance().getVersion()));
	click(SwingUtilities.getWindowAncestor(about), "OK");
	assertEquals(UPDATER_OPTIONS.format(), help.getItem(0).getText());
	assertEquals(UPDATER_CHECK.format(), help.getItem(1).getText());
    }

    @Test(timeout = 20000)
    public void exitStopsTheVideoWindowsAndEndsTheProgram() throws Exception {
	start(cameras, true);
	LiveVideoWindow w = live();
	// Carries the SecurityException message out of the event-thread lambda.
	String[] exit = new String[1];
	// This manager allows every permission but turns System.exit into a SecurityException carrying
	// the status, so the exit path runs its shutdown work without ending the test JVM.
	System.setSecurityManager(new SecurityManager() {
	    public void checkPermission(Permission perm) {
	    }

	    public void checkExit(int status) {
		throw new SecurityException("exit " + status);
	    }
	});
	try {
	    edt(() -> {
		try {
		    // File item 4 exits; the exception from checkExit is caught inside the event-thread
		    // task so it reaches the array instead of escaping from invokeAndWait.
		    frame.getJMenuBar().getMenu(0).getItem(4).doClick();
		} catch (SecurityException e) {
		    exit[0] = e.getMessage();
		}
	    });
	} finally {
	    // Removed in finally so that a failing click cannot leave exit blocked for later tests.
	    System.setSecurityManager(null);
	}
	// Status 0, together with the stopped and disposed live window and the disposed frame, shows
	// the shutdown ran before exit was called.
	assertEquals("exit 0", exit[0]);
	assertFalse(w.isPlaying());
	assertFalse(w.isDisplayable());
	assertFalse(frame.isDisplayable());
    }

    /**
     * Presses and releases the left button at the centre of a fullscreen button rectangle, taken
     * relative to the video component by subtracting its position; for example, a button at x 100
     * with width 40 and a video at x 20 give x = 100 + 20 - 20 = 100.
     */
    static void press(Component video, Rectangle button) throws Exception {
	int x = button.x + button.width / 2 - video.getX(), y = button.y + button.height / 2 - video.getY();
	edt(() -> {
	    // The events go straight to the video component, press then release, so no real mouse is
	    // used.
	    for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
		video.dispatchEvent(new MouseEvent(video, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	});
    }

    @Test(timeout = 20000)
    public void fullScreenButtonsActOnTheLiveWindowAndCloseReturnsTheVideo() throws Exception {
	start(cameras, true);
	LiveVideoWindow w = live();
	// Toolbar component 0 opens fullscreen, which moves the video component into the fullscreen
	// window.
	edt(((AbstractButton) w.getToolbar().getComponent(0))::doClick);
	FullscreenWindow fw = await(frame::getFullscreenWindow);
	Component video = w.getVideo();
	assertSame(fw, SwingUtilities.getWindowAncestor(video));
	// Until snapRect is non-empty the button rectangles are not set, and a press would hit
	// nothing.
	await(() -> !fw.snapRect.isEmpty());
	double brightness = w.getBrightness();
	press(video, fw.brIncRect);
	// Each brightness button steps by 0.1, so up and then down returns to the starting value.
	assertEquals(brightness + 0.1, w.getBrightness(), 1e-6);
	press(video, fw.brDecRect);
	assertEquals(brightness, w.getBrightness(), 1e-6);
	// The orientation button adds a horizontal and a vertical flip to the current rotation.
	VideoRotation turned = w.getRotation().add(VideoRotation.FLIP_HORIZONTAL).add(VideoRotation.FLIP_VERTICAL);
	press(video, fw.orientationRect);
	assertEquals(turned, w.getRotation());
	press(video, fw.snapRect);
	AV4ImageWindowSVG snapshot = showing(AV4ImageWindowSVG.class, null);
	edt(snapshot::dispose);
	// Closing fullscreen clears the frame's fullscreen window and returns the video to the live
	// window.
	press(video, fw.closeRect);
	assertNull(frame.getFullscreenWindow());
	assertSame(w, SwingUtilities.getWindowAncestor(video));
    }

    @Test(timeout = 20000)
    public void chosenResolutionRestartsTheVideoAndIsRememberedCancelKeepsIt() throws Exception {
	// The first camera's ID with two formats, so the resolution dialog has two entries to choose
	// between.
	VideoDevice device = new VideoDevice(cameras.get(0).getDeviceID(), "Two formats",
		Arrays.asList(new VideoFormat(320, 240), new VideoFormat(640, 480)));
	start(Collections.singletonList(device), true);
	LiveVideoWindow w = live();
	VideoFormat format = w.getFormat();
	// The chosen format is remembered in this node under the device's PID and under PID_object;
	// both keys are removed in finally.
	Preferences prefs = Preferences.userNodeForPackage(LiveVideoWindow.class);
	String pid = LiveVideoWindow.extractPID(device.getDeviceID());
	try {
	    // setVideoResolution shows a modal dialog, so it is queued and the test thread finds its
	    // combo box.
	    SwingUtilities.invokeLater(() -> frame.setVideoResolution(w));
	    JComboBox<?> cancelled = showing(JComboBox.class, null);
	    click(SwingUtilities.getWindowAncestor(cancelled), "Cancel");
	    await(() -> !cancelled.isShowing());
	    // Cancel keeps the very same format object and stores no preference.
	    assertSame(format, w.getFormat());
	    assertFalse(prefs.getBoolean(pid, false));
	    // Toolbar component 5 opens the same resolution dialog from the live window.
	    SwingUtilities.invokeLater(((AbstractButton) w.getToolbar().getComponent(5))::doClick);
	    JComboBox<?> formats = showing(JComboBox.class, null);
	    assertEquals(2, formats.getItemCount());
	    assertEquals(640, ((VideoFormat) formats.getSelectedItem()).getWidth());
	    edt(() -> formats.setSelectedIndex(0));
	    click(SwingUtilities.getWindowAncestor(formats), "OK");
	    // Choosing 320 by 240 restarts the video; the test waits until the frames are 320 wide.
	    await(() -> w.getVideo().HTTPImage().getWidth() == 320);
	    assertTrue(w.isPlaying());
	    LiveVideoWindow[] again = new LiveVideoWindow[1];
	    // A new window for this device, given the default format, opens at 240 high, so the choice
	    // is remembered across windows.
	    edt(() -> again[0] = new LiveVideoWindow(device, device.getDefaultVideoFormat()));
	    assertEquals(240, again[0].getFormat().getHeight());
	    edt(again[0]::dispose);
	} finally {
	    prefs.remove(pid);
	    prefs.remove(pid + "_object");
	}
    }

    /**
     * Reads the whole response as UTF-8; the stream is closed even when reading fails.
     */
    static String read(String url) throws Exception {
	try (InputStream in = new URL(url).openStream()) {
	    return new String(in.readAllBytes(), "UTF-8");
	}
    }

    @Test(timeout = 30000)
    public void webServerShowsTheOpenCamerasAndTheirPictures() throws Exception {
	start(cameras, true);
	LiveVideoWindow w = live();
	int port;
	// Port 0 gets a free port from the system; the socket is closed at once so the server can bind
	// to it.
	try (ServerSocket s = new ServerSocket(0)) {
	    port = s.getLocalPort();
	}
	frame.setAV4Port(port);
	frame.setAV4ServerActive(true);
	// The camera ID is URL-encoded, the form it takes in the server's links.
	String cam = URLEncoder.encode(w.getDevice().getDeviceID(), "UTF-8"), url = "http://localhost:" + port;
	// The index must link each open camera to /show in a new tab, labelled with the window title.
	assertTrue(read(url).contains("<a href='/show?cam=" + cam + "' target='_blank'>" + w.getTitle() + "</a>"));
	assertTrue(read(url + "/show?cam=" + cam).contains("/image?cam=" + cam));
	// The image address must return a picture that ImageIO can decode, 640 wide.
	assertEquals(640, ImageIO.read(new URL(url + "/image?cam=" + cam)).getWidth());
	frame.setAV4ServerActive(false);
	// Once stopped, the server must refuse connections; any exception other than ConnectException
	// fails the test.
	try {
	    read(url);
	    fail("still serving");
	} catch (ConnectException expected) {
	}
    }

    @Test(timeout = 20000)
    public void fileMenuOpensPropertiesAndPlaysAChosenVideo() throws Exception {
	start(cameras, false);
	JMenu file = frame.getJMenuBar().getMenu(0);
	// File item 2 opens the properties frame.
	edt(file.getItem(2)::doClick);
	PropertiesFrame properties = showing(PropertiesFrame.class, null);
	edt(properties::dispose);
	File picture = tmp.newFile("picture.png");
	// A real 30 by 20 PNG, so the image opener has a file it can read.
	ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
	// File item 0 shows a modal chooser, so the click is queued with invokeLater.
	SwingUtilities.invokeLater(file.getItem(0)::doClick);
	JFileChooser images = showing(JFileChooser.class, null);
	edt(() -> {
	    images.setSelectedFile(picture);
	    images.approveSelection();
	});
	AV4ImageWindowSVG opened = showing(AV4ImageWindowSVG.class, null);
	assertEquals("picture.png", opened.getTitle());
	edt(opened::dispose);
	// An empty file named clip.ogg; only the window title and the playing state are checked.
	File clip = tmp.newFile("clip.ogg");
	SwingUtilities.invokeLater(file.getItem(1)::doClick);
	JFileChooser chooser = showing(JFileChooser.class, null);
	edt(() -> {
	    chooser.setSelectedFile(clip);
	    chooser.approveSelection();
	});
	MovieWindow movie = showing(MovieWindow.class, null);
	assertTrue(movie.getTitle(), movie.getTitle().contains("clip.ogg"));
	await(movie::isPlaying);
	edt(movie::dispose);
    }

    PropertiesFrame properties() throws Exception {
	edt(frame.getJMenuBar().getMenu(0).getItem(2)::doClick);
	return showing(PropertiesFrame.class, null);
    }

    /** The check boxes: server active (administrators only), monitor aspect, show cameras on launch. */
    static List<JCheckBox> boxes(Container c, List<JCheckBox> found) {
	// Walks the tree depth first in component order, so the indexes follow the layout; a check
	// box's own children are not searched.
	for (Component child : c.getComponents())
	    if (child instanceof JCheckBox)
		found.add((JCheckBox) child);
	    else if (child instanceof Container)
		boxes((Container) child, found);
	return found;
    }

    @Test(timeout = 15000)
    public void propertiesSaveTheSettingsAndShowThemAgain() throws Exception {
	start(cameras, false);
	AV4Service service = AV4Service.getInstance();
	PropertiesFrame p = properties();
	List<JCheckBox> boxes = boxes(p, new ArrayList<JCheckBox>());
	// The server box is expected hidden, so the run is not an administrator's.
	assertFalse(boxes.get(0).isVisible());
	try {
	    edt(() -> {
		// Both boxes start true, so these clicks clear monitor aspect and show cameras on launch.
		boxes.get(1).doClick();
		boxes.get(2).doClick();
	    });
	    // Set saves the values and hides the frame, after which the service reports both settings
	    // off.
	    click(p, PROPS_SET_SERVER_PROPERTIES.format());
	    await(() -> !p.isShowing());
	    assertFalse(service.getUseFullscreenMonitorAspect());
	    assertFalse(service.getShowCamerasOnLaunch());
	    // This edit is left in the hidden frame and is not saved.
	    edt(() -> boxes.get(2).setSelected(true));
	    // properties() must give back the same frame instance, not a new one.
	    assertSame(p, properties());
	    // Showing again reloads the saved values over edits left in the hidden frame.
	    await(() -> !boxes.get(2).isSelected());
	    assertFalse(boxes.get(1).isSelected());
	} finally {
	    // Restores the two settings for the tests that follow.
	    service.setUseFullscreenMonitorAspect(true);
	    service.setShowCamerasOnLaunch(true);
	    edt(p::dispose);
	}
    }

    @Test(timeout = 15000)
    public void aPortThatIsNoNumberIsRefusedWithItsMessage() throws Exception {
	start(cameras, false);
	PropertiesFrame p = properties();
	JCheckBox show = boxes(p, new ArrayList<JCheckBox>()).get(2);
	// The port field shows for administrators only; here it is typed into as one would.
	edt(() -> {
	    // "80a" is not a number; show cameras is clicked too, so there is a change that must not
	    // be saved.
	    find(p, null, JFormattedTextField.class).setText("80a");
	    show.doClick();
	});
	click(p, PROPS_SET_SERVER_PROPERTIES.format());
	// The refusal message is found by its PROPS_PORT_INVALID text; after OK the frame stays open
	// and the show cameras setting is still true.
	JOptionPane message = showing(JOptionPane.class, PROPS_PORT_INVALID.format());
	click(SwingUtilities.getWindowAncestor(message), "OK");
	await(() -> !message.isShowing());
	assertTrue(p.isShowing());
	assertTrue(AV4Service.getInstance().getShowCamerasOnLaunch());
	edt(p::dispose);
    }

    @Test(timeout = 20000)
    public void aNewLanguageOffersTheRestartWhoseNowQuitsAndTakesEffectAfterIt() throws Exception {
	start(cameras, false);
	AV4Service service = AV4Service.getInstance();
	Locale before = service.getLocale(), jvm = Locale.getDefault(), german = new Locale("de", "DE");
	PropertiesFrame p = properties();
	// Stays -1 until checkExit records a status.
	int[] exit = { -1 };
	String[] menu = new String[1];
	System.setSecurityManager(new SecurityManager() {
	    public void checkPermission(Permission perm) {
	    }

	    public void checkExit(int status) {
		exit[0] = status;
		throw new SecurityException("exit " + status);
	    }
	});
	try {
	    // Choosing German in the language combo and pressing Set brings up a restart offer.
	    edt(() -> find(p, null, JComboBox.class).setSelectedItem(german));
	    click(p, PROPS_SET_SERVER_PROPERTIES.format());
	    JOptionPane offer = showing(JOptionPane.class, null);
	    // Option 0 restarts now: exit is called with 0 and blocked, the frame is disposed and the
	    // locale is saved as German.
	    click(SwingUtilities.getWindowAncestor(offer), offer.getOptions()[0].toString());
	    await(() -> exit[0] == 0);
	    assertFalse(frame.isDisplayable());
	    assertEquals(german, service.getLocale());
	    edt(() -> {
		// A frame built after the change shows the German file menu title, so the new language
		// applies to new frames.
		AV4Frame restarted = new AV4Frame(cameras);
		menu[0] = restarted.getJMenuBar().getMenu(0).getText();
		restarted.dispose();
	    });
	    assertEquals("Datei", menu[0]);
	} finally {
	    System.setSecurityManager(null);
	    // Both the service locale and the JVM default are put back for the tests that follow.
	    service.setLocale(before);
	    Locale.setDefault(jvm);
	    edt(p::dispose);
	}
    }

    @Test(timeout = 20000)
    public void aLanguageLeftForLaterCanBeChosenBackWhenTheDialogIsReopened() throws Exception {
	start(cameras, false);
	AV4Service service = AV4Service.getInstance();
	Locale before = service.getLocale(), jvm = Locale.getDefault();
	String set = PROPS_SET_SERVER_PROPERTIES.format();
	PropertiesFrame p = properties();
	try {
	    // German is chosen first and then the starting locale again; option 1 leaves the restart
	    // for later, and the frame must reopen each time so the language can be chosen back.
	    for (Locale chosen : new Locale[] { new Locale("de", "DE"), before }) {
		edt(() -> find(p, null, JComboBox.class).setSelectedItem(chosen));
		click(p, set);
		JOptionPane offer = showing(JOptionPane.class, null);
		click(SwingUtilities.getWindowAncestor(offer), offer.getOptions()[1].toString());
		await(() -> !p.isShowing());
		assertEquals(chosen, service.getLocale());
		assertSame(p, properties());
	    }
	} finally {
	    service.setLocale(before);
	    Locale.setDefault(jvm);
	    edt(p::dispose);
	}
    }
}
