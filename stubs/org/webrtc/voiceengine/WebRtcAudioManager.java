/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: its audio effect switches. */
package org.webrtc.voiceengine;

public class WebRtcAudioManager {
    public static void setEnableHwAecSupport(int enable) {
    }

    public static void setEnableHwAgcSupport(int enable) {
    }

    public static void setEnableHwNsSupport(int enable) {
    }
}
