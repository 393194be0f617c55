package com.ralvirel.av4.dialog;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.util.StringUtils;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Modal chooser of a video file to play.
 */
public class OpenVideoDialog implements LocalizableStrings {
	private final JFileChooser chooser = new JFileChooser();
	private File selectedFile;

	public OpenVideoDialog() {
		chooser.setDialogTitle(StringUtils.replaceHTML(VT_OPEN_VIDEO.format()));
		chooser.setFileFilter(new FileNameExtensionFilter("Video files", "ogg", "ogv", "avi",
				"mp4", "mov", "mpg", "mpeg", "wmv", "mkv", "webm", "flv"));
	}

	/**
	 * Showing blocks until a file is chosen or the dialog is closed.
	 */
	public void setVisible(boolean visible) {
		if (visible)
			selectedFile = chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION
					? chooser.getSelectedFile() : null;
	}

	/**
	 * The chosen file, or null when the dialog was cancelled.
	 */
	public File getSelectedFile() {
		return selectedFile;
	}
}
