package com.ralvirel.av4.dialog;

import static com.ralvirel.av4.Gui.*;
import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class VideoRecordDialogTest {
	@Test(timeout = 10000)
	public void defaultDeviceMustBeListedAndCancelGivesNoEncoder() throws Exception {
		VideoRecordDialog[] dialog = new VideoRecordDialog[1];
		edt(() -> dialog[0] = new VideoRecordDialog());
		assertFalse(dialog[0].setDefaultDevice("No such sound input"));
		assertTrue(dialog[0].setDefaultDevice(VideoRecordDialog.NO_AUDIO.format()));
		SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
		click(window(VideoRecordDialog.class, null), "Cancel");
		await(() -> !dialog[0].isShowing());
		assertNull(dialog[0].getSelectedEncoder());
	}
}
