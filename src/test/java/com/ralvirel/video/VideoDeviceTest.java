/*
 * Checks VideoDeviceFactory against CaptureSystem, whose cameras come from the civil.cameras
 * property, together with the format rules of VideoDevice and VideoFormat. The @After method
 * clears the property so that a later test sees the single default camera again. Tests that set
 * the property rely on each enumerateVideoDevices call reading it anew.
 */
package com.ralvirel.video;

import static org.junit.Assert.*;

import com.lti.civil.CaptureSystem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class VideoDeviceTest {

    @After
    public void clearCameras() {
        System.clearProperty(CaptureSystem.CAMERAS_PROPERTY);
    }

    @Test
    public void camerasAreListedOnlyWithAKnownOneEachAt640x480() {
        List<VideoDevice> devices = VideoDeviceFactory.enumerateVideoDevices();
        // With the property unset only DEFAULT_ID is listed, and a second listing must equal the
        // first.
        assertEquals(1, devices.size());
        assertEquals(CaptureSystem.DEFAULT_ID, devices.get(0).getDeviceID());
        assertEquals("each listing initialises its own capture system", devices,
                VideoDeviceFactory.enumerateVideoDevices());

        // Both ids carry a known vid and pid, and each camera must be listed with a single 640x480
        // format.
        System.setProperty(CaptureSystem.CAMERAS_PROPERTY, "usb#vid_046d&pid_0825#1=Webcam;usb#vid_0c45&pid_2760#2=Microscope");
        devices = VideoDeviceFactory.enumerateVideoDevices();
        assertEquals(Arrays.asList("Webcam", "Microscope"),
                Arrays.asList(devices.get(0).getDeviceName(), devices.get(1).getDeviceName()));
        for (VideoDevice d : devices) {
            assertEquals(Arrays.asList(new VideoFormat(640, 480)), d.getAvailableVideoFormats());
        }

        // One id that is not recognised, "/dev/video1", empties the whole listing, even though the
        // Webcam id was accepted above.
        System.setProperty(CaptureSystem.CAMERAS_PROPERTY, "usb#vid_046d&pid_0825#1=Webcam;/dev/video1=Other");
        assertTrue(VideoDeviceFactory.enumerateVideoDevices().isEmpty());
    }

    @Test
    public void defaultFormatIsTheLargestWithAColorspaceByDevice() {
        List<VideoFormat> formats = Arrays.asList(new VideoFormat(1280, 1024), new VideoFormat(320, 240),
                new VideoFormat(1280, 960));
        VideoDevice yuv = new VideoDevice("usb#vid_0c45&pid_2760", "cam", formats);
        // The widths 1280, 320 and 1280 come back as 320, 1280 and 1280, ascending by size.
        assertEquals("sorted, largest last", Arrays.asList(320, 1280, 1280),
                Arrays.asList(yuv.getAvailableVideoFormats().get(0).getWidth(),
                        yuv.getAvailableVideoFormats().get(1).getWidth(), yuv.getAvailableVideoFormats().get(2).getWidth()));
        // The default is the largest format, 1280x1024, since 1024 rows beat 960. Its colorspace
        // depends on the device id: video/x-raw-yuv for pid 2760 and image/jpeg for
        // VID_249D&PID_C103.
        assertEquals(new VideoFormat("video/x-raw-yuv", 1280, 1024), yuv.getDefaultVideoFormat());
        VideoDevice mjpeg = new VideoDevice("USB#VID_249D&PID_C103", "cam", formats);
        assertEquals(new VideoFormat("image/jpeg", 1280, 1024), mjpeg.getDefaultVideoFormat());

        // A listed format without a colorspace is accepted, but the same size with a colorspace is
        // refused with IllegalStateException.
        yuv.setDefaultVideoFormat(new VideoFormat(320, 240));
        assertEquals(new VideoFormat(320, 240), yuv.getDefaultVideoFormat());
        try {
            yuv.setDefaultVideoFormat(new VideoFormat("video/x-raw-yuv", 320, 240));
            fail("a format with another colorspace is not a listed one");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void knownCamerasByPid() throws Exception {
        // An id in the "/dev/video0 vid_...&pid_..." form is recognised by its lower-case vid and
        // pid.
        System.setProperty(CaptureSystem.CAMERAS_PROPERTY, "/dev/video0 vid_249d&pid_c301=MJPEG");
        assertEquals(1, VideoDeviceFactory.enumerateVideoDevices().size());
        System.setProperty(CaptureSystem.CAMERAS_PROPERTY, "usb#VID_0C45&PID_2760=Upper case");
        assertTrue("ids are matched in lower case", VideoDeviceFactory.enumerateVideoDevices().isEmpty());
        // isKAV takes the vid and pid as one hex string, as 249D and C103 give 249DC103; the same
        // pid under vendor 1234 fails.
        assertTrue(com.ralvirel.util.CameraUtils.isKAV("0C45364F"));
        assertTrue(com.ralvirel.util.CameraUtils.isKAV("249DC103"));
        assertFalse(com.ralvirel.util.CameraUtils.isKAV("1234C103"));
    }

    @Test
    public void formatsOrderBySizeThenFpsAndEqualOnlyWhenAllMatch() {
        VideoFormat a = new VideoFormat("video/x-raw-yuv", 640, 480, 15);
        // Width orders before height, so 640x480 is below 800x100 even though its area is larger;
        // equal sizes fall back to fps, and 15 is below 30.
        assertTrue(a.compareTo(new VideoFormat(null, 640, 480, 30)) < 0);
        assertTrue(a.compareTo(new VideoFormat(640, 360)) > 0);
        assertTrue(a.compareTo(new VideoFormat(800, 100)) < 0);
        assertEquals("colorspace does not order", 0, a.compareTo(new VideoFormat("image/jpeg", 640, 480, 15)));
        // Unlike compareTo, equals weighs colorspace and fps, so another colorspace or a missing
        // fps makes two formats unequal.
        assertNotEquals(a, new VideoFormat("image/jpeg", 640, 480, 15));
        assertNotEquals(a, new VideoFormat("video/x-raw-yuv", 640, 480));
        assertEquals(new VideoFormat(640, 480), new VideoFormat(640, 480));
        assertEquals(new VideoFormat(640, 480).hashCode(), new VideoFormat(640, 480).hashCode());
        Set<VideoFormat> held = new HashSet<VideoFormat>(Arrays.asList(a));
        assertEquals("fps above 1 is dropped from the caps", "video/x-raw-yuv,width=640,height=480",
                a.toVideoCaps().toCapsString());
        assertEquals("but kept by the format", 15, a.getFps(), 0);
        // The format is still found in the set after toVideoCaps, so building the caps leaves its
        // hash unchanged.
        assertTrue(held.contains(a));
    }

    @Test
    public void smallAndRepeatedCameraFormatsAreDropped() throws Exception {
        // getCaptureDeviceInfoList throws unless init has run.
        com.lti.civil.CaptureSystem system = new com.lti.civil.CaptureSystem();
        system.init();
        VideoDevice d = new VideoDevice(system.getCaptureDeviceInfoList().get(0), Arrays.asList(
                new com.lti.civil.VideoFormat(100, 480, 30), new com.lti.civil.VideoFormat(101, 101, 30),
                new com.lti.civil.VideoFormat(640, 480, 30), new com.lti.civil.VideoFormat(640, 480, 30)));
        // The 100x480 format is dropped while 101x101 is kept, and the repeated 640x480 appears
        // once, with no colorspace and 30 fps.
        assertEquals(Arrays.asList(new VideoFormat(null, 101, 101, 30), new VideoFormat(null, 640, 480, 30)),
                d.getAvailableVideoFormats());
    }
}
