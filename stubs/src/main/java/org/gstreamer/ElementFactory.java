/*
 * Stand-in for gstreamer-java's org.gstreamer.ElementFactory: makes the elements the project uses
 * by factory name. Camera and test sources make frames (elements.BaseSrc), fakesink and filesink
 * consume them, videorate drops frames down to the framerate after it (elements.VideoRate),
 * videoflip turns or flips frames (elements.VideoFlip), videobalance changes their brightness,
 * contrast and saturation (elements.VideoBalance), jpegenc encodes them as JPEG pictures
 * (elements.JpegEnc), sound sources read a javax.sound mixer (elements.SoundSrc), and every other
 * known element passes buffers through.
 */
package org.gstreamer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.gstreamer.elements.BaseSink;
import org.gstreamer.elements.BaseSrc;
import org.gstreamer.elements.FileSink;
import org.gstreamer.elements.JpegEnc;
import org.gstreamer.elements.SoundSrc;
import org.gstreamer.elements.VideoBalance;
import org.gstreamer.elements.VideoFlip;
import org.gstreamer.elements.VideoRate;

public class ElementFactory {
    private static final Set<String> SOURCES = new HashSet<String>(Arrays.asList(
            "v4l2src", "ksvideosrc", "dshowvideosrc", "qtkitvideosrc", "osxvideosrc", "videotestsrc"));
    private static final Set<String> SOUND_SOURCES = new HashSet<String>(Arrays.asList(
            "alsasrc", "directsoundsrc", "osxaudiosrc"));
    private static final Set<String> FILTERS = new HashSet<String>(Arrays.asList(
            "capsfilter", "ffmpegcolorspace", "ffdec_mjpeg", "videocrop", "videoflip", "videobalance",
            "videoscale", "videorate", "queue", "tee", "identity", "theoraenc", "oggmux", "jpegenc", "avimux",
            "audioconvert", "vorbisenc", "lamemp3enc"));
    private static final Map<String, Object[]> DEFAULTS = Map.of(
            "capsfilter", new Object[] {"caps", Caps.anyCaps()},
            "videoflip", new Object[] {"method", 0},
            "videobalance", new Object[] {"brightness", 0.0, "contrast", 1.0, "hue", 0.0, "saturation", 1.0},
            "videocrop", new Object[] {"top", 0, "bottom", 0, "left", 0, "right", 0},
            "queue", new Object[] {"leaky", 0, "max-size-buffers", 200});

    private final String name;

    private ElementFactory(String name) {
        this.name = name;
    }

    /** Throws IllegalArgumentException for a factory the stand-in does not know. */
    public static ElementFactory find(String name) {
        if (!SOURCES.contains(name) && !SOUND_SOURCES.contains(name) && !FILTERS.contains(name)
                && !"fakesink".equals(name) && !"filesink".equals(name)) {
            throw new IllegalArgumentException("No such GStreamer factory: " + name);
        }
        return new ElementFactory(name);
    }

    public static Element make(String factoryName, String name) {
        return find(factoryName).create(name);
    }

    public String getName() {
        return name;
    }

    public Element create(String elementName) {
        Element e;
        if (SOURCES.contains(name)) {
            e = new BaseSrc(name, elementName);
        } else if (SOUND_SOURCES.contains(name)) {
            e = new SoundSrc(name, elementName);
        } else if ("filesink".equals(name)) {
            e = new FileSink(elementName);
        } else if ("videorate".equals(name)) {
            e = new VideoRate(elementName);
        } else if ("videoflip".equals(name)) {
            e = new VideoFlip(elementName);
        } else if ("videobalance".equals(name)) {
            e = new VideoBalance(elementName);
        } else if ("jpegenc".equals(name)) {
            e = new JpegEnc(elementName);
        } else if ("fakesink".equals(name)) {
            e = new BaseSink(name, elementName);
        } else {
            e = new Element(name, elementName, true, true);
        }
        Object[] defaults = DEFAULTS.getOrDefault(name, new Object[0]);
        for (int i = 0; i < defaults.length; i += 2) {
            e.set((String) defaults[i], defaults[i + 1]);
        }
        return e;
    }
}
