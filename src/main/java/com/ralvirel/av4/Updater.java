/*
 * Adds two updater entries to the caller's Help menu, and after a 30-second delay launches a
 * silent update check on a background thread. Each menu action and the timed run pass a different
 * command-line switch to the same external program through StartUpdater. Closing this frame ends
 * the whole JVM.
 */
package com.ralvirel.av4;

import java.awt.Dimension;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class Updater extends JFrame implements Runnable, LocalizableStrings
{
  public static void main(String[] args)
  {
    Updater frame = new Updater(new JMenu("Help"));
    frame.setVisible(true);
  }

  /**
   * Runs on the thread started in the constructor. If the sleep is interrupted, the silent launch
   * is skipped and only a stack trace is printed.
   */
  public void run() {
    try
    {
      Thread.sleep(30*1000);
      StartUpdater("updater.exe /silent");
    } //try
    catch (InterruptedException ex)
    {
      ex.printStackTrace();
    }
  }

  public Updater(JMenu menuHelp)
  {
    // The countdown starts during construction, whether or not the frame is ever shown.
    Thread checkSilent = new Thread( this );
    checkSilent.start();
    MenuBar menuBar = new MenuBar();
    Menu menuFile = new Menu();
    MenuItem menuItem = new MenuItem();

    JMenuItem menuCheckForUpdates = new JMenuItem(UPDATER_CHECK.format());
    menuCheckForUpdates.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        StartUpdater("updater.exe /checknow");
      }
    });

    JMenuItem menuUpdatesOptions = new JMenuItem(UPDATER_OPTIONS.format());
    menuUpdatesOptions.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        StartUpdater("updater.exe /configure");
      }
    });

    // Options is added before Check, so in the Help menu the two items appear in that order, after
    // any entries the caller already added.
    menuHelp.add(menuUpdatesOptions);
    menuHelp.add(menuCheckForUpdates);

    setTitle(UPDATER_CHECK.format());
    setMenuBar(menuBar);
    setSize(new Dimension(600, 400));
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e)
      {
        Updater.this.windowClosed();
      }
    });
  }

  protected class DefAdapter extends WindowAdapter
  {
    public void windowClosing(WindowEvent e)
    {
      System.exit(0);
    }
  }

  /**
   * Runtime.exec splits cmd on whitespace into a program name and its arguments. A launch failure
   * is only printed, so callers get no signal that it failed.
   */
  protected void StartUpdater(String cmd)
  {
    try
    {
      Runtime rt = Runtime.getRuntime();
      rt.exec(cmd);
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  protected void windowClosed()
  {
    System.exit(0);
  }
}
