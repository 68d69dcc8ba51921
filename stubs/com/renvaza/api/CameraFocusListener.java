/* Stand-in for the video-call SDK's tap-to-focus callback (com.renvaza.api). */
package com.renvaza.api;

public interface CameraFocusListener {
    void onFocusBegin();

    void onFocusEnd(boolean success);
}
