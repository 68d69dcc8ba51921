/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): a stream carried by a peer connection, known locally by an id of its own until the server names it. */
package com.intel.webrtc.base;

import java.util.UUID;

public abstract class MediaStream extends Stream {
    private final String localId = UUID.randomUUID().toString();

    public String getLocalId() {
        return localId;
    }
}
