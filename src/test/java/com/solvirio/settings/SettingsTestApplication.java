package com.solvirio.settings;

import com.solvirio.android.ChatApplication;

/** The app's Application under Robolectric, with the native library folder Fresco's SoLoader reads set. */
public class SettingsTestApplication extends ChatApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
