/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): the camera and microphone stream. The camera is the device's one camera, so its controls are
 * static; with no camera opened here they report that. The capturer of the media engine delivers no
 * frames, so the first-frame event never comes. */
package com.intel.webrtc.base;

import android.hardware.Camera;

public class LocalCameraStream extends LocalMediaStream implements CameraController {

    private static VideoFrameFilterInterface filter;
    private static boolean front = LocalCameraStreamParameters.cameraType == LocalCameraStreamParameters.CameraType.FRONT;

    public LocalCameraStream(LocalCameraStreamParameters params) {
        video = params.video;
        audio = params.audio;
        width = LocalCameraStreamParameters.width;
        height = LocalCameraStreamParameters.height;
        front = LocalCameraStreamParameters.cameraType == LocalCameraStreamParameters.CameraType.FRONT;
    }

    /** The open camera's parameters; null, as no camera is opened here. */
    public static Camera.Parameters getCameraParameters() {
        return null;
    }

    public static void setCameraParameters(Camera.Parameters parameters) {
    }

    public static void cancelAutoFocus() {
    }

    public static void autoFocus(Camera.AutoFocusCallback callback) {
    }

    /** Switches between front and back camera where the device has both. */
    public static void switchCamera(ActionCallback<Boolean> callback) {
        if (LocalCameraStreamParameters.getCameraList().length < 2) {
            callback.onFailure(new WebRtcException("No other camera to switch to."));
            return;
        }
        front = !front;
        callback.onSuccess(front);
    }

    public static void setFilter(VideoFrameFilterInterface frameFilter) {
        filter = frameFilter;
    }

    public static void removeFilter() {
        filter = null;
    }
}
