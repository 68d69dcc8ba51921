/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: its audio output; no call audio plays here, so no callback comes. */
package org.webrtc.voiceengine;

public class WebRtcAudioTrack {

    public interface WebRtcAudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    /**
     * Ignored here, whereas the library keeps the callback and calls it on playback errors.
     */
    public static void setErrorCallback(WebRtcAudioTrackErrorCallback callback) {
    }

    public static void setCommunicationMode(boolean communication) {
    }

    public static void enableTrackDump(boolean enable, String dumpDir) {
    }
}
