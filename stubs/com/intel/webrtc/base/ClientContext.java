/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): process-wide settings the media engine reads: the application context and the GL contexts that
 * hardware codecs would share. */
package com.intel.webrtc.base;

import android.content.Context;

import org.webrtc.EglBase;

public class ClientContext {
    private static Context applicationContext;
    private static EglBase.Context localEglContext;
    private static EglBase.Context remoteEglContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setVideoHardwareAccelerationOptions(EglBase.Context local, EglBase.Context remote) {
        localEglContext = local;
        remoteEglContext = remote;
    }
}
