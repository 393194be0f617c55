/*
 * Wraps a GStreamer PlayBinMediaPlayer in a video window that shows the movie in the inherited
 * video component, with a playback settings tab and a toolbar for opening files, fullscreen and
 * snapshots. The constructor runs init once; init builds the player, points its video sink at the
 * window's video element, and registers toolbar, focus and close listeners. Opening a file goes
 * selectFile, then setVideoFile, then setVideoURI, which records the URI, retitles the window,
 * stops playback and hands the URI to the playback panel; play then starts it. Closing the window
 * stops the player first.
 */
package com.ralvirel.av4.video;

import com.ralvirel.av4.AV4FrameOSX;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.dialog.OpenVideoDialog;
import com.ralvirel.av4.settings.PlaybackPanel;
import com.ralvirel.av4.system.AudioEnumerator;
import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.listener.EchoListener;

import fr.zallavel.glips.URIEncoderDecoder;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.gstreamer.ClockTime;
import org.gstreamer.Gst;
import org.gstreamer.media.PlayBinMediaPlayer;
import org.gstreamer.swing.SwingExecutorService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays back a movie.
 */
public class MovieWindow extends VideoWindow implements LocalizableStrings {
	/**
	 * Created in init, which the constructor always calls; every playback method here delegates to
	 * it.
	 */
	private PlayBinMediaPlayer player;
	private PlaybackPanel playbackPanel;
	/**
	 * Last URI passed to setVideoURI; null means no movie is loaded and the title shows
	 * TITLE_NO_MOVIE.
	 */
	private URI currentVideo;

	static final Logger logger = LoggerFactory.getLogger(MovieWindow.class);

	public MovieWindow() {
		super(LocalizableStrings.MoviePlayerConstants.TITLE_NO_MOVIE.format(),
				VideoToolbar.VideoButton.OPEN_FILE,
				VideoToolbar.VideoButton.FULLSCREEN,
				VideoToolbar.VideoButton.SNAPSHOT);
		init();
	}

