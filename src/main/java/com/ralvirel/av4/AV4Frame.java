package com.ralvirel.av4;

import com.ralvirel.av4.amalgamation.OverlayFrame;
import com.ralvirel.av4.image.AV4ImageWindowSVG;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.gstreamer.Gst;

/**
 * The program's main frame.
 */
@SuppressWarnings("serial")
public class AV4Frame
    extends JFrame implements LocalizableStrings
{
    /**
     * One-time set-up shared by the program and the test mains: GStreamer and the look and feel.
     */
    public static void init()
    {
	Gst.init("AV4", new String[0]);
	try
	{
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
	catch (Exception ignore)
	{
	}
    }

    // ---- Image windows (issue 8): delegate to AV4ImageWindowSVG and OverlayFrame ----

    private static OverlayFrame overlayFrame;

    /**
     * Opens an image window showing the picture under the title.
     */
    public static AV4ImageWindowSVG createAV4ImageWindowSVG(BufferedImage image, String title)
    {
	AV4ImageWindowSVG window = new AV4ImageWindowSVG(image, title);
	window.setVisible(true);
	return window;
    }

    /**
     * The program's one overlay frame, made on first use.
     */
    public static synchronized OverlayFrame getOverlayFrame()
    {
	if (overlayFrame == null)
	    overlayFrame = new OverlayFrame();
	return overlayFrame;
    }

    /**
     * Asks for a picture file and opens it in an image window.
     */
    public void openImage() throws IOException
    {
	AV4ImageWindowSVG.openImage(this);
    }

    /**
     * Called by ImageToolbarSVG for OPEN_VIDEO, which no image-window button sends. The movie
     * windows' issue gives it its body (OpenVideoDialog, then a MovieWindow).
     */
    public void openVideo()
    {
	throw new UnsupportedOperationException("movie windows are not built yet");
    }
}
