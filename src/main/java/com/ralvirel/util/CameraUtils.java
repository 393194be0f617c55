package com.ralvirel.util;

import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The known cameras, by USB ids written as the upper-case vendor id followed by the product id
 * (e.g. "0C452760").
 */
public class CameraUtils {

    /**
     * Known product ids of any vendor.
     */
    static final List<String> KNOWN_PIDS = Arrays.asList("2573", "2750", "2760", "2761", "2776",
            "2777", "2860", "2861", "7890", "2771", "2772", "364F");

    /**
     * Known cameras that are only known with their vendor; they send MJPEG.
     */
    static final List<String> KNOWN_VID_PIDS = Arrays.asList("249DC103", "249DC301");

    /**
     * The Mac devices for the MJPEG cameras, by vendor and product id. The enumeration sets each
     * device's id when it finds the camera.
     */
    public static final Map<String, VideoDevice> KAV_OSX_CAMERAS;
    static {
        Map<String, VideoDevice> cams = new HashMap<String, VideoDevice>();
        for (String vidPid : KNOWN_VID_PIDS) {
            cams.put(vidPid, new VideoDevice(vidPid, "Camera " + vidPid,
                    Collections.singletonList(new VideoFormat("image/jpeg", 640, 480)), true));
        }
        KAV_OSX_CAMERAS = Collections.unmodifiableMap(cams);
    }

    private CameraUtils() {
    }

    /**
     * Whether the vendor and product id (upper case, vendor first) names a known camera.
     */
    public static boolean isKAV(String vidPid) {
        if (vidPid == null || vidPid.length() < 8) {
            return false;
        }
        return KNOWN_VID_PIDS.contains(vidPid) || KNOWN_PIDS.contains(vidPid.substring(vidPid.length() - 4));
    }
}
