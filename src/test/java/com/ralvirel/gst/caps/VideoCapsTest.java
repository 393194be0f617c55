/*
 * Checks VideoCaps string output and equality. The expected strings list media type, fourcc
 * format, width and height, then framerate or bpp and depth. equals and hashCode must agree
 * whether the media type comes from the colorspace enum or as a string, a changed height must
 * break equality, and toCaps must yield GStreamer caps whose first structure carries the width.
 */
package com.ralvirel.gst.caps;

import static org.junit.Assert.*;

import org.gstreamer.Fraction;
import org.junit.Test;

public class VideoCapsTest {

    @Test
    public void writesItsCapsStringAndComparesCaps() {
        VideoCaps caps = new VideoCaps(VideoColorspace.RGB, 320, 240, new Fraction(30, 1));
        caps.setFormat("I420");
        assertEquals("video/x-raw-rgb,format=(fourcc)I420,width=320,height=240,framerate=(fraction)30/1",
                caps.toCapsString());
        assertEquals("video/x-raw-yuv,width=320,height=240,bpp=32,depth=24",
                new VideoCaps(VideoColorspace.YUV, 320, 240, 32, 24).toCapsString());

        VideoCaps same = new VideoCaps("video/x-raw-rgb", 320, 240, new Fraction(30, 1));
        same.setFormat("I420");
        assertEquals(caps, same);
        assertEquals(caps.hashCode(), same.hashCode());
        same.setHeight(480);
        assertNotEquals(caps, same);
        assertEquals(320, caps.toCaps().getStructure(0).getInteger("width"));
    }
}
