/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): a participant's shared screen. */
package com.intel.webrtc.base;

public class RemoteScreenStream extends RemoteMediaStream {
    public RemoteScreenStream(String id, String from, boolean video, boolean audio) {
        super(id, from, video, audio);
    }
}
