/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): a stream of this device's screen; published with the "screen" device. */
package com.intel.webrtc.base;

public class ScreenStream extends LocalMediaStream {
}
