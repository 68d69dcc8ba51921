/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.signaling): options of an output of the mixed stream to an outside URL. */
package com.intel.webrtc.signaling;

public class ExternalOutputOptions {
    private String callId = "";

    public void setCallId(String callId) { this.callId = callId; }
    public String getCallId() { return callId; }
}
