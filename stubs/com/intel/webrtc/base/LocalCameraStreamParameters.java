/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): what the camera stream captures. The camera choice, size, frame rate and audio processing are
 * process-wide, as the device's one camera is. */
package com.intel.webrtc.base;

import android.hardware.Camera;

import org.webrtc.CameraVideoCapturer;

public class LocalCameraStreamParameters {

    public enum CameraType { FRONT, BACK }

    static CameraType cameraType = CameraType.FRONT;
    static int width = 640;
    static int height = 480;
    static int fps = 15;
    static boolean audioProcessing = true;

    final boolean video;
    final boolean audio;
    final CameraVideoCapturer.CameraEventsHandler events;

    public LocalCameraStreamParameters(boolean video, boolean audio, boolean captureToTexture,
                                       CameraVideoCapturer.CameraEventsHandler events) {
        this.video = video;
        this.audio = audio;
        this.events = events;
    }

    /** The cameras the device has, by facing. */
    public static CameraType[] getCameraList() {
        int n = Camera.getNumberOfCameras();
        CameraType[] list = new CameraType[n];
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < n; i++) {
            Camera.getCameraInfo(i, info);
            list[i] = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraType.FRONT : CameraType.BACK;
        }
        return list;
    }

    public static void setCameraType(CameraType type) {
        cameraType = type;
    }

    public static void setResolution(int w, int h) {
        width = w;
        height = h;
    }

    public static void setFps(int framesPerSecond) {
        fps = framesPerSecond;
    }

    public static void setAudioProcessingEnabled(boolean enabled) {
        audioProcessing = enabled;
    }
}
