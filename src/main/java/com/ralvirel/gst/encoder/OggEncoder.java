package com.ralvirel.gst.encoder;

import com.ralvirel.gst.caps.VideoCaps;

import java.io.File;

/**
 * Records a Theora movie in an Ogg file, with Vorbis sound from the sound input if one is given.
 */
public class OggEncoder extends BaseEncoder {
    public OggEncoder(File file, VideoCaps caps, String soundInput) {
        super(file, caps, "theoraenc", "vorbisenc", "oggmux", soundInput);
    }
}
