/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: its microphone input; no call audio is recorded here, so no callback comes. */
package org.webrtc.voiceengine;

public class WebRtcAudioRecord {

    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public interface WebRtcAudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface WebRtcAudioRecordDataCallback {
        void onWebRtcAudioRecordDataReady(byte[] data, int sizeInBytes, int offset, int sampleRate, int channels);
    }

    /**
     * Drops the callback here, so it is never called, whereas the library keeps it and reports
     * recording errors to it.
     */
    public static void setErrorCallback(WebRtcAudioRecordErrorCallback callback) {
    }

    public static void setRecordDataCallback(WebRtcAudioRecordDataCallback callback) {
    }

    public static void setCommunicationMode(boolean communication) {
    }

    public static void enableAudioHwEffect(boolean enable) {
    }

    public static void enableRecordDump(boolean enable, String dumpDir) {
    }
}
