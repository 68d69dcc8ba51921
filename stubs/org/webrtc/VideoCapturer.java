/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: a source of video frames. */
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {

    enum ColorFormat { NV21, I420, RGBA }

    /**
     * The library's observer also has onCapturerStarted and onCapturerStopped; this one has only
     * the byte-buffer callback.
     */
    interface CapturerObserver {
        void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timestampNs,
                ColorFormat colorFormat);
    }

    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate) throws InterruptedException;

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();
}
