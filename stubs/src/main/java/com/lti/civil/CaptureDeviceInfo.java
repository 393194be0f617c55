/*
 * Stand-in for LTI-CIVIL's com.lti.civil.CaptureDeviceInfo: a camera's id and description.
 */
package com.lti.civil;

public class CaptureDeviceInfo {
    private final String deviceID;
    private final String description;

    public CaptureDeviceInfo(String deviceID, String description) {
        this.deviceID = deviceID;
        this.description = description;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDescription() {
        return description;
    }
}
