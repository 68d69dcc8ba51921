/*
 * Fills in the app's native library folder when Robolectric left it null, then runs SoLoader's own
 * init unchanged.
 */
package com.solvirio.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Robolectric leaves the app's native library folder unset, and Fresco's SoLoader reads it when
 * ChatApplication starts: it is pointed at the temp folder, then SoLoader sets up as on a phone.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        if (context.getApplicationInfo().nativeLibraryDir == null) {
            // Set only when null, so a folder that is already given is kept.
            context.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        }
        // Because of @Direct, the reflector call goes to the real static init; calling
        // SoLoader.init here would come back into this shadow.
        reflector(SoLoaderReflector.class).init(context, flags);
    }

    @ForType(SoLoader.class)
    interface SoLoaderReflector {
        @Static
        @Direct
        void init(Context context, int flags);
    }
}
