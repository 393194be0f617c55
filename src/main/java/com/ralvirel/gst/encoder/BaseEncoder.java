package com.ralvirel.gst.encoder;

import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.filter.CapsFilter;
import com.ralvirel.gst.filter.ColorspaceConverter;

import java.io.File;

import org.gstreamer.Bin;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.Event;
import org.gstreamer.GhostPad;
import org.gstreamer.Pad;
import org.gstreamer.event.EOSEvent;

/**
 * A movie encoder ending a recording pipeline: the frames are converted to the record caps,
 * encoded, multiplexed and written to a file. With a sound input, the sound is recorded from the
 * platform's sound source, converted and encoded into the same muxer; it ends with the frames.
 */
public abstract class BaseEncoder implements SinkWrapper {

    private final Bin bin;

    /**
     * @param caps the caps to encode from (null for whatever comes)
     * @param encoder the factory name of the video encoder
     * @param soundEncoder the factory name of the sound encoder
     * @param muxer the factory name of the container muxer
     * @param soundInput the name of the sound input to record (null for none)
     */
    protected BaseEncoder(File file, VideoCaps caps, String encoder, String soundEncoder, String muxer,
            String soundInput) {
        bin = new Bin();
        Element csc = new ColorspaceConverter(null).getElement();
        Element filter = new CapsFilter(null, caps == null ? Caps.anyCaps() : caps.toCaps()).getElement();
        Element mux = ElementFactory.make(muxer, null);
        Element filesink = ElementFactory.make("filesink", null);
        filesink.set("location", file.getAbsolutePath());
        Element[] elems = { csc, filter, ElementFactory.make(encoder, null), mux, filesink };
        bin.addMany(elems);
        Element.linkMany(elems);
        bin.addPad(new GhostPad("sink", csc.getStaticPad("sink")));
        if (soundInput != null) {
            final Element sound = ElementFactory.make(soundSource(), null);
            sound.set("device-name", soundInput);
            Element[] branch = { sound, ElementFactory.make("audioconvert", null),
                    ElementFactory.make(soundEncoder, null) };
            bin.addMany(branch);
            Element.linkMany(branch[0], branch[1], branch[2], mux);
            // The live sound source never ends by itself: it ends when the frames end.
            csc.getStaticPad("sink").addEventProbe(new Pad.EVENT_PROBE() {
                public void eventReceived(Pad pad, Event event) {
                    if (event instanceof EOSEvent) {
                        sound.sendEvent(new EOSEvent());
                    }
                }
            });
        }
    }

    /** The sound source of the platform, picked as VideoCaptureSrcImpl picks the video source. */
    private static String soundSource() {
        switch (OS.current()) {
            case WINDOWS:
                return "directsoundsrc";
            case MAC:
                return "osxaudiosrc";
            default:
                return "alsasrc";
        }
    }

    public Element getElement() {
        return bin;
    }
}
