/*
 * The text goes into a StringSelection that serves as both the clipboard contents and its owner.
 */
package com.ralvirel.util;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Puts text on the system clipboard.
 */
public class TextClipboardTransfer
{
    public void setClipboardContents(String text)
    {
	StringSelection selection = new StringSelection(text);
	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
