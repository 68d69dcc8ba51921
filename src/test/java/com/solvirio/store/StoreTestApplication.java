package com.solvirio.store;

import com.solvirio.android.ChatApplication;

/** The app's Application under Robolectric, with Fresco's native library folder (unset there) set first. */
public class StoreTestApplication extends ChatApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
