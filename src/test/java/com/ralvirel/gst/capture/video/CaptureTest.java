/*
 * Tests how VideoCaptureSrcImpl picks its plugin and how ColorBalanceFilter maps values onto
 * videobalance. The first test reaches AV4Service's private static av4Props by reflection, changes
 * video.source.plugin, and removes it in finally so other tests see the unset property again. The
 * expected choice is v4l2src when the setting is absent or names a factory that cannot be made,
 * and the named factory otherwise.
 */
package com.ralvirel.gst.capture.video;

import static org.junit.Assert.*;

import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.gst.filter.ColorBalanceFilter;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;

public class CaptureTest {

    @Test
    public void linuxPluginUnlessTheSettingNamesAnAvailableOne() throws Exception {
        assertEquals("v4l2src", VideoCaptureSrcImpl.newInstance("a").getFactoryName());
        // The service is obtained first so it is set up before its private field is read.
        AV4Service.getInstance();
        Field f = AV4Service.class.getDeclaredField("av4Props");
        f.setAccessible(true);
        Properties props = (Properties) f.get(null);
        try {
            props.setProperty("video.source.plugin", "ksvideosrc");
            VideoCaptureSrcImpl ks = VideoCaptureSrcImpl.newInstance("b");
            assertEquals("ksvideosrc", ks.getFactoryName());
            // The chosen source must be set to num-buffers -1, which in GStreamer means no frame
            // limit.
            assertEquals(-1, ks.getElement().get("num-buffers"));
            props.setProperty("video.source.plugin", "nosuchsrc");
            assertEquals("v4l2src", VideoCaptureSrcImpl.newInstance("c").getFactoryName());
        } finally {
            props.remove("video.source.plugin");
        }
    }

    @Test
    public void balanceReachesVideobalanceAroundNeutralOne() {
        ColorBalanceFilter balance = new ColorBalanceFilter("balance");
        assertNull(balance.getContrast());
        balance.setContrast(0.5);
        balance.setBrightness(0.25);
        assertEquals(1.5, (Double) balance.getElement().get("contrast"), 0);
        assertEquals(0.25, (Double) balance.getElement().get("brightness"), 0);
        balance.setSaturation(-0.25);
        assertEquals(0.75, (Double) balance.getElement().get("saturation"), 0);
        assertEquals(-0.25, balance.getSaturation(), 1e-9);
        balance.setContrast(null);
        assertEquals(0.0, balance.getContrast(), 0);
        assertEquals("videobalance", balance.getFactoryName());
    }
}
