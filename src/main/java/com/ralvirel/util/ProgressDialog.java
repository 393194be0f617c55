package com.ralvirel.util;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small frame with a message and an indeterminate progress bar, shown while work finishes; the
 * caller hides and disposes the frame when the work is done.
 */
public class ProgressDialog {
	private final JFrame frame;
	private final JProgressBar progressBar = new JProgressBar();

	public ProgressDialog(String message) {
		frame = new JFrame(message);
		progressBar.setIndeterminate(true);
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		frame.add(panel);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.pack();
		frame.setLocationRelativeTo(null);
	}

	/**
	 * Shows the frame without blocking: at once on the event thread (so a close that follows on
	 * that thread finds it shown), otherwise later on the event thread.
	 */
	public void execute() {
		Runnable show = new Runnable() {
			public void run() {
				frame.setVisible(true);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			show.run();
		else
			SwingUtilities.invokeLater(show);
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public JFrame getJFrame() {
		return frame;
	}
}
