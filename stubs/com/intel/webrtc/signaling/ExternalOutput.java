/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.signaling): an output of the mixed stream to an outside URL, as the server set it up. */
package com.intel.webrtc.signaling;

public class ExternalOutput {
    private String url;
    private String subscriptionId;

    public void setUrl(String url) { this.url = url; }
    public String getUrl() { return url; }
    public void setSubscriptionId(String id) { subscriptionId = id; }
    public String getSubscriptionId() { return subscriptionId; }
}
