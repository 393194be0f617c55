package com.ralvirel.av4.dialog;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.util.StringUtils;
import com.ralvirel.video.VideoFormat;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * Modal choice of one of a camera's video formats.
 */
public class ResolutionDialog implements LocalizableStrings {
	private ResolutionDialog() {
	}

	/**
	 * Lists the formats with the current one selected; returns the chosen format, or null when
	 * cancelled.
	 */
	public static VideoFormat choose(Component parent, List<VideoFormat> formats, VideoFormat current) {
		JComboBox<VideoFormat> box = new JComboBox<VideoFormat>(formats.toArray(new VideoFormat[0]));
		box.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				VideoFormat f = (VideoFormat) value;
				return super.getListCellRendererComponent(list,
						f == null ? "" : f.getWidth() + " x " + f.getHeight(), index, isSelected, cellHasFocus);
			}
		});
		VideoFormat listed = find(formats, current);
		if (listed != null)
			box.setSelectedItem(listed);
		int answer = JOptionPane.showConfirmDialog(parent, box,
				StringUtils.replaceHTML(VT_SET_VIDEO_RES.format()), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		return answer == JOptionPane.OK_OPTION ? (VideoFormat) box.getSelectedItem() : null;
	}

	/**
	 * The listed format of the same size as the given one (colorspace aside), or null.
	 */
	static VideoFormat find(List<VideoFormat> formats, VideoFormat format) {
		if (format != null)
			for (VideoFormat f : formats)
				if (f.getWidth() == format.getWidth() && f.getHeight() == format.getHeight())
					return f;
		return null;
	}
}
