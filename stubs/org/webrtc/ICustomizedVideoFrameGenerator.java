/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: this app's source of generated frames for CustomizedVideoCapturer. */
package org.webrtc;

public interface ICustomizedVideoFrameGenerator {
    int getWidth();

    int getHeight();

    int getFps();

    VideoCapturer.ColorFormat getColorFormat();

    byte[] generateNextFrame();
}
