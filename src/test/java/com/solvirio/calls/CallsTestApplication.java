package com.solvirio.calls;

import com.solvirio.android.ChatApplication;

/**
 * The app's Application under Robolectric: Fresco's SoLoader reads the native library folder, which Robolectric
 * leaves unset, so it is pointed at the temp folder before the app starts.
 */
public class CallsTestApplication extends ChatApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
