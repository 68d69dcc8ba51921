/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.signaling): the ICE servers peer connections may use. */
package com.intel.webrtc.signaling;

import com.intel.webrtc.base.WebRtcException;

import org.webrtc.PeerConnection;

import java.util.ArrayList;
import java.util.List;

public class RoomConfig {
    private final List<PeerConnection.IceServer> iceServers = new ArrayList<>();

    public List<PeerConnection.IceServer> getIceServers() {
        return iceServers;
    }

    public void setIceServers(List<PeerConnection.IceServer> servers) throws WebRtcException {
        if (servers == null) {
            throw new WebRtcException("ICE server list is null.");
        }
        iceServers.clear();
        iceServers.addAll(servers);
    }
}
