/*
 * Lets RC4 load on the JVM by replacing its static initializer with an empty one, so no native
 * library is asked for.
 */
package com.solvirio.start;

import com.solvirio.utils.RC4;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RC4's native library (libsecu) has no JVM build, and its class fails to load without it: the main
 * tabs' Bluetooth controller holds one, used only with a Bluetooth headset.
 */
@Implements(value = RC4.class, isInAndroidSdk = false)
public class ShadowRC4 {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
