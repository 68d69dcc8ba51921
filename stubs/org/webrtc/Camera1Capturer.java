/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: a camera1 capturer; no camera here, so none is ever made (Camera1Enumerator lists none). */
package org.webrtc;

import android.hardware.Camera;

public abstract class Camera1Capturer implements CameraVideoCapturer {
    public abstract Camera.Parameters getCameraParameters();

    public abstract void setCameraParameters(Camera.Parameters parameters);
}
