/*
 * Stand-in for LTI-CIVIL's com.lti.civil.CaptureSystem: the cameras of this machine. They are
 * named by the system property "civil.cameras" as "id=description" pairs separated by ';', e.g.
 * -Dcivil.cameras="usb#vid_0c45&pid_2760#1=Microscope;usb#vid_046d&pid_0825#2=Webcam". When the
 * property is unset there is one stand-in camera, DEFAULT_ID, whose pid (2573) is a known one.
 * As with LTI-CIVIL's native systems, a system lists its cameras only between init and dispose.
 */
package com.lti.civil;

import java.util.ArrayList;
import java.util.List;

public class CaptureSystem {
    public static final String CAMERAS_PROPERTY = "civil.cameras";
    public static final String DEFAULT_ID = "usb#vid_0c45&pid_2573#standin";

    private boolean initialised;

    public void init() throws CaptureException {
        initialised = true;
    }

    public void dispose() throws CaptureException {
        initialised = false;
    }

    public List<CaptureDeviceInfo> getCaptureDeviceInfoList() throws CaptureException {
        if (!initialised) {
            throw new CaptureException("Capture system not initialised");
        }
        List<CaptureDeviceInfo> list = new ArrayList<CaptureDeviceInfo>();
        String cameras = System.getProperty(CAMERAS_PROPERTY);
        if (cameras == null) {
            list.add(new CaptureDeviceInfo(DEFAULT_ID, "Stand-in Camera"));
            return list;
        }
        for (String pair : cameras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                list.add(new CaptureDeviceInfo(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim()));
            }
        }
        return list;
    }

    public CaptureStream openCaptureDeviceStream(String deviceId) throws CaptureException {
        for (CaptureDeviceInfo info : getCaptureDeviceInfoList()) {
            if (info.getDeviceID().equals(deviceId)) {
                return new CaptureStream();
            }
        }
        throw new CaptureException("No such capture device: " + deviceId);
    }
}
