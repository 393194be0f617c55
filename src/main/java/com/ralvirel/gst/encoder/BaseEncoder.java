package com.ralvirel.gst.encoder;

import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.filter.CapsFilter;
import com.ralvirel.gst.filter.ColorspaceConverter;

import java.io.File;

import org.gstreamer.Bin;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.GhostPad;

/**
 * A movie encoder ending a recording pipeline: the frames are converted to the record caps,
 * encoded, multiplexed and written to a file.
 */
public abstract class BaseEncoder implements SinkWrapper {

    private final Bin bin;

    /**
     * @param caps the caps to encode from (null for whatever comes)
     * @param encoder the factory name of the video encoder
     * @param muxer the factory name of the container muxer
     */
    protected BaseEncoder(File file, VideoCaps caps, String encoder, String muxer) {
        bin = new Bin();
        Element csc = new ColorspaceConverter(null).getElement();
        Element filter = new CapsFilter(null, caps == null ? Caps.anyCaps() : caps.toCaps()).getElement();
        Element filesink = ElementFactory.make("filesink", null);
        filesink.set("location", file.getAbsolutePath());
        Element[] elems = { csc, filter, ElementFactory.make(encoder, null), ElementFactory.make(muxer, null), filesink };
        bin.addMany(elems);
        Element.linkMany(elems);
        bin.addPad(new GhostPad("sink", csc.getStaticPad("sink")));
    }

    public Element getElement() {
        return bin;
    }
}
