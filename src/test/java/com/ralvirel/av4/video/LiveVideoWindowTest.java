/*
 * Drives a real LiveVideoWindow on the first video device found, through the Gui helpers edt,
 * await, find, showing and click. The tests cover keyboard shortcuts, per-camera rotation memory,
 * the colour balance and zoom tabs, recording a movie, recording a time-lapse zip, the time-lapse
 * interval dialog, and the formats the shorter constructors choose. open builds and starts a
 * window on the event thread and waits for video. It keeps the window so tearDown can reset its
 * rotation and dispose it. One test checks PID extraction by starting a second JVM that reports
 * itself as Windows.
 */
package com.ralvirel.av4.video;

import static com.ralvirel.av4.Gui.*;
import static org.junit.Assert.*;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.dialog.VideoRecordDialog;
import com.ralvirel.av4.settings.ColorBalancerPanel;
import com.ralvirel.av4.settings.ZoomPanel;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoDeviceFactory;
import com.ralvirel.video.VideoFormat;
import com.ralvirel.video.VideoRotation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.prefs.Preferences;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LiveVideoWindowTest implements LocalizableStrings {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    static VideoDevice camera;
    LiveVideoWindow window;
    /**
     * Listeners add events here while the test thread polls the list, so a list that is safe to
     * read during writes is used.
     */
    final List<VideoEvent> events = new CopyOnWriteArrayList<VideoEvent>();

    @BeforeClass
    public static void setUpClass() {
	AV4Frame.init();
	// The first enumerated device is used by every test; with no device, get(0) throws and the
	// class fails in setup.
	camera = VideoDeviceFactory.enumerateVideoDevices().get(0);
    }

    LiveVideoWindow open() throws Exception {
	// The one-element array lets the lambda run on the event thread hand the new window back.
	LiveVideoWindow[] w = new LiveVideoWindow[1];
	edt(() -> {
	    w[0] = new LiveVideoWindow(camera, camera.getDefaultVideoFormat());
	    w[0].addListener(VideoEvent.class, events::add);
	    w[0].setVisible(true);
	    w[0].play();
	});
	// Tests start only once getVideo().HTTPImage() returns true.
	await(() -> w[0].getVideo().HTTPImage());
	return window = w[0];
    }

    @After
    public void tearDown() throws Exception {
	if (window != null)
	    edt(() -> {
		// Rotation is saved per camera, so it is reset before closing. Otherwise the next test
		// would open the camera already rotated.
		window.setRotation(VideoRotation.NONE);
		window.stop();
		window.dispose();
	    });
    }

    /** Live toolbar: 2 record (or stop), 3 time-lapse (or stop), 4 document orientation. */
    static void button(Container bar, int index) {
	// The click is queued rather than run and waited for, because some buttons open modal dialogs
	// that would block until closed.
	SwingUtilities.invokeLater(((AbstractButton) bar.getComponent(index))::doClick);
    }

    /** The time-lapse interval dialog. */
    static JDialog dialog() throws Exception {
	// The interval dialog is found as the window holding its speed-up label.
	return (JDialog) SwingUtilities.getWindowAncestor(showing(JLabel.class, TIMELAPSE_SPEEDUP_LABEL.format()));
    }

    void key(int code) throws Exception {
	JTabbedPane tabs = window.getTabbedPane();
	// Each shortcut is sent as a Ctrl+Shift key press to the tabbed pane on the event thread.
	edt(() -> tabs.dispatchEvent(new KeyEvent(tabs, KeyEvent.KEY_PRESSED, 0,
		InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test(timeout = 15000)
    public void keysDoFullScreenSnapshotDocumentOrientationAndZoomTab() throws Exception {
	open();
	key(KeyEvent.VK_F);
	key(KeyEvent.VK_S);
	key(KeyEvent.VK_D);
	key(KeyEvent.VK_O);
	// F and S each raise one event, full screen and then snapshot. D and O change state instead: D
	// flips both axes for document orientation and O selects the zoom tab.
	await(() -> events.size() == 2);
	assertTrue(events.get(0) instanceof VideoEvent.FullscreenRequestEvent);
	assertEquals(640, ((VideoEvent.SnapshotEvent) events.get(1)).getSnapshot().getWidth());
	assertEquals(VideoRotation.FLIP_HORIZONTAL.add(VideoRotation.FLIP_VERTICAL), window.getRotation());
	assertTrue(window.getTabbedPane().getSelectedComponent() instanceof ZoomPanel);
    }

    @Test(timeout = 15000)
    public void rotationIsRestoredPerCameraAndBalanceAndZoomTabsAct() throws Exception {
	open();
	// Index 1 of the rotate toolbar turns the video clockwise, and toolbar index 4 then adds both
	// flips.
	button(find(window.getTabbedPane(), null, RotateVideoToolbar.class), 1); // rotate clockwise
	button(window.getToolbar(), 4);
	VideoRotation expected = VideoRotation.ROTATE_CLOCKWISE_90.add(VideoRotation.FLIP_HORIZONTAL)
		.add(VideoRotation.FLIP_VERTICAL);
	// The clicks were only queued, so the result is polled for.
	await(() -> window.getRotation() == expected);
	assertEquals(expected, window.getSource().getRotation());
	edt(() -> {
	    window.stop();
	    window.dispose();
	});
	// Reopening the same camera must bring back the rotation saved when the previous window
	// closed.
	open();
	assertEquals(expected, window.getRotation());
	JSlider brightness = find(find(window.getTabbedPane(), null, ColorBalancerPanel.class), null, JSlider.class);
	edt(() -> brightness.setValue(75));
	// A slider value of 75 reads back as a brightness of 0.5.
	assertEquals(0.5, window.getBrightness(), 1e-6);
	// Choosing no zoom turns fit-to-panel off.
	click(window, ZoomPanelConstants.NO_ZOOM.format());
	await(() -> !window.getVideo().isFitToPanel());
    }

    @Test(timeout = 20000)
    public void recordWritesTheMovieWithProgressAtTheEnd() throws Exception {
	open();
	File movie = new File(tmp.getRoot(), "clip.avi");
	// The first recording dialog is cancelled. It rejects an unknown sound input, ends with no
	// encoder selected and starts no recording.
	button(window.getToolbar(), 2);
	VideoRecordDialog cancelled = showing(VideoRecordDialog.class, null);
	assertFalse(cancelled.setDefaultDevice("No such sound input"));
	click(cancelled, TIMELAPSE_B_Cancel.format());
	await(() -> !cancelled.isShowing());
	assertNull(cancelled.getSelectedEncoder());
	assertFalse(window.isRecording());
	button(window.getToolbar(), 2);
	VideoRecordDialog dialog = showing(VideoRecordDialog.class, null);
	edt(() -> {
	    // The AVI format and the target path are chosen on the event thread before OK.
	    find(dialog, null, JComboBox.class).setSelectedItem("AVI");
	    find(dialog, null, JTextField.class).setText(movie.getPath());
	});
	click(dialog, TIMELAPSE_B_OK.format());
	await(window::isRecording);
	// The pause lets some frames reach the file before recording stops.
	Thread.sleep(300);
	button(window.getToolbar(), 2);
	// The record button is enabled again once encoding has finished.
	await(() -> !window.isRecording() && window.getToolbar().getComponent(2).isEnabled());
	assertTrue(movie.length() > 0);
	// Frame.getFrames lists frames the application created, so the encoding progress frame shows
	// up by its title.
	assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> LVW_FINISH_ENCODING.format().equals(f.getTitle())));
    }

    @Test(timeout = 20000)
    public void timeLapseRecordsStillsUntilStopped() throws Exception {
	open();
	File zip = new File(tmp.getRoot(), "lapse.zip");
	// Button 3 opens the interval dialog. OK there leads to a file chooser, which is given the zip
	// path and approved.
	button(window.getToolbar(), 3);
	click(dialog(), TIMELAPSE_B_OK.format());
	JFileChooser chooser = showing(JFileChooser.class, null);
	edt(() -> {
	    chooser.setSelectedFile(zip);
	    chooser.approveSelection();
	});
	await(window::isRecording);
	// Recording runs for 1.2 seconds, and the zip must then hold at least one still entry.
	Thread.sleep(1200);
	button(window.getToolbar(), 3);
	await(() -> !window.isRecording() && window.getToolbar().getComponent(3).isEnabled());
	try (ZipFile stills = new ZipFile(zip)) {
	    assertTrue(stills.size() >= 1);
	}
    }

    @Test(timeout = 15000)
    public void speedUpIsIntervalTimesPlaybackRateForMoviesCancelRecordsNothing() throws Exception {
	open();
	button(window.getToolbar(), 3);
	JDialog interval = dialog();
	List<JSpinner> spinners = new ArrayList<JSpinner>();
	// The spinners are taken in the order they were added to the content pane.
	for (Component c : interval.getContentPane().getComponents())
	    if (c instanceof JSpinner)
		spinners.add((JSpinner) c);
	edt(() -> {
	    // With the movie format chosen, the speed-up label shows 3 × 4 = 12, printed as "12x".
	    find(interval, MOVIEFORMAT_TITLE.format(), AbstractButton.class).doClick();
	    spinners.get(0).setValue(3);
	    spinners.get(1).setValue(4);
	});
	assertNotNull(find(interval, "12x", JLabel.class));
	// The still format has no playback rate, so the speed-up label disappears.
	edt(() -> find(interval, STILLFORMAT_TITLE.format(), AbstractButton.class).doClick());
	assertNull(find(interval, "12x", JLabel.class));
	click(interval, TIMELAPSE_B_Cancel.format());
	await(() -> !interval.isShowing());
	// The pause gives a wrongly started recording time to show before the check.
	Thread.sleep(300);
	assertFalse(window.isRecording());
    }

    @Test(timeout = 15000)
    public void theShorterConstructorsKeepTheFormatSavedForTheCamera() throws Exception {
	List<LiveVideoWindow> made = new ArrayList<LiveVideoWindow>();
	// The no-argument constructor is wrapped in a FutureTask so it runs on the event thread and
	// its result can be read afterwards.
	FutureTask<LiveVideoWindow> first = new FutureTask<LiveVideoWindow>(LiveVideoWindow::new);
	try {
	    edt(() -> {
		made.add(new LiveVideoWindow(camera));
		// Saving 320x240 for this camera changes what later windows pick. The first window, made
		// before the save, keeps the default 640.
		made.get(0).updatePreferences(new VideoFormat(320, 240));
		made.add(new LiveVideoWindow(camera));
		first.run();
	    });
	    made.add(first.get());
	    assertEquals(640, made.get(0).getFormat().getWidth());
	    assertEquals(320, made.get(1).getFormat().getWidth());
	    assertEquals(320, made.get(2).getFormat().getWidth());
	} finally {
	    // The saved entry for this camera is removed so later runs start from the default format.
	    Preferences.userNodeForPackage(LiveVideoWindow.class).remove(LiveVideoWindow.extractPID(camera.getDeviceID()));
	    edt(() -> made.forEach(Window::dispose));
	}
    }

    /** Prints the ids' pids, for the pid test's Windows JVM. */
    public static void main(String[] ids) {
	// The child JVM runs this main; the brackets make an empty PID visible as [].
	for (String id : ids)
	    System.out.println("[" + LiveVideoWindow.extractPID(id) + "]");
    }

    @Test(timeout = 30000)
    public void pidIsThePidPartOfTheDeviceIdOnWindowsOnly() throws Exception {
	// In this JVM the ID yields no PID, even though it contains pid_2573.
	assertEquals("", LiveVideoWindow.extractPID("usb#vid_0c45&pid_2573&mi_00"));
	// OS reads os.name once per JVM.
	File prefs = tmp.newFolder("prefs", ".systemPrefs").getParentFile();
	Process windows = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dos.name=Windows 10",
		"-Djava.util.prefs.PreferencesFactory=java.util.prefs.FileSystemPreferencesFactory",
		"-Djava.util.prefs.systemRoot=" + prefs, "-Djava.util.prefs.userRoot=" + prefs,
		"-cp", System.getProperty("java.class.path"), getClass().getName(),
		"usb#vid_0c45&pid_2573&mi_00#7", "usb#vid_249d&pid_c103", "usb#vid_249d").redirectErrorStream(true).start();
	// The error stream is merged in, so any failure of the child appears in the assertion message.
	String out = new String(windows.getInputStream().readAllBytes());
	assertTrue(out, out.contains("[pid_2573]") && out.contains("[pid_c103]") && out.contains("[]"));
    }
}
