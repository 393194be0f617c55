package com.ralvirel.gst.encoder;

import com.ralvirel.gst.caps.VideoCaps;

import java.io.File;

/**
 * Records a Motion-JPEG movie in an AVI file.
 */
public class AviEncoder extends BaseEncoder {
    public AviEncoder(File file, VideoCaps caps) {
        super(file, caps, "jpegenc", "avimux");
    }
}
