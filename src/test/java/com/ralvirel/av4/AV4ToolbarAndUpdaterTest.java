/*
 * Checks two things outside the main frame: the AV4 toolbar shows the ImageJ main window when
 * shown and hides it when hidden, and both help items that Updater adds run the updater.
 */
package com.ralvirel.av4;

import static org.junit.Assert.*;

import ij.IJ;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AV4ToolbarAndUpdaterTest
{
    @Test
    public void toolbarOpensWithImageJAndHidesIt() throws Exception
    {
	final AV4Toolbar[] toolbar = new AV4Toolbar[1];
	SwingUtilities.invokeAndWait(() -> {
	    toolbar[0] = new AV4Toolbar();
	    toolbar[0].setVisible(true);
	});
	assertEquals(LocalizableStrings.AV4TOOLBAR_TITLE.format(), toolbar[0].getTitle());
	assertTrue(IJ.getInstance().isVisible());
	SwingUtilities.invokeAndWait(() -> toolbar[0].setVisible(false));
	assertFalse(IJ.getInstance().isVisible());
    }

    @Test
    public void updaterMenuItemsRunTheUpdater() throws Exception
    {
	// UPDATER_LOG names the file the updater writes to; it is deleted first so only this test's
	// lines are read.
	File log = new File(System.getenv("UPDATER_LOG"));
	log.delete();
	JMenu help = new JMenu("Help");
	new Updater(help);
	assertEquals(2, help.getItemCount());
	for (int i = 0; i < help.getItemCount(); i++)
	    ((JMenuItem) help.getItem(i)).doClick();
	// Polls every 50 ms, up to 100 times or five seconds, until the log has two lines; the asserts
	// show the text if fewer came.
	for (int i = 0; i < 100 && (!log.exists() || Files.readAllLines(log.toPath()).size() < 2); i++)
	    Thread.sleep(50);
	String text = new String(Files.readAllBytes(log.toPath()));
	assertTrue(text, text.contains("updater.exe ran with: /configure"));
	assertTrue(text, text.contains("updater.exe ran with: /checknow"));
    }
}
