/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.signaling): a server recording: its id and file. */
package com.intel.webrtc.signaling;

public class RecorderResult {
    private String recorderId;
    private String path;

    public void setRecorderId(String id) { recorderId = id; }
    public String getRecorderId() { return recorderId; }
    public void setPath(String path) { this.path = path; }
}
