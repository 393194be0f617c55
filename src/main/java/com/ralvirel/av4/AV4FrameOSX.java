package com.ralvirel.av4;

import com.ralvirel.video.VideoDevice;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JMenuBar;

/**
 * The main frame on Mac: one menu bar for the program, which each window takes over when it gains
 * the focus (a Swing menu bar belongs to one frame at a time).
 */
@SuppressWarnings("serial")
public class AV4FrameOSX
    extends AV4Frame
{
    private static JMenuBar menuBar;

    public AV4FrameOSX(List<VideoDevice> devices)
    {
	super(devices);
	menuBar = getJMenuBar();
	addWindowFocusListener(new WindowAdapter()
	{
	    @Override
	    public void windowGainedFocus(WindowEvent e)
	    {
		setJMenuBar(menuBar);
	    }
	});
    }

    public static JMenuBar getAV4FrameJMenuBar()
    {
	return menuBar;
    }
}
