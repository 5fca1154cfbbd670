package com.galsario.standin;

import com.galsario.remote.utils.SystemInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for SystemInfo's native getProperty (the engine's read of Android system properties):
 * this device has no such property, so null.
 */
@Implements(value = SystemInfo.class, isInAndroidSdk = false)
public class ShadowSystemInfo {

    @Implementation
    protected static String getProperty(String key) {
        return null;
    }
}
