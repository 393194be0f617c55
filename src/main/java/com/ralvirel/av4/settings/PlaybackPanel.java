/*
 * Swing control bar with stop, play/pause and a position slider that drives a GStreamer
 * MediaPlayer and follows its events. One inner listener takes both the user's button and slider
 * input and the player's media callbacks. Every change of control state goes through setMode,
 * which also writes the play/pause button's name that actionPerformed later reads to choose play
 * or pause. The slider counts seconds: duration and position events set its range and value, and a
 * user drag ends in a seek. Pipeline bus errors go through ErrorListener to onError, which shows
 * one dialog per video URI until setVideoURI resets the flag.
 */
package com.ralvirel.av4.settings;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.gstreamer.Bus;
import org.gstreamer.ClockTime;
import org.gstreamer.GstObject;
import org.gstreamer.State;
import org.gstreamer.media.MediaPlayer;
import org.gstreamer.media.event.DurationChangedEvent;
import org.gstreamer.media.event.EndOfMediaEvent;
import org.gstreamer.media.event.MediaListener;
import org.gstreamer.media.event.PositionChangedEvent;
import org.gstreamer.media.event.StartEvent;
import org.gstreamer.media.event.StopEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class PlaybackPanel extends JPanel {
   
   static final Logger logger = LoggerFactory.getLogger(PlaybackPanel.class);
   
   /**
    * Stored as the play/pause button's component name so actionPerformed can tell which action the
    * button currently stands for.
    */
   private enum PlayButtonState {
      PLAY, PAUSE
   }

   /**
    * Control states applied by setMode; NO_MEDIA and STOPPED reset the slider to 0, while PAUSED
    * and PLAYING enable it and keep its value.
    */
   private enum Mode {
      NO_MEDIA,
      STOPPED,
      PAUSED,
      PLAYING
   }

   /**
    * One instance handles the buttons, the slider and the player's media events, so the drag flag
    * it holds is shared between user input and position updates.
    */
   private final PlaybackStateListener listener = new PlaybackStateListener();

   private MediaPlayer player;
   /**
    * Set after the first error dialog so later bus errors for the same URI are only logged;
    * cleared by setVideoURI.
    */
   private boolean errored = false;
   /**
    * Read by ErrorListener to put the file path into error messages.
    */
   private URI videoURI = null;
   
   // Components
   private JButton stop;
   private JButton playPause;
   private JSlider position;

   public PlaybackPanel() {
      init();
   }

   /**
    * setPlayer throws unless this constructor runs on the Swing thread.
    */
   public PlaybackPanel(MediaPlayer player) {
      init();
      setPlayer(player);
   }

   /**
    * Creates the three controls and wires them all to the shared listener before laying them out
    * in a single GridBagLayout row.
    */
   private void init() {
      stop = new JButton(LocalizableStrings.VideoPlaybackActions.STOP.format());
      stop.setIcon(AV4Service.getInstance().getIcon("stop"));
      playPause = new JButton();

      position = new JSlider();

      stop.addActionListener(listener);
      playPause.addActionListener(listener);
      position.addChangeListener(listener);
      position.addMouseListener(listener);
      
      {
         // layout items

         setLayout(new GridBagLayout());

         add(stop, new GridBagConstraints() {
            {
               fill = GridBagConstraints.NONE;
               weightx = 0;
            }
         });

         add(playPause, new GridBagConstraints() {
            {
               fill = GridBagConstraints.NONE;
               weightx = 0;
            }
         });
         
         // weightx 1 on the slider alone gives it all horizontal space left after the two buttons.
         add(position, new GridBagConstraints() {
            {
               fill = GridBagConstraints.HORIZONTAL;
               weightx = 1;
            }
         });

      }

   }

   /**
    * Derives the mode from the player: no player gives NO_MEDIA, a playing one PLAYING, and
    * anything else STOPPED, since PAUSED is reached only through setVideoURI or a pause event.
    */
   private void sync() {
      if (player == null) {
         setMode(Mode.NO_MEDIA);
      } else if (player.isPlaying()) {
         setMode(Mode.PLAYING);
      } else {
         setMode(Mode.STOPPED);
      }
   }

   /**
    * The name set on playPause must match its text, because actionPerformed reads the name, not
    * the text, to decide between play() and pause(); the stop button is disabled in NO_MEDIA and
    * STOPPED because nothing is running.
    */
   private void setMode(Mode mode) {
      AV4Service av4 = AV4Service.getInstance();
      
      switch (mode) {
      case NO_MEDIA:
         stop.setEnabled(false);

         playPause.setEnabled(false);
         playPause.setText(LocalizableStrings.VideoPlaybackActions.PLAY.format());
         playPause.setName(PlayButtonState.PLAY.name());
         playPause.setIcon(av4.getIcon("play"));

         position.setEnabled(false);
         position.setValue(0);
         break;
      case STOPPED:
         stop.setEnabled(false);

         playPause.setEnabled(true);
         playPause.setText(LocalizableStrings.VideoPlaybackActions.PLAY.format());
         playPause.setName(PlayButtonState.PLAY.name());
         playPause.setIcon(av4.getIcon("play"));

         position.setEnabled(false);
         position.setValue(0);
         break;
      case PAUSED:
         stop.setEnabled(true);

         playPause.setEnabled(true);
         playPause.setText(LocalizableStrings.VideoPlaybackActions.PLAY.format());
         playPause.setName(PlayButtonState.PLAY.name());
         playPause.setIcon(av4.getIcon("play"));

         position.setEnabled(true);
         break;
      case PLAYING:
         stop.setEnabled(true);

         playPause.setEnabled(true);
         playPause.setText(LocalizableStrings.VideoPlaybackActions.PAUSE.format());
         playPause.setName(PlayButtonState.PAUSE.name());
         playPause.setIcon(av4.getIcon("pause"));

         position.setEnabled(true);
         break;
      }
   }

   protected void onError(String message) {
	  // Bus errors arrive on the bus thread; the dialog and the state are handled on the Swing
	  // thread, and the bus thread waits for it.
	  if (!SwingUtilities.isEventDispatchThread()) {
		  try {
			  // Re-enters this method on the Swing thread, so the errored check and setMode run
			  // there; a failed hand-over is only logged.
			  SwingUtilities.invokeAndWait(() -> onError(message));
		  } catch (Exception e) {
			  logger.warn("Could not report error \"{}\"", message, e);
		  }
		  return;
	  }
	  // The dialog is modal, so a waiting bus thread resumes only after the user closes it; the
	  // controls then drop to NO_MEDIA.
	  if (!errored) {
		   JOptionPane.showMessageDialog(
               null,
               message,
               LocalizableStrings.AV_ERROR_TITLE.format(),
               JOptionPane.ERROR_MESSAGE);
	       setMode(Mode.NO_MEDIA);
	       errored = true;
	  } else {
	       logger.warn("Ignoring error \"{}\" because the user has already been notified of a previous error", message);
	  }
   }
   
   /**
    * Loads a new source on the existing player, clears the error flag so the next failure is
    * reported again, and moves to PAUSED so stop, play and the slider are enabled before playback
    * starts; a player must already be set.
    */
   public void setVideoURI(URI uri) {
	  videoURI = uri;
      errored = false;
      System.out.println("videoURI: "+uri);
      player.setURI(uri);
      setMode(Mode.PAUSED);
   }

   public MediaPlayer getPlayer() {
      return player;
   }

   /**
    * Registers the shared listener for media events and an ErrorListener on the pipeline bus, then
    * syncs the controls to the player's current state.
    */
   public void setPlayer(MediaPlayer player) {
      if (!SwingUtilities.isEventDispatchThread()) {
         throw new IllegalStateException("Must call from swing thread");
      }
      this.player = player;
      this.player.addMediaListener(listener);
      this.player.getPipeline().getBus().connect(new ErrorListener());

      sync();
   }

   private class PlaybackStateListener extends MouseAdapter implements ActionListener, ChangeListener, MediaListener {

      /**
       * True from a mouse press on the slider until the resulting value change settles; while set,
       * positionChanged leaves the slider alone so player updates don't fight the drag.
       */
      boolean userUpdateInProgress = false;

      @Override
      public void actionPerformed(ActionEvent event) {
         Object src = event.getSource();

         // Events before a player is attached are ignored.
         if (player == null) {
            return;
         }

         if (src == stop) {
            player.stop();
            // The stop button sets STOPPED itself, while play and pause below wait for the
            // player's start and pause events to switch the mode.
            setMode(Mode.STOPPED);
         } else if (src == playPause) {
            if (playPause.getName().equals(PlayButtonState.PLAY.name())) {
               player.play();
            } else {
               player.pause();
            }
         }
      }

      @Override
      public void mousePressed(MouseEvent e) {
         // If mouse clicked on slider, assume the user is updating the slider
         userUpdateInProgress = true;
      }

      public void stateChanged(ChangeEvent e) {
         // Seeks only once adjusting has ended, so a drag makes one seek at its final value;
         // releasing at 42 seeks to 42 seconds and clears the flag so position updates resume.
         if (userUpdateInProgress && !position.getValueIsAdjusting()) {
            player.getPipeline().seek(ClockTime.fromSeconds(position.getValue()));
            userUpdateInProgress = false;
         }
      }

      @Override
      public void durationChanged(DurationChangedEvent evt) {
         position.setMinimum(0);
         // The maximum is the duration in seconds, the same unit used for seeks and position
         // updates.
         position.setMaximum((int) evt.getDuration().toSeconds()); // TODO handle really big videos (if there even is such a thing)
      }

      @Override
      public void endOfMedia(EndOfMediaEvent evt) {
         // No mode is set here; the controls change only when a stop event reaches stop() below.
         player.stop();
      }

      @Override
      public void pause(StopEvent evt) {
         setMode(Mode.PAUSED);
      }

      @Override
      public void positionChanged(PositionChangedEvent evt) {
         if (!userUpdateInProgress) {
            position.setValue((int) evt.getPosition().toSeconds()); // TODO handle really big videos (if there even is such a thing)
         }
      }

      @Override
      public void start(StartEvent evt) {
         setMode(Mode.PLAYING);
      }

      @Override
      public void stop(StopEvent evt) {
         setMode(Mode.STOPPED);
      }
   }

   private class ErrorListener implements Bus.ERROR {

	   @Override
      public void errorMessage(GstObject source, int code, String message) {
         // The absolute path of the current URI goes into every message, so videoURI must be set
         // before any bus error arrives.
         String filename = new File(videoURI.getPath()).getAbsolutePath();
         // Labels match by value, so placing default in the middle matters only for case 1, which
         // sets the pipeline to NULL and then falls into the generic message with the bus text
         // appended; codes without a case also get that generic message.
         switch (code) {
         case 1: // FAILED; falls through to the generic error
            player.getPipeline().setState(State.NULL);
         default:
            onError(LocalizableStrings.VideoPlaybackErrors.GENERIC_ERROR.format(filename)+" "+message);
            break;
         case 3: // NOT_FOUND
            onError(LocalizableStrings.VideoPlaybackErrors.NO_SUCH_FILE.format(filename));
            // Here the pipeline is set to NULL only after onError returns, which on the bus thread
            // means after the dialog is closed.
            player.getPipeline().setState(State.NULL);
            break;
         // Codes 5 and 6 give the same unknown-format message.
         case 5:
        	 onError(LocalizableStrings.VideoPlaybackErrors.UNKNOWN_FILE_FORMAT.format(filename));
             break;
         case 6:
        	 onError(LocalizableStrings.VideoPlaybackErrors.UNKNOWN_FILE_FORMAT.format(filename));
             break;
         case 7:
        	 onError(LocalizableStrings.VideoPlaybackErrors.UNKNOWN_CODEC.format(filename));
             break;
         }
      }
   }
}
