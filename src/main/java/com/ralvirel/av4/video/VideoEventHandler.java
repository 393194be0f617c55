/*
 * Routes video events to the main frame, which is fetched from the editor on each call: a snapshot
 * opens an image window titled after its source, a fullscreen request hands the source to the
 * frame, and a resolution request is passed on only when it comes from a live window. Swing
 * actions from a video window are wrapped as a base VideoEvent and sent down the same path.
 */
package com.ralvirel.av4.video;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.util.ClockFormatter;

import fr.zallavel.glips.svgeditor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoEventHandler implements VideoListener, ActionListener, LocalizableStrings {
    final static Logger logger = LoggerFactory.getLogger(VideoEventHandler.class);

    @Override
    public void onVideoEvent(VideoEvent event) {
        AV4Frame av4 = Editor.getEditor().getAV4Frame();
        if (event instanceof VideoEvent.SnapshotEvent ) {
            DateFormat formatter = DateFormat.getDateTimeInstance();
            BufferedImage image = null;
            String title;
            if (event.getSource() instanceof LiveVideoWindow) {
                LiveVideoWindow src = (LiveVideoWindow) event.getSource(); 
                // The title is the device name, a space, and the current date and time in the
                // default locale's format.
                title = src.getDevice().getDeviceName()+" "+formatter.format(new Date()); 
                image =  ((VideoEvent.SnapshotEvent)event).getSnapshot();
            } else if (event.getSource() instanceof MovieWindow) {
                MovieWindow src = (MovieWindow) event.getSource(); 
                // The title is the movie title, a space, and the playback time as formatted by
                // ClockFormatter.
                title = src.getTitle()+" "+ClockFormatter.format(src.getVideoTime()); 
                image = ((VideoEvent.SnapshotEvent)event).getSnapshot();
            } else {
                // No snapshot is read here, so the window is created with a null image.
                title = DEFAULT_SNAPSHOT_TITLE.format();
            }
            AV4Frame.createAV4ImageWindowSVG(image,title);
        } else if (event instanceof VideoEvent.FullscreenRequestEvent) {
            av4.setFullscreenWindow(event.getSource());
        } else if (event instanceof VideoEvent.SetResolutionEvent) {
            // Only a LiveVideoWindow is accepted, because the frame's method takes that type.
            if (event.getSource() instanceof LiveVideoWindow) { 
                av4.setVideoResolution((LiveVideoWindow)event.getSource());
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ( e.getSource() instanceof VideoWindow) {
            VideoWindow vw = (VideoWindow)e.getSource();
            onVideoEvent(new VideoEvent(vw));
        }
    }
}
