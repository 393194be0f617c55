package com.ralvirel.gst.encoder;

import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.filter.CapsFilter;
import com.ralvirel.gst.filter.ColorspaceConverter;
import com.ralvirel.gst.sink.ZipMultiFileSink;

import java.io.File;

import org.gstreamer.Bin;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.GhostPad;

/**
 * Keeps one frame per interval: videorate drops the others down to the framerate of the caps
 * after it. Stills go as JPEG entries into a zip file (framerate 1/interval). A movie is played
 * at the playback rate: the recording's times are sped up by interval * playback rate (see
 * getSpeedup), so one frame per 1/playback rate of the sped-up time is one per interval.
 */
public class TimeLapseEncoder implements SinkWrapper {

    private final int interval;
    private final int playbackFps;
    private final SinkWrapper target;
    private Bin bin;

    /** Stills: one zip entry per interval seconds. */
    public TimeLapseEncoder(File zipFile, int intervalSeconds) {
        this.interval = intervalSeconds;
        this.playbackFps = 0;
        this.target = new ZipMultiFileSink(null, zipFile, "%05d.jpg");
    }

    /** A movie of one frame per interval seconds, played at playbackFps frames a second. */
    public TimeLapseEncoder(File movieFile, int intervalSeconds, int playbackFps, VideoCaps caps) {
        this.interval = intervalSeconds;
        this.playbackFps = playbackFps;
        this.target = new OggEncoder(movieFile, caps, null);
    }

    private boolean isMovie() {
        return playbackFps > 0;
    }

    /** The factor the recording's times are divided by: interval * playback rate for a movie. */
    public double getSpeedup() {
        return isMovie() ? (double) interval * playbackFps : 1;
    }

    public synchronized Element getElement() {
        if (bin == null) {
            bin = new Bin();
            String rate = isMovie() ? playbackFps + "/1" : "1/" + interval;
            Element csc = new ColorspaceConverter(null).getElement();
            Element filter = new CapsFilter(null, Caps.fromString("video/x-raw-yuv, framerate=" + rate)).getElement();
            Element[] elems = isMovie()
                ? new Element[] { csc, ElementFactory.make("videorate", null), filter, target.getElement() }
                : new Element[] { csc, ElementFactory.make("videorate", null), filter,
                        ElementFactory.make("jpegenc", null), target.getElement() };
            bin.addMany(elems);
            Element.linkMany(elems);
            bin.addPad(new GhostPad("sink", csc.getStaticPad("sink")));
        }
        return bin;
    }
}
