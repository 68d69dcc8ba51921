/* Stand-in for the video-call SDK's group-call options (com.renvaza.api): what RTCGroupCallManager reads. */
package com.renvaza.api;

import android.net.Uri;
import android.widget.FrameLayout;

import com.intel.webrtc.base.VideoFrameGeneratorInterface;

import org.webrtc.EglBase;

import java.util.Map;

public class RTCGroupOptions {
    public String myId;
    public String roomId;
    public String callId;
    public String groupId;
    public String creatorId;
    public String peerToGroupPeerId;
    public String deviceId;
    public String ptMessage;
    public Map<String, String> extras;
    public boolean isAudioOnly;
    public boolean isShareScreen;
    public boolean useForwardMode;
    public boolean useFrontCamera = true;
    public boolean useFakeCamera;
    public boolean customCameraRotate;
    public boolean autoMirror = true;
    public boolean enableAudioProcessing = true;
    public boolean enableAudioRecordData;
    public boolean enableAutoReconnect = true;
    public boolean reconnectDependOnNetChange;
    public boolean inviteOnly;
    public boolean inviter;
    public boolean videoOpenDelay;
    public boolean autoRenderControl = true;
    public int roomType;
    public int videoOutWidth;
    public int videoOutHeight;
    public int videoOutMaxBitrate;
    public int videoOutMinBitrate;
    public int videoOutStartBitrate;
    public int videoOutMaxFps;
    public int renderZorderType;
    public int localRenderScaleType;
    public int forwardRenderScaleType;
    public int mixRenderScaleType;
    public int backgroundColor;
    public EglBase.Context eglShareContext;
    public FrameLayout localRenderContainer;
    public FrameLayout forwardRenderContainer;
    public FrameLayout mixedRenderContainer;
    public FrameLayout screenRenderContainer;
    public Uri localFakeCameraImageUri;
    public Uri localRenderBgImageUri;
    public Uri forwardRenderBgImageUri;
    public VideoFrameGeneratorInterface customizedVideoFrameGenerator;
    private int[] backgroundColors;

    /** Per-view colours in the order local, forward, mixed, remote; null when one colour serves all. */
    public int[] getBackgroundColors() {
        return backgroundColors;
    }
}
