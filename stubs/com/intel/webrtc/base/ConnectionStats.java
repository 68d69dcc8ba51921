/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): transport figures of one peer connection.
 * The media engine here carries no media, so its counters stay at zero. */
package com.intel.webrtc.base;

public class ConnectionStats {
    public long timeStamp;
    public long bytesSent;
    public long bytesReceived;
    public long packetsSent;
    public long packetsReceived;
    public long packetsLost;
    public int roundTripTimeMs;

    @Override
    public String toString() {
        return "sent=" + bytesSent + "B/" + packetsSent + " received=" + bytesReceived + "B/" + packetsReceived
                + " lost=" + packetsLost + " rtt=" + roundTripTimeMs + "ms";
    }
}
