/*
 * Stand-in for LTI-CIVIL's com.lti.civil.DefaultCaptureSystemFactorySingleton: gives the factory
 * of the stand-in capture system (no native library).
 */
package com.lti.civil;

public final class DefaultCaptureSystemFactorySingleton {
    private static final CaptureSystemFactory INSTANCE = CaptureSystem::new;

    private DefaultCaptureSystemFactorySingleton() {
    }

    public static CaptureSystemFactory instance() {
        return INSTANCE;
    }
}
