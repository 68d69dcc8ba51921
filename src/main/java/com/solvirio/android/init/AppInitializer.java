package com.solvirio.android.init;

import android.app.Application;

/**
 * Start-up step that StartActivity runs once its splash is set. ChatApplication.onCreate already
 * sets up every SDK, setting and client the first commit names, so no further work is left here.
 */
public class AppInitializer {

    public static void init(Application application) {
    }
}
