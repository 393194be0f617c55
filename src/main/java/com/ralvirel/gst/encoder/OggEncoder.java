package com.ralvirel.gst.encoder;

import com.ralvirel.gst.caps.VideoCaps;

import java.io.File;

/**
 * Records a Theora movie in an Ogg file.
 */
public class OggEncoder extends BaseEncoder {
    public OggEncoder(File file, VideoCaps caps) {
        super(file, caps, "theoraenc", "oggmux");
    }
}
