package com.ralvirel.av4;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * The program's main frame.
 */
@SuppressWarnings("serial")
public class AV4Frame
    extends JFrame implements LocalizableStrings
{
    /**
     * One-time set-up shared by the program and the test mains: the look and feel.
     */
    public static void init()
    {
	try
	{
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
	catch (Exception ignore)
	{
	}
    }
}
