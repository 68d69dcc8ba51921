/*
 * Plain mutable holder like GroupCallInfo: public fields plus setters that only assign. Strings
 * start null and both flags start false, so a call has no video and no screen sharing until set.
 */
package com.renvaza.bean;

/**
 * An invitation to a call from one peer: who calls, with video or not, sharing the screen or not.
 */
public class PeerCallInfo {
    public String peerId;
    public String peerName;
    public boolean useVideo;
    public boolean shareScreen;

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public void setUseVideo(boolean useVideo) {
        this.useVideo = useVideo;
    }

    public void setShareScreen(boolean shareScreen) {
        this.shareScreen = shareScreen;
    }
}
