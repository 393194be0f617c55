/*
 * Stand-in for LTI-CIVIL's com.lti.civil.CaptureSystemFactory.
 */
package com.lti.civil;

public interface CaptureSystemFactory {
    CaptureSystem createCaptureSystem() throws CaptureException;
}
