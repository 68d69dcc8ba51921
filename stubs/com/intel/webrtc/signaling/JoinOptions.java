/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.signaling): options of a join, which are those of the signalling connection. */
package com.intel.webrtc.signaling;

public class JoinOptions extends ConnectionConfig {
}
