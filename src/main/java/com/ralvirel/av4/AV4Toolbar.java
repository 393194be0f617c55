package com.ralvirel.av4;

import ij.ImageJ;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Frame that shows a simple toolbar together with an ImageJ instance.
 */
public class AV4Toolbar
    extends JFrame implements LocalizableStrings
{
  /**
   * The ImageJ window is created together with this frame, so building a toolbar also opens
   * ImageJ.
   */
  private ImageJ imageJ = new ImageJ(null, 1);


  /**
   * Constructor, for window
   */
  public AV4Toolbar ()
  {
    super(AV4TOOLBAR_TITLE.format ());
  }

  /**
   * override setVisible to make sure ImageJ vanishes and re-appears
   * @param visible boolean start Visibility
   */
  public void setVisible( boolean visible )
  {
    // ImageJ visibility follows this frame, so hiding the toolbar also hides ImageJ.
    super.setVisible( visible );
    imageJ.setVisible( visible );
  }

  /**
   * @param args String[]
   */
  public static void main (String[] args)
      throws Exception
  {
      // The frame is built and shown on the event dispatch thread, and main waits for that to
      // finish.
      SwingUtilities.invokeAndWait (new Runnable () {
        public void run ()
        {
          AV4Toolbar main = new AV4Toolbar ();
          main.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
          main.add (new JLabel ("Toolbar goes here"));
          main.pack ();
          main.setVisible (true);
        }
      });
  }
}
