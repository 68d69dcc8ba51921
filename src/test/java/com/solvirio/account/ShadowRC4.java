package com.solvirio.account;

import com.solvirio.utils.RC4;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RC4's native library can't be loaded on the JVM; signing out and changing the password make the
 * Bluetooth controller that holds one, without using it.
 */
@Implements(RC4.class)
public class ShadowRC4 {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
