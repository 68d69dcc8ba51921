/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: its audio settings. */
package org.webrtc.voiceengine;

public class WebRtcAudioUtils {
    private static int defaultSampleRateHz = 16000;

    public static void setDefaultSampleRateHz(int sampleRateHz) {
        defaultSampleRateHz = sampleRateHz;
    }

    public static int getDefaultSampleRateHz() {
        return defaultSampleRateHz;
    }
}
