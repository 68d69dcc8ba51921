package com.solvirio.search;

import com.solvirio.android.ChatApplication;

/** The app's Application under Robolectric, with the native library folder Fresco's SoLoader reads (Robolectric leaves it unset). */
public class SearchTestApplication extends ChatApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
