/*
 * Holds one hook, init, which takes the application and does nothing with it, so calling it has no
 * effect.
 */
package com.solvirio.android.init;

import android.app.Application;

/**
 * Start-up step that StartActivity runs once its splash is set. It does nothing: ChatApplication.onCreate
 * has already set up the SDKs, settings and clients by then.
 */
public class AppInitializer {

    public static void init(Application application) {
    }
}
