/* Stand-in for the video-call SDK's one-to-one call options (com.renvaza.api): what RTCPeerCallManager reads. */
package com.renvaza.api;

import android.widget.FrameLayout;

import org.webrtc.EglBase;
import org.webrtc.ICustomizedVideoFrameGenerator;

public class RTCPeerOptions {
    public String myId;
    public String peerId;
    public boolean initiator;
    public boolean qijuMode;
    public boolean useVideo = true;
    public boolean shareScreen;
    public boolean canTransfer;
    public boolean enableAudioProcessing = true;
    public boolean enableAudioRecordData;
    public boolean previewBeforeAnswer;
    public boolean needSplitSdp;
    public int roomType;
    public int videoWidth;
    public int videoHeight;
    public int videoMaxBitrate;
    public int videoMinBitrate;
    public int remoteRenderScaleType;
    public int backgroundColor;
    public EglBase.Context eglShareContext;
    public FrameLayout localRenderLayout;
    public FrameLayout remoteRenderLayout;
    public ICustomizedVideoFrameGenerator customizedVideoFrameGenerator;
    public RTCVideoPreProcessEntity rtcVideoPreProcessEntity;
    private int[] backgroundColors;

    /** Colours of the local and remote views; null when backgroundColor serves both. */
    public int[] getBackgroundColors() {
        return backgroundColors;
    }
}
