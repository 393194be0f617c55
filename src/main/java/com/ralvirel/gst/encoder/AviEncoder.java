package com.ralvirel.gst.encoder;

import com.ralvirel.gst.caps.VideoCaps;

import java.io.File;

/**
 * Records a Motion-JPEG movie in an AVI file, with MP3 sound from the sound input if one is given.
 */
public class AviEncoder extends BaseEncoder {
    public AviEncoder(File file, VideoCaps caps, String soundInput) {
        super(file, caps, "jpegenc", "lamemp3enc", "avimux", soundInput);
    }
}
