/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): a participant's camera stream. */
package com.intel.webrtc.base;

public class RemoteCameraStream extends RemoteMediaStream {
    public RemoteCameraStream(String id, String from, boolean video, boolean audio) {
        super(id, from, video, audio);
    }
}
