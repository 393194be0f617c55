/*
 * Checks that cancelling the open-video dialog's file chooser leaves no selected file.
 */
package com.ralvirel.av4.dialog;

import static org.junit.Assert.assertNull;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class OpenVideoDialogTest {
	private OpenVideoDialog dlg;

	@Test(timeout = 10000)
	public void cancelLeavesNoFile() throws Exception {
		// Another thread polls every 50 ms for a showing dialog, takes the first component of its
		// content pane as the chooser and cancels it on the event thread; it stops after that, or
		// when interrupted.
		Thread canceller = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						JFileChooser fc = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
						SwingUtilities.invokeLater(fc::cancelSelection);
						return;
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		canceller.start();
		SwingUtilities.invokeAndWait(() -> {
			dlg = new OpenVideoDialog();
			dlg.setVisible(true);
		});
		assertNull(dlg.getSelectedFile());
	}
}
