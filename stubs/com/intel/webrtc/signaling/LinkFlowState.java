/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.signaling): one region of the mixed stream's layout: which stream, where, and how large relative to the whole. */
package com.intel.webrtc.signaling;

public class LinkFlowState {
    public final int id;
    public final String streamId;
    public final double left;
    public final double top;
    public final double relativeSize;

    public LinkFlowState(int id, String streamId, double left, double top, double relativeSize) {
        this.id = id;
        this.streamId = streamId;
        this.left = left;
        this.top = top;
        this.relativeSize = relativeSize;
    }
}
