/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: its hardware video encoder switches. */
package org.webrtc;

public class MediaCodecVideoEncoder {
    public static void setEnableHwH264(int enable) {
    }

    public static void setEnableHwVP8(int enable) {
    }
}
