/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: the camera2 cameras; not supported here. */
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator {
    public static boolean isSupported(Context context) {
        // False on every device; WebRTC's checks the cameras' Camera2 support level.
        return false;
    }
}
