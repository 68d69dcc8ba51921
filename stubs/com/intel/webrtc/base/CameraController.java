/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): marks a stream fed by the camera. */
package com.intel.webrtc.base;

public interface CameraController {
}
