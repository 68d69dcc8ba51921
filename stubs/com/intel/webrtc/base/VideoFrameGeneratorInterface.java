/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): an app-made source of video frames (size, rate, colour format, next frame). */
package com.intel.webrtc.base;

import org.webrtc.ICustomizedVideoFrameGenerator;

public interface VideoFrameGeneratorInterface extends ICustomizedVideoFrameGenerator {
}
