package com.solvirio.player;

import com.solvirio.android.ChatApplication;

/** The app under Robolectric: Fresco's SoLoader reads the native library folder, which Robolectric leaves unset. */
public class PlayerTestApplication extends ChatApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
