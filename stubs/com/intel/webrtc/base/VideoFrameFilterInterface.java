/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): an app-made filter of camera frames; 102 means it works on byte buffers, not textures. */
package com.intel.webrtc.base;

public interface VideoFrameFilterInterface {
    int filterType();
}
