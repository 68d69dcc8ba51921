package com.solvirio.linking;

import com.solvirio.utils.RC4;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RC4's native library (libsecu) can't be loaded on the JVM: its loading is skipped (the class is
 * instrumented, so its native calls, like Opus's, do nothing).
 */
@Implements(RC4.class)
public class ShadowRC4 {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
