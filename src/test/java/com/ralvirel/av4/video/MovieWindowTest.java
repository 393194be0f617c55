/*
 * Drives MovieWindow through its PlaybackPanel using the statically imported Gui helpers edt,
 * find, await, showing and click. open builds and shows the window on the EDT and then finds the
 * panel. button looks up a panel button by its localized label, and the awaits treat a null result
 * as that label not being shown yet, which is how the PLAY and PAUSE swap is observed. tearDown
 * stops and disposes any window a test opened, and the last test checks ClockFormatter on its own.
 */
package com.ralvirel.av4.video;

import static com.ralvirel.av4.Gui.*;
import static org.junit.Assert.*;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.image.AV4ImageWindowSVG;
import com.ralvirel.av4.resource.MessageProperty;
import com.ralvirel.av4.settings.PlaybackPanel;
import com.ralvirel.util.ClockFormatter;

import java.awt.Window;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.gstreamer.ClockTime;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MovieWindowTest implements LocalizableStrings {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    MovieWindow movie;
    PlaybackPanel panel;

    @BeforeClass
    public static void setUpClass() {
	AV4Frame.init();
    }

    void open(File file) throws Exception {
	edt(() -> {
	    movie = new MovieWindow();
	    movie.addListener(VideoEvent.class, new VideoEventHandler());
	    movie.setVideoFile(file);
	    movie.pack();
	    movie.setVisible(true);
	});
	// find runs only after edt has returned, so the window already exists; a null name matches by
	// type alone.
	panel = find(movie, null, PlaybackPanel.class);
    }

    /**
     * Matches on the formatted localized text, so the lookup follows whatever label the current
     * locale gives.
     */
    JButton button(MessageProperty text) {
	return find(panel, text.format(), JButton.class);
    }

    @After
    public void tearDown() throws Exception {
	// movie stays null when open fails before assigning it, hence the guard.
	if (movie != null)
	    edt(() -> {
		movie.stop();
		movie.dispose();
	    });
    }

    @Test(timeout = 15000)
    public void playPauseSeekAndStopThroughThePlaybackPanel() throws Exception {
	open(tmp.newFile("clip.ogg"));
	JSlider slider = find(panel, null, JSlider.class);
	// The method reference evaluates button(PLAY) on the test thread before edt runs doClick, so a
	// missing button throws here rather than on the EDT.
	edt(button(VideoPlaybackActions.PLAY)::doClick);
	// PAUSE replaces PLAY only once playback has started, so both conditions are polled together.
	await(() -> movie.isPlaying() && button(VideoPlaybackActions.PAUSE) != null);
	edt(button(VideoPlaybackActions.PAUSE)::doClick);
	await(() -> button(VideoPlaybackActions.PLAY) != null);
	assertFalse(movie.isPlaying());
	// The user presses the slider and lets it go at one second.
	edt(() -> {
	    for (MouseListener l : slider.getMouseListeners())
		if (l.getClass().getEnclosingClass() == PlaybackPanel.class)
		    l.mousePressed(null);
	    slider.setValue(1);
	});
	// The video time in nanoseconds divided by 1e9 must be 1.0 second, within 0.01.
	assertEquals(1.0, movie.getVideoTime().toNanos() / 1e9, 0.01);
	JButton stop = button(VideoPlaybackActions.STOP);
	assertTrue(stop.isEnabled());
	// Stopping is expected to disable STOP and reset the slider to 0 in the same click.
	edt(stop::doClick);
	assertFalse(movie.isPlaying());
	assertFalse(stop.isEnabled());
	assertEquals(0, slider.getValue());
    }

    @Test(timeout = 15000)
    public void aMissingFileShowsTheNotFoundErrorOnce() throws Exception {
	File missing = new File(tmp.getRoot(), "missing.ogg");
	open(missing);
	AtomicInteger errors = new AtomicInteger();
	// Each bus error increments the count, so the two play calls below must produce two errors
	// while only one dialog opens.
	panel.getPlayer().getPipeline().getBus().connect((source, code, message) -> errors.incrementAndGet());
	edt(() -> {
	    movie.play();
	    movie.play();
	});
	// Waits for a dialog whose message is NO_SUCH_FILE formatted with the absolute path.
	JOptionPane error = showing(JOptionPane.class,
		VideoPlaybackErrors.NO_SUCH_FILE.format(missing.getAbsolutePath()));
	click(SwingUtilities.getWindowAncestor(error), "OK");
	await(() -> errors.get() == 2 && !error.isShowing());
	// No showing window may still hold a JOptionPane, which proves the second error did not open a
	// second dialog.
	for (Window w : Window.getWindows())
	    assertFalse(w.isShowing() && find(w, null, JOptionPane.class) != null);
	assertFalse(button(VideoPlaybackActions.PLAY).isEnabled());
    }

    @Test(timeout = 15000)
    public void aSnapshotOpensAnImageWindowTitledWithTheMovieAndPosition() throws Exception {
	open(tmp.newFile("clip.ogg"));
	edt(movie::play);
	AbstractButton snapshot = (AbstractButton) movie.getToolbar().getComponent(2);
	boolean[] enabled = new boolean[2];
	// Both states are read in the same EDT task as the click, so they show the toolbar before any
	// later EDT event can re-enable the button.
	edt(() -> {
	    snapshot.doClick();
	    enabled[0] = snapshot.isEnabled();
	    enabled[1] = movie.getToolbar().getComponent(1).isEnabled();
	});
	// The snapshot button, not full screen, waits for the picture.
	assertFalse(enabled[0]);
	assertTrue(enabled[1]);
	AV4ImageWindowSVG image = showing(AV4ImageWindowSVG.class, null);
	edt(image::dispose);
	// The title is the movie title, a space and the position as a clock; a snapshot within the
	// first ten seconds starts with "0:00:0".
	assertTrue(image.getTitle(), image.getTitle().startsWith(movie.getTitle() + " 0:00:0"));
	await(snapshot::isEnabled);
    }

    @Test
    public void clockFormatsHoursMinutesAndSeconds() {
	// 3725 s is 1 h (3600) + 2 min (120) + 5 s, giving "1:02:05": hours unpadded, minutes and
	// seconds two digits; NONE and null both format as zero.
	assertEquals("1:02:05", ClockFormatter.format(ClockTime.fromSeconds(3725)));
	assertEquals("0:00:00", ClockFormatter.format(ClockTime.NONE));
	assertEquals("0:00:00", ClockFormatter.format(null));
    }
}
