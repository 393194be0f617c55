/*
 * Stand-in for LTI-CIVIL's com.lti.civil.CaptureStream: an opened camera, offering the formats
 * every stand-in camera has.
 */
package com.lti.civil;

import java.util.Arrays;
import java.util.List;

public class CaptureStream {
    CaptureStream() {
    }

    public List<VideoFormat> enumVideoFormats() throws CaptureException {
        return Arrays.asList(new VideoFormat(320, 240, 30f), new VideoFormat(640, 480, 30f),
                new VideoFormat(1280, 1024, 15f));
    }

    public void dispose() throws CaptureException {
    }
}