	private void init() {
		// A Swing component has one parent at a time, so the shared menu bar is attached here and
		// attached again on every focus gain.
		if (OS.current().equals(OS.MAC)) {
			setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
		}

		// Tab 0 comes from the superclass; inserting the playback tab at index 0 below moves it to
		// index 1, so the playback tab is the one selected.
		getTabbedPane().setTitleAt(0,
				LocalizableStrings.MoviePlayerConstants.MOVIEPLAYER_OPTIONS.format());

		player = new PlayBinMediaPlayer("player", new SwingExecutorService());

		// Routing decoded frames into this window's video element is what makes the movie appear
		// inside the window rather than elsewhere.
		player.setVideoSink(getVideo().getElement());

		if (OS.current().equals(OS.WINDOWS)) {
			// Drop the audio sink when no sound device is present
			AudioEnumerator ae = new AudioEnumerator();
			if (!ae.SoundRenderingDevicesPresent())
				player.setAudioSink(null);
		}

		getToolbar().addVideoListener(new ToolbarListener());

		// Built from the same player instance, so the panel's controls act on what this window
		// plays.
		playbackPanel = new PlaybackPanel(player);

		getTabbedPane().insertTab(
				LocalizableStrings.MoviePlayerConstants.MOVIEPLAYER_PLAYBACK.format(), null,
				playbackPanel, null, 0);
		getTabbedPane().setSelectedIndex(0);

		addWindowFocusListener(new WindowFocusListener() {
			public void windowLostFocus(WindowEvent e) {
				logger.debug("MovieWindow lost focus");
			}

			public void windowGainedFocus(WindowEvent e) {
				logger.debug("MovieWindow gained focus");
				if (OS.current().equals(OS.MAC)) {
					setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
				}
			}
		});

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Stops the pipeline before the default close handling runs, so playback does not
				// continue after the window goes away.
				stop();
				super.windowClosing(e);
			}
		});

	}

	public URI getVideoURI() {
		return currentVideo;
	}

	/**
	 * Takes the text after the last '/' of the path as the title: "/movies/clip.ogg" gives
	 * "clip.ogg"; a path with no slash gives lastIndexOf -1, plus 1 is 0, so the whole path. A
	 * null URI sets the no-movie title and passes null to the panel. Only a playing player is
	 * stopped here.
	 */
	public void setVideoURI(URI videoURI) {
		currentVideo = videoURI;
		if (currentVideo != null) {
			String lastPart = currentVideo.getPath();
			lastPart = currentVideo.getPath().substring(
					currentVideo.getPath().lastIndexOf('/') + 1);
			setTitle(LocalizableStrings.MoviePlayerConstants.TITLE_MOVIE_STOPPED
					.format(lastPart));
		} else
			setTitle(LocalizableStrings.MoviePlayerConstants.TITLE_NO_MOVIE.format());

		if (player.isPlaying())
			player.stop();

		playbackPanel.setVideoURI(videoURI);
	}

	public void setVideoURI(String uri) {
		// URI.create throws IllegalArgumentException for a malformed string.
		setVideoURI(URI.create(uri));
	}

	public void setVideoFile(File videoFile) {
		if (videoFile != null) {
			if (OS.current().equals(OS.WINDOWS)) {
				setVideoURI("file:///"
						+ URIEncoderDecoder.encode(videoFile.getAbsolutePath()
								.replace('\\', '/')));
			} else {
				setVideoURI(videoFile.toURI());
			}
		} else
			setVideoURI((URI) null);
	}

	public void setVideoFile(String videoFile) {
		setVideoFile(new File(videoFile));
	}

	public ClockTime getVideoTime() {
		// Asks the pipeline directly for its current position.
		return player.getPipeline().queryPosition();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void pause() {
		player.pause();
	}

	public void play() {
		player.play();
	}

	public void stop() {
		player.stop();
	}

	/**
	 * Serves both as toolbar listener and as the snapshot callback, so a snapshot request and its
	 * result are handled by the same object.
	 */
	private class ToolbarListener implements VideoToolbarListener,
			AV4VideoComponent.SnapshotCallback {
		public void onVideoAction(VideoToolbarEvent event) {
			switch (event.getAction()) {
			case FULLSCREEN:
				fireVideoEvent(new VideoEvent.FullscreenRequestEvent(MovieWindow.this));
				break;
			case SNAPSHOT:
				takeSnapshot();
				break;
			case OPEN_FILE:
				selectFile();
				break;
			default:
				break;
			}
		}

		/**
		 * The snapshot button (component 2) is re-enabled only here, so it stays disabled until the snapshot arrives.
		 */
		public void onSnapshot(BufferedImage snapshot) {
			getToolbar().getComponent(2).setEnabled(true);
			fireVideoEvent(new VideoEvent.SnapshotEvent(MovieWindow.this, snapshot));
		}

		/**
		 * Reads the selection as soon as setVisible returns; a null selection leaves the current
		 * video untouched, otherwise the file is loaded and played at once.
		 */
		public void selectFile() {
			OpenVideoDialog dlg = new OpenVideoDialog();
			dlg.setVisible(true);
			File f = dlg.getSelectedFile();
			if (f != null) {
				MovieWindow.this.setVideoFile(f);
				MovieWindow.this.play();
			}			
		}
		
		private void takeSnapshot() {
			getToolbar().getComponent(2).setEnabled(false);
			// Passes this listener as the callback, so the image arrives in onSnapshot.
			getVideo().takeSnapshot(this);
		}
	}

	/**
	 * Test entry point for Windows: loads the listed native libraries in list order, then every
	 * other file in the plugin directory that is neither already loaded nor named in the
	 * blacklist, initialises GStreamer with that plugin path, and opens the window on the event
	 * thread.
	 */
	public static void main(String[] args) {
		// For testing
		// Load GStreamer on windows
		String gstLoc = "C:\\workspace\\av4\\lib\\gstreamer-working-041309";
		List<String> locs = Arrays.asList(new String[] {
				gstLoc + "\\bin\\libglib-2.0-0.dll",
				gstLoc + "\\bin\\libgthread-2.0-0.dll",
				gstLoc + "\\bin\\libgmodule-2.0-0.dll",
				gstLoc + "\\bin\\iconv.dll", gstLoc + "\\bin\\zlib1.dll",
				gstLoc + "\\bin\\libxml2.dll",
				gstLoc + "\\bin\\libgobject-2.0-0.dll",
				gstLoc + "\\bin\\libgstreamer-0.10.dll",
				gstLoc + "\\bin\\libgstbase-0.10.dll",
				gstLoc + "\\bin\\libgstapp-0.10.dll",
				gstLoc + "\\lib\\gstreamer-0.10\\libgstcoreelements.dll",
				gstLoc + "\\bin\\libgstinterfaces-0.10.dll",
				gstLoc + "\\bin\\libgstvideo-0.10.dll",
				gstLoc + "\\lib\\gstreamer-0.10\\libgstvideoflip.dll",
				gstLoc + "\\bin\\libgstaudio-0.10.dll",
				gstLoc + "\\bin\\libgsttag-0.10.dll",
				gstLoc + "\\bin\\libgstriff-0.10.dll",
				gstLoc + "\\lib\\gstreamer-0.10\\libgstavi.dll",
				gstLoc + "\\bin\\libgstdshow-0.10.dll",
				gstLoc + "\\lib\\gstreamer-0.10\\libdshowsrcwrapper.dll",
				gstLoc + "\\bin\\liboil-0.3-0.dll",
				gstLoc + "\\lib\\gstreamer-0.10\\libgstaudioresample.dll",
				gstLoc + "\\bin\\libgstpbutils-0.10.dll",
				gstLoc + "\\lib\\gstreamer-0.10\\libgstplaybin.dll",
				gstLoc + "\\bin\\libgstdataprotocol-0.10.dll",
				gstLoc + "\\bin\\libogg.dll",
				gstLoc + "\\lib\\gstreamer-0.10\\libgstogg.dll",
				gstLoc + "\\bin\\libgstcontroller-0.10.dll",
				gstLoc + "\\lib\\gstreamer-0.10\\libgstvolume.dll",
				gstLoc + "\\lib\\gstreamer-0.10\\libgstapp.dll",
				gstLoc + "\\lib\\gstreamer-0.10\\libgsttheora.dll",
				gstLoc + "\\lib\\gstreamer-0.10\\libgstvorbis.dll" });

		List<String> blacklist = Arrays.asList(new String[] {
				"libgstasfdemux.dll", "libgstcamerabin.dll", "libgstfaac.dll",
				"libgstgl.dll", "libgstmms.dll", "libgstqtdemux.dll",
				"libgstrtp.dll", "libgstrtpmanager.dll", "libgstrtsp.dll",
				"libgstspectrum.dll", "libgstspeex.dll", "libgstudp.dll",
				"libgstxvid.dll" });

		for (String location : locs) {
			System.load(location);
		}

		System.out.println(blacklist);

		File f = new File(gstLoc + "/lib/gstreamer-0.10");
		// Matches on the absolute path against locs and on the bare file name against the
		// blacklist.
		for (File child : f.listFiles()) {
			if (!locs.contains(child.getAbsolutePath())
					&& !blacklist.contains(child.getName())) {
				System.out.println("Loading: " + child.getAbsolutePath());
				System.load(child.getAbsolutePath());
			}

		}

		// The argument string holds no spaces, so splitting yields a single plugin-path argument.
		Gst.init("AV4", ("--gst-plugin-path=" + gstLoc + "\\lib\\gstreamer-0.10")
				.split(" "));

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final MovieWindow frame = new MovieWindow();
				frame.setPreferredSize(new Dimension(640, 480));
				// Once the window is closed, stops playback, shuts GStreamer down and ends the
				// process.
				frame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosed(WindowEvent e) {
						frame.stop();
						Gst.deinit();
						System.exit(0);
					}
				});
				frame.pack();
				frame.setVisible(true);
				// Echoes messages from the pipeline's bus.
				EchoListener.echoMessages(frame.player.getPipeline().getBus());
				frame
						.setVideoFile("C:\\Documents and Settings\\user\\My Documents\\aaa.ogg");
				frame.play();

			}
		});
	}

}
