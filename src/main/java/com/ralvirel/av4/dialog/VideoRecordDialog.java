/*
 * Modal dialog that gathers a target path, a container format and an optional sound capture
 * device, and turns them into an encoder when OK is pressed. The caller calls setVisible(true),
 * which blocks, and then reads getSelectedEncoder. Choosing a format, or a file through Browse,
 * rewrites the path's extension to match the format. setDefaultDevice can preselect a sound input
 * before the dialog is shown.
 */
package com.ralvirel.av4.dialog;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.MessageProperty;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.encoder.AviEncoder;
import com.ralvirel.gst.encoder.OggEncoder;
import com.ralvirel.util.StringUtils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog for a recording: the movie file, its format (OGG or AVI) and the sound input.
 */
@SuppressWarnings("serial")
public class VideoRecordDialog extends JDialog implements LocalizableStrings {
	/**
	 * Each of these registers itself with AV4Service when the class loads, through the
	 * DefaultableProperty constructor.
	 */
	static final MessageProperty FILE = new MessageProperty("VRD_FILE", "File");
	static final MessageProperty FORMAT = new MessageProperty("VRD_FORMAT", "Format");
	static final MessageProperty AUDIO = new MessageProperty("VRD_AUDIO", "Sound input");
	static final MessageProperty NO_AUDIO = new MessageProperty("VRD_NO_AUDIO", "None");
	static final MessageProperty BROWSE = new MessageProperty("VRD_BROWSE", "Browse...");

	/**
	 * The default name ends in .ogg to match OGG, the first and initially selected format.
	 */
	private final JTextField file = new JTextField(new File(System.getProperty("user.home"), "movie.ogg").getPath(), 28);
	private final JComboBox<String> format = new JComboBox<String>(new String[] { "OGG", "AVI" });
	private final JComboBox<String> audio = new JComboBox<String>();
	private SinkWrapper encoder;

	public VideoRecordDialog() {
		super((Frame) null, StringUtils.replaceHTML(VT_RECORD.format()), true);
		// Index 0 is always "None", and the OK handler relies on that: only an index above 0
		// passes a device name to the encoder.
		audio.addItem(NO_AUDIO.format());
		// Only mixers that can capture sound (those offering a TargetDataLine) are listed.
		Line.Info capture = new Line.Info(TargetDataLine.class);
		for (Mixer.Info info : AudioSystem.getMixerInfo())
			if (AudioSystem.getMixer(info).isLineSupported(capture))
				audio.addItem(info.getName());
		format.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Switching to AVI turns "/home/u/movie.ogg" into "/home/u/movie.avi".
				file.setText(withExtension(file.getText()));
			}
		});
		JButton browse = new JButton(BROWSE.format());
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setSelectedFile(new File(file.getText()));
				if (chooser.showSaveDialog(VideoRecordDialog.this) == JFileChooser.APPROVE_OPTION)
					file.setText(withExtension(chooser.getSelectedFile().getPath()));
			}
		});
		JButton ok = new JButton(TIMELAPSE_B_OK.format());
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = new File(file.getText());
				// With "None" selected, the sound input passed on is null.
				String sound = audio.getSelectedIndex() > 0 ? (String) audio.getSelectedItem() : null;
				// Any selection other than "AVI" produces an OggEncoder.
				encoder = "AVI".equals(format.getSelectedItem()) ? new AviEncoder(f, null, sound) : new OggEncoder(f, null, sound);
				// Hiding the modal dialog releases the caller blocked in setVisible(true).
				setVisible(false);
			}
		});
		JButton cancel = new JButton(TIMELAPSE_B_Cancel.format());
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		setLayout(new MigLayout("wrap 3", "[right][grow,fill][]"));
		add(new JLabel(FILE.format()));
		add(file);
		add(browse);
		add(new JLabel(FORMAT.format()));
		add(format, "wrap");
		add(new JLabel(AUDIO.format()));
		add(audio, "wrap");
		// "skip" leaves the label column empty, and "split 2" puts OK and Cancel together in the
		// next cell, aligned right.
		add(ok, "skip, split 2, align right");
		add(cancel);
		// Pressing Enter acts as OK.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(null);
	}

	/** The path with the extension of the chosen format. */
	private String withExtension(String path) {
		// The extension is the lowercased format item, for example "OGG" becomes ".ogg".
		String ext = "." + format.getSelectedItem().toString().toLowerCase();
		int dot = path.lastIndexOf('.');
		// A dot counts only when it comes after the last separator, so "/a.b/movie" becomes
		// "/a.b/movie.avi" and is not cut at the directory's dot. When there is no dot at all, the
		// whole path is kept.
		return (dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path) + ext;
	}

	/**
	 * Selects the sound input of that name; false when it is not listed.
	 */
	public boolean setDefaultDevice(String name) {
		// The match is exact and case-sensitive on the listed mixer names.
		for (int i = 0; i < audio.getItemCount(); i++)
			if (audio.getItemAt(i).equals(name)) {
				audio.setSelectedIndex(i);
				return true;
			}
		return false;
	}

	/** Showing blocks until OK or Cancel; only OK makes an encoder. */
	@Override
	public void setVisible(boolean visible) {
		// Clearing the encoder first means a Cancel after an earlier OK returns null, not the old
		// encoder. super.setVisible then blocks because the dialog is modal.
		if (visible)
			encoder = null;
		super.setVisible(visible);
	}

	/**
	 * The encoder for the chosen file, format and sound input, or null when the dialog was cancelled.
	 */
	public SinkWrapper getSelectedEncoder() {
		return encoder;
	}
}
