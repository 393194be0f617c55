/*
 * Stand-in for LTI-CIVIL's com.lti.civil.CaptureException.
 */
package com.lti.civil;

public class CaptureException extends Exception {
    public CaptureException(String message) {
        super(message);
    }
}
