package com.ralvirel.av4.dialog;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.encoder.TimeLapseEncoder;
import com.ralvirel.util.StringUtils;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Modal chooser of the file a time-lapse is recorded to: a zip of stills, or an Ogg movie played
 * at the playback rate.
 */
public class TimeLapseRecordDialog implements LocalizableStrings {
	private boolean movie;
	private int timeRate = 1;
	private int playbackFPS = 1;
	private SinkWrapper encoder;

	public void setMovieFormat(boolean movie) {
		this.movie = movie;
	}

	/** Seconds between the pictures. */
	public void setTimeRate(int seconds) {
		timeRate = seconds;
	}

	/** Frames a second of the movie. */
	public void setPlaybackFPS(int fps) {
		playbackFPS = fps;
	}

	/**
	 * Showing blocks until a file is chosen (which makes the encoder) or the chooser is closed.
	 */
	public void setVisible(boolean visible) {
		if (!visible)
			return;
		String ext = movie ? "ogg" : "zip";
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(StringUtils.replaceHTML(TIMELAPSE_TITLE.format()));
		chooser.setFileFilter(new FileNameExtensionFilter(
				movie ? MOVIEFORMAT_TITLE.format() : STILLFORMAT_TITLE.format(), ext));
		chooser.setSelectedFile(new File(System.getProperty("user.home"), "timelapse." + ext));
		encoder = null;
		if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			if (!file.getName().toLowerCase().endsWith("." + ext))
				file = new File(file.getPath() + "." + ext);
			encoder = movie ? new TimeLapseEncoder(file, timeRate, playbackFPS, null)
					: new TimeLapseEncoder(file, timeRate);
		}
	}

	/**
	 * The time-lapse encoder for the chosen file, or null when the chooser was cancelled.
	 */
	public SinkWrapper getSelectedEncoder() {
		return encoder;
	}
}
