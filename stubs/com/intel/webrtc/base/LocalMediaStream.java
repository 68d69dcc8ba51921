/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): a stream this device sends. Its media source is the engine's, which has no media here; the stream
 * keeps its track switches and its size. */
package com.intel.webrtc.base;

public abstract class LocalMediaStream extends MediaStream {
    private boolean closed;
    private boolean videoEnabled = true;
    protected int width;
    protected int height;

    /** The engine's stream handle; null once closed. */
    public Object getMediaStream() {
        return closed ? null : this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void enableVideo() {
        videoEnabled = true;
    }

    public void disableVideo() {
        videoEnabled = false;
    }

    public boolean isVideoEnabled() {
        return video && videoEnabled && !closed;
    }

    public void close() {
        detach();
        closed = true;
    }
}
