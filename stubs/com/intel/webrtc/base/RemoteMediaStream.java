/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): a stream another participant (or the mixer) sends: who sends it, which tracks it has and whether
 * the sender has them switched on. */
package com.intel.webrtc.base;

public class RemoteMediaStream extends MediaStream {
    private final String from;
    private boolean videoEnabled = true;
    private boolean audioEnabled = true;

    public RemoteMediaStream(String id, String from, boolean video, boolean audio) {
        setId(id);
        this.from = from == null ? "" : from;
        this.video = video;
        this.audio = audio;
    }

    /** A stream with no single sender, such as the mixed one. */
    public RemoteMediaStream(String id, boolean video, boolean audio) {
        this(id, "", video, audio);
    }

    public String getFrom() {
        return from;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }
}
