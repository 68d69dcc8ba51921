/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): an RTSP source the conference server pulls by its URL. */
package com.intel.webrtc.base;

public class RtspStream extends Stream {
    private final String url;
    private final String transport;
    private final int bufferSize;

    public RtspStream(String url, String transport, int bufferSize) {
        this.url = url;
        this.transport = transport == null ? "" : transport;
        this.bufferSize = bufferSize;
        this.video = true;
        this.audio = true;
    }

    public String getUrl() {
        return url;
    }

    public String getTransport() {
        return transport;
    }

    public int getBufferSize() {
        return bufferSize;
    }
}
