/*
 * Runs one side of a one-to-one audio or video call. It drives a WebRTC peer connection through
 * the RTCSignalChannel, draws local and remote video into two surface renderers, and reports call
 * progress to a Listener. The constructor wires everything together and starts the signalling
 * connection at once. Offers, answers and ICE candidates leave through onLocalDescription and
 * onIceCandidate into sendLocalMessage, and return through the SIP message listener, replayed
 * queued SIP messages or MQTT; each is checked against an MD5 set for duplicates before it reaches
 * the signalling client. Outgoing messages wait in queuedMessages until the peer has rung or
 * acknowledged the answer, and the callee holds remote candidates until it answers. Once a call
 * has connected, an ICE failure or a network change starts a reconnect handshake driven by
 * mConnectionState and ReconnectTimer, which closes and rebuilds the peer connection; destroy()
 * releases everything exactly once and sends call statistics.
 */
package com.renvaza.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renvaza.b.QualityDegreeManager;
import com.renvaza.bean.SessionIDEntity;
import com.renvaza.c.MqttClient;
import com.renvaza.c.MqttMessageListener;
import com.renvaza.d.PeerPingBack;
import com.renvaza.e.PeerDataLogInfo;
import com.renvaza.e.PeerDataLogger;
import com.renvaza.h.ReservedRoomService;
import com.renvaza.media.MediaInfoUtils;
import com.renvaza.utils.Cons;
import com.renvaza.utils.DigestUtils;
import com.renvaza.utils.NetTypeUtils;
import com.renvaza.utils.SdkUtils;
import com.renvaza.utils.StringUtils;
import com.intel.webrtc.signaling.l;
import com.peldenor.sipjni.SipStatusManager;
import com.peldenor.sipjni.SipStatusManager.SipStatus;
import com.rtc.sdk.res.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bradarex.apprtc.AudioManager2;
import org.bradarex.apprtc.PeerConnectionClient;
import org.bradarex.apprtc.PeerConnectionClient.PeerConnectionEvents;
import org.bradarex.apprtc.PeerConnectionClient.PeerConnectionParameters;
import org.bradarex.apprtc.SignalingClient.ConnectionParams;
import org.bradarex.apprtc.SignalingClient.SignalingEvents;
import org.bradarex.apprtc.SignalingClient.SignalingParameters;
import org.bradarex.apprtc.SipRTCClient;
import org.bradarex.apprtc.util.LogUtil;
import org.bradarex.apprtc.util.LooperExecutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Camera1Capturer;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CustomizedVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.ICustomizedVideoFrameGenerator;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.RendererCommon;
import org.webrtc.RendererCommon.ScalingType;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

/**
 * Listens to the signalling client, the peer connection, the quality estimator, the MQTT client,
 * telephone-call detection and raw microphone data, so every outside event for the call enters
 * through one of the overrides below.
 */
public class RTCPeerCallManager extends RTCBaseManager implements RTCSignalChannel.TelephoneCallListener, QualityDegreeManager.ConferenceEventListener, MqttMessageListener,
        SignalingEvents, PeerConnectionEvents, WebRtcAudioRecord.WebRtcAudioRecordDataCallback {
    /**
     * Stream type passed to Listener.onFirstFrameRendered: 0 when the local preview draws its
     * first frame, 1 when the remote view does.
     */
    public static final int STREAM_TYPE_LOCAL_STREAM = 0;
    public static final int STREAM_TYPE_REMOTE_STREAM = 1;
    /**
     * Values passed to Listener.onPeerStreamStateChange; a received "streamState" message maps
     * camera true to VIDEO_ON (0) and false to VIDEO_OFF (1).
     */
    public static final int STREAM_CHANGE_VIDEO_ON = 0;
    public static final int STREAM_CHANGE_VIDEO_OFF = 1;
    public static final int STREAM_CHANGE_AUDIO_ON = 2;
    public static final int STREAM_CHANGE_AUDIO_OFF = 3;
    private static final String TAG = "VideoConf";
    private static final String SUB_TAG = "RTCPeerCallManager";
    /**
     * Turns received SDP and candidate text into SignalingEvents callbacks. destroy() sets it to
     * null, so every use checks for null first.
     */
    private SipRTCClient appRtcClient;
    private SignalingParameters signalingParameters;
    private PeerConnectionParameters peerConnectionParameters;
    private ConnectionParams parternerConnectionParameters;
    /**
     * Replaced with a new client after each reconnect in onPeerConnectionClosed, and set to null
     * whenever it is closed, so handlers that arrive in between must check for null.
     */
    private PeerConnectionClient peerConnectionClient = null;
    private VideoCapturer videoCapturer;
    private AudioManager2 audioManager = null;
    private Listener listener;
    /**
     * Optional second listener for session ids, quality levels and raw microphone data;
     * unregisterListener clears it together with the main listener.
     */
    private ExtraListener extraListener;
    private RTCEmitter.Listener eventListener;
    private RTCEmitter.Listener messageListener;
    private RTCEmitter.Listener networkStatusListener;
    /**
     * Created in initializeRenders and released at the end of destroy().
     */
    private EglBase rootEglBase;
    /**
     * True between enterForeground and enterBackground. It decides whether the mobile-data
     * question is shown now or held until the activity resumes.
     */
    private boolean activityRunning;
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;
    private boolean hasLocalFirstFrameRendered;
    private boolean hasRemoteFirstFrameRendered;
    private boolean hasRemoteStream;
    /**
     * Set once in startRTCConnect and passed to the ping-back report as the call start.
     */
    private long callStartedTimeMs;
    /**
     * Base for the delay=...ms values the signalling callbacks log. onIceDisconnected resets it,
     * so delays during recovery are measured from the drop.
     */
    private long callBuildupTimeMs;
    /**
     * Set when either side answers; onIceConnected subtracts it to get
     * iceConnectedDurationTimesMs.
     */
    private long callConnectingTimeMs;
    /**
     * Time of the first ICE connection. destroy() subtracts it from the current time to get
     * callDurationTimesMs.
     */
    private long callConnectedTimeMs;
    /**
     * Tracks the live ICE state: set true in onIceConnected and false in onIceDisconnected.
     */
    private boolean iceConnected;
    private String mReservedSessionId;
    private String mReservedRoomId;
    private String mReservedUid1;
    private String mReservedUid2;
    private String mReservedConferenceId;
    /**
     * Whether a non-Wi-Fi network may carry the call. The user's answers to the mobile-data
     * question set it, and onIceConnected sets it true when the call first connects off Wi-Fi.
     */
    private boolean mAcceptMobileNet = false;
    private boolean mConnectFail = false;
    /**
     * Network type and Wi-Fi extra name recorded when ICE connects; NetTypeChanged compares the
     * current network against this pair.
     */
    private int mOrgConnectedNetType = NetTypeUtils.NET_SUB_TYPE_NONE;
    private String mOrgWifiExtraName = null;
    /**
     * Counts ICE connections. A fatal ICE failure starts the reconnect handshake only when this is
     * non-zero; before the first connection the failure ends the call with error 202.
     */
    private int mConnectedTimes = 0;
    /**
     * Set when the mobile-data question was due while the activity was in the background;
     * enterForeground asks it and clears the flag.
     */
    private boolean mAskUserAcceptMobileAfterResume = false;
    /**
     * hasRemoteAnswer, hasLocalAnswer and hasLocalInvite choose the teardown call in bye() and go
     * into the ping-back report. hasRemoteRing gates direct sending of the caller's signalling
     * messages.
     */
    private boolean hasRemoteAnswer = false;
    private boolean hasRemoteRing = false;
    private boolean hasLocalAnswer = false;
    private boolean hasLocalInvite = false; //[pingback]
    /**
     * Every reconnect path shares this timer. A cancelled java.util.Timer cannot schedule again,
     * so each path that cancels it also sets it to null and creates a new one later.
     */
    private Timer mReconnectTimer = null;
    /**
     * Counts resends of the caller's periodic "reconnect" message; ReconnectTimer gives up once
     * the count passes 20.
     */
    private int mReconnectTimerCount = 0;
    /**
     * Selects ReconnectTimer's mode. True means resend on every tick; false means the first tick
     * is a timeout.
     */
    private boolean mEnableCountTimes = false;
    private boolean mIsFrontCamera = true;
    private ScalingType scalingType = ScalingType.SCALE_ASPECT_FILL;
    private int localBackgroundColor = Color.TRANSPARENT;
    private int remotegroundColor = Color.TRANSPARENT;
    /**
     * The Received flags mark an audio/video switch the peer asked for, so the matching local
     * switch method does not echo a constraints message back. bSentAudioConstrain marks a local
     * switch to audio, which is sent again when the peer rings.
     */
    private boolean bReceivedAudioConstrain = false;
    private boolean bSentAudioConstrain = false;
    private boolean bReceivedVideoConstrain = false;
    private boolean bListenersRegistered = false;
    /**
     * MD5 hashes of signalling messages already given to the signalling client. The same message
     * can arrive over SIP and over MQTT, and only the first copy passes validMD5. The set is
     * cleared when a reconnect tears the connection down, so the renegotiation is accepted.
     */
    private Set<String> MD5s = new HashSet<>();
    /**
     * Reconnect state. The field starts as null; ICE callbacks, network changes and reconnect
     * messages move it.
     */
    private ConnectionState mConnectionState;
    /**
     * Outgoing signalling messages waiting to be sent or resent. addMessageToQueue caps the list
     * at 100, and CopyOnWriteArrayList lets callbacks add while a flush iterates.
     */
    private List<String> queuedMessages = new CopyOnWriteArrayList<>();
    /**
     * Remote candidates the callee received before it answered; answerInternal passes them to the
     * peer connection.
     */
    private List<IceCandidate> remoteIceCandidates = new CopyOnWriteArrayList<>();
    private String myId; //[pingback]
    /**
     * The remote user of this call. SIP events and peer messages from any other id are dropped.
     */
    private String peerId;
    private boolean qijuMode;
    private boolean useVideo; //[pingback]
    private boolean shareScreen;
    /**
     * Call id from the channel, empty until fetched. When non-empty it is stamped into outgoing
     * messages, checked on incoming ones and used in both MQTT topics.
     */
    private String callASID = "";
    private PeerDataLogger peerDataLogger; //[log]
    private PeerPingBack peerPingBack; //[pingback]
    private QualityDegreeManager qualityDegreeManager;
    private MqttClient mqttClient;
    /**
     * True on the calling side. Queueing, reconnect and error-code logic branch on it throughout.
     */
    private boolean initiator;
    private EglBase.Context eglShareContext;
    private int roomType;
    private int videoWidth;
    private int videoHeight;
    private int videoMaxBitrate;
    private int videoMinBitrate;
    private FrameLayout localRenderLayout;
    private FrameLayout remoteRenderLayout;
    private int remoteRenderScaleType;
    private IGLVideoPreProcessHandler glVideoPreProcessHandler;
    private int drawTextureType = 1;
    /**
     * Makes destroy() run only once.
     */
    private boolean hasDestroyResource = false;
    private boolean hasCallConnected = false;
    private boolean mOpenCameraFailure = false;
    private boolean mOpenMicFailure = false;
    private boolean canTransfer;
    private boolean mEnableAudioProcessing = true;
    private boolean mEnableAudioRecordData = false;
    private boolean mPreviewBeforeAnswer = false;
    private ICustomizedVideoFrameGenerator mICustomizedVideoFrameGenerator = null;
    /**
     * Milestones of call setup; analyzeICEErrorCode reads them to choose the ping-back error code.
     */
    private boolean hasProceeding = false;
    private boolean hasAnswerAck = false;
    private boolean hasCollectSdp = false;
    private boolean hasCollectCandidate = false;
    private boolean hasReceiveSdp = false;
    private boolean hasReceiveCandidate = false;
    private boolean hasConnectFailed = false;
    private boolean hasOtherCauseError = false;
    private int netType = -1;
    /**
     * -1 means not yet measured. onIceConnected fills it only on the first connection, so
     * reconnects keep the original value.
     */
    private long iceConnectedDurationTimesMs = -1;
    private long callDurationTimesMs = -1;
    private boolean transferToGroup = false;
    private boolean mIsViewSwitched = false;
    private Timer recallTimer;
    /**
     * Counts of local and remote candidates; hasCollectCandidate and hasReceiveCandidate are set
     * at the third of each.
     */
    private int collectedCanCounts = 0;
    /**
     * Makes the callee create only one answer per peer connection; it is reset when a reconnect
     * closes the connection.
     */
    private boolean bCreateAnswer = false;
    private int receivedCanCounts = 0;

    /**
     * Copies the options, fills video defaults, sets up WebRTC audio, renderers, signalling and
     * MQTT clients, and starts connecting. Zero options become defaults: width 640, height 480,
     * max bitrate 1000, min bitrate 30. Order matters here. MQTT must exist before fetchCallAsid
     * subscribes. The call id must be fetched before queued SIP messages are filtered by it.
     * initializePeerConnectionSetting must build the connection parameters and the peer connection
     * client before startRTCConnect uses them.
     */
    public RTCPeerCallManager(Context context, RTCSignalChannel channel, RTCPeerOptions peerOptions) {
        super(context, channel);
        // super() has already run with the channel, so this check can only follow it; a null
        // channel still aborts construction.
        if (channel == null) {
            throw new IllegalArgumentException("RTCPeerCallManager must be init with RTCSignalChannel");
        }
        initiator = peerOptions.initiator;
        qijuMode = peerOptions.qijuMode;
        useVideo = peerOptions.useVideo;
        shareScreen = peerOptions.shareScreen;
        canTransfer = peerOptions.canTransfer;
        mEnableAudioProcessing = peerOptions.enableAudioProcessing;
        mEnableAudioRecordData = peerOptions.enableAudioRecordData;
        mPreviewBeforeAnswer = peerOptions.previewBeforeAnswer;
        mICustomizedVideoFrameGenerator = peerOptions.customizedVideoFrameGenerator;
        myId = peerOptions.myId;
        peerId = peerOptions.peerId;
        roomType = peerOptions.roomType;
        eglShareContext = peerOptions.eglShareContext;
        videoWidth = peerOptions.videoWidth == 0 ? 640 : peerOptions.videoWidth;
        videoHeight = peerOptions.videoHeight == 0 ? 480 : peerOptions.videoHeight;
        videoMaxBitrate = peerOptions.videoMaxBitrate == 0 ? 1000 : peerOptions.videoMaxBitrate;
        videoMinBitrate = peerOptions.videoMinBitrate == 0 ? 30 : peerOptions.videoMinBitrate;
        localRenderLayout = peerOptions.localRenderLayout;
        remoteRenderLayout = peerOptions.remoteRenderLayout;
        remoteRenderScaleType = peerOptions.remoteRenderScaleType;
        // A per-view colour array wins (index 0 for local, 1 for remote). Otherwise one
        // non-transparent colour applies to both views, and with neither both stay transparent.
        int[] backgroundColor = peerOptions.getBackgroundColors();
        if (backgroundColor != null) {
            localBackgroundColor = backgroundColor[0];
            remotegroundColor = backgroundColor[1];
        }
        else if (peerOptions.backgroundColor != Color.TRANSPARENT) {
            localBackgroundColor = peerOptions.backgroundColor;
            remotegroundColor = peerOptions.backgroundColor;
        }
        //Set Audio VoIP Mode
        WebRtcAudioTrack.setCommunicationMode(!RTCConfig.getInstance().isDisableVoIPMode());
        WebRtcAudioRecord.setCommunicationMode(RTCConfig.getInstance().isDisableVoIPMode() ? false : true);
        // Raw microphone buffers reach onWebRtcAudioRecordDataReady only when
        // enableAudioRecordData was set; destroy() clears the callback again.
        WebRtcAudioRecord.setRecordDataCallback(mEnableAudioRecordData ? this : null);
        if (peerOptions.rtcVideoPreProcessEntity != null) {
            glVideoPreProcessHandler = peerOptions.rtcVideoPreProcessEntity.getGlVideoPreProcessHandler();
            drawTextureType = peerOptions.rtcVideoPreProcessEntity.getDrawTextureType();
        }
        //Create render
        localRender = new SurfaceViewRenderer(context.getApplicationContext());
        // Fixed view ids let host layouts find the two renderers.
        localRender.setId(R.id.local_surface_render);
        remoteRender = new SurfaceViewRenderer(context.getApplicationContext());
        remoteRender.setId(R.id.remote_surface_render);
        remoteRender.setRenderScaleType(remoteRenderScaleType);
        //Create signal client
        appRtcClient = new SipRTCClient(context, this, new LooperExecutor(), peerOptions.needSplitSdp);
        //Create mqtt client
        initializeMqttClient();
        //Obtain callASID
        if (!initiator) {
            // The callee already has a call id from the incoming call, so it fetches it now. The
            // caller fetches it later on proceeding, ringing or answer events.
            fetchCallAsid();
        }
        // Must come after fetchCallAsid, because replayed messages are filtered by the call id.
        fetchQueuedSipMessage();
        // Initiate class to support Peer call [pingback]
        peerPingBack = new PeerPingBack(context, initiator, useVideo);
        // Receives stats from onPeerConnectionStatsReady and reports levels back through
        // onQualityDegreeReady.
        qualityDegreeManager = new QualityDegreeManager();
        qualityDegreeManager.setListener(this);
        // Marks SIP status busy for the life of the call; destroy() moves it to idle or
        // group-busy.
        SipStatusManager.getInstance().setStatus(SipStatus.BUSY);
        channel.registerTelephoneCallListener(this);
        MediaInfoUtils.applyHardwareSettings(context);
        initializeLogger();
        // Renderers must be initialised on the EGL context before onConnectedToRoomInternal passes
        // them to createPeerConnection.
        initializeRenders();
        initializePeerConnectionSetting();
        // Registers this instance as the current peer manager; destroy() unregisters it.
        RTCManagerContainer.getInstance().setPeerManager(this);
        // Connects last, after every client, renderer and parameter it depends on exists.
        startRTCConnect();
        // Lets the callee see its own camera before answering; answerInternal shows the preview
        // anyway for video calls.
        if (mPreviewBeforeAnswer) {
            showPreviewBeforeAnswer();
        }
    }

    /**
     * Records both start times, then asks the signalling client to connect; the result comes back
     * in onConnectedToRoom. It then starts an audio manager with output on the speaker and the
     * speaker lock off.
     */
    private void startRTCConnect() {
        callStartedTimeMs = System.currentTimeMillis();
        callBuildupTimeMs = System.currentTimeMillis();
        appRtcClient.connectToRoom(parternerConnectionParameters, initiator);
        // Create audio manager that will be used during PeerConnection.
        audioManager = AudioManager2.create(context.getApplicationContext(), false, new Runnable() {
                    @Override
                    public void run() {
                    }
                }
        );
        LogUtil.d(TAG, SUB_TAG, "Initializing the audio manager...");
        audioManager.start();
        setSpeakerphoneOn(true, false);
    }

    /**
     * Creates the EGL base, initialises both renderers on it with first-frame callbacks, and puts
     * each renderer into its layout. With a supplied shared context the EGL base shares it;
     * otherwise the new base's context becomes eglShareContext, so createPeerConnection later uses
     * the same one.
     */
    private void initializeRenders() {
        if (eglShareContext != null) {
            rootEglBase = EglBase.create(eglShareContext);
        }
        else {
            rootEglBase = EglBase.create();
            eglShareContext = rootEglBase.getEglBaseContext();
        }
        LogUtil.d(TAG, SUB_TAG, "eglShareContext: " + eglShareContext);
        // The first local frame is reported on the UI thread as STREAM_TYPE_LOCAL_STREAM.
        localRender.init(eglShareContext, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hasLocalFirstFrameRendered = true;
                        LogUtil.d(TAG, SUB_TAG, "localRender: onFirstFrameRendered");
                        if (listener != null) {
                            listener.onFirstFrameRendered(STREAM_TYPE_LOCAL_STREAM);
                        }
                    }
                });
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            }
        });
        // The first remote frame sets the flag switchVideoViews waits for, and reapplies mirroring
        // and visibility before the listener hears of it.
        remoteRender.init(eglShareContext, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hasRemoteFirstFrameRendered = true;
                        LogUtil.d(TAG, SUB_TAG,  "remoteRender: onFirstFrameRendered");
                        // Applies mirroring and visibility again now that the remote stream is
                        // showing.
                        updateVideoView();
                        if (listener != null) {
                            listener.onFirstFrameRendered(STREAM_TYPE_REMOTE_STREAM);
                        }
                    }
                });
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            }
        });
        // Mirrors the preview for the front camera, which is assumed at start.
        localRender.setMirror(mIsFrontCamera);
        // Draws the local surface above the remote one when the two overlap.
        localRender.setZOrderMediaOverlay(true);
        localRender.setScalingType(ScalingType.SCALE_ASPECT_FILL);
        remoteRender.setScalingType(ScalingType.SCALE_ASPECT_FILL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        localRender.setLayoutParams(lp);
        // Removes any previous content, so each layout holds only its renderer.
        if (localRenderLayout != null) {
            localRenderLayout.removeAllViews();
            localRenderLayout.addView(localRender);
        }
        remoteRender.setLayoutParams(lp);
        if (remoteRenderLayout != null) {
            remoteRenderLayout.removeAllViews();
            remoteRenderLayout.addView(remoteRender);
        }
        // The callee keeps both views hidden until answerInternal or the preview option shows
        // them.
        if (!initiator) {
            localRender.setVisibility(View.INVISIBLE);
            if (localRenderLayout != null) {
                localRenderLayout.setVisibility(View.INVISIBLE);
            }
            remoteRender.setVisibility(View.INVISIBLE);
            if (remoteRenderLayout != null) {
                remoteRenderLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clamps the bitrates, picks hardware codec flags from stored media info, builds
     * PeerConnectionParameters and the partner ConnectionParams, and creates the peer connection
     * client.
     */
    private void initializePeerConnectionSetting() {
        // Fetch connection and video capture parameters.
        boolean disableAudioProcessing = mEnableAudioProcessing ? false : true;
        // Both bitrates are clamped to 30..10000; a max of 20000 becomes 10000 and a min of 10
        // becomes 30.
        if (videoMaxBitrate < 30) {
            videoMaxBitrate = 30;
            LogUtil.w(TAG, SUB_TAG, "Maximum video bitrate cannot smaller than 30k.");
        } else if (videoMaxBitrate > 10000) {
            videoMaxBitrate = 10000;
            LogUtil.w(TAG, SUB_TAG, "Maximum video bitrate cannot bigger than 10M.");
        }
        if (videoMinBitrate < 30) {
            videoMinBitrate = 30;
            LogUtil.w(TAG, SUB_TAG, "Minimum video bitrate cannot smaller than 0k.");
        } else if (videoMinBitrate > 10000) {
            videoMinBitrate = 10000;
            LogUtil.w(TAG, SUB_TAG, "Minimum video bitrate cannot bigger than 10M.");
        }
        // Read after clamping and before the qijuMode override below, so the start bitrate follows
        // the clamped configured maximum.
        int videoStartBitrate = videoMaxBitrate;
        boolean videoCodecHwAcceleration = true;
        boolean dropInputFrames = true;
        boolean videoEncoderH264 = false;
        boolean videoEncoderVP8 = false;
        boolean videoDecoderH264 = false;
        boolean videoDecoderVP8 = false;
        // A hardware encoder flag of 1 selects H264 when the stored codec name is "H264" and VP8
        // for any other name; any other flag value leaves both false. The decoder block below uses
        // the same rule.
        if (MediaInfoUtils.getEncoderHwEnable(context) == 1) {
            if (MediaInfoUtils.getEncoderCodecName(context).equals("H264") ) {
                videoEncoderH264 = true;
            } else {
                videoEncoderVP8 = true;
            }
        }
        if (MediaInfoUtils.getDecoderHwEnable(context) == 1) {
            if (MediaInfoUtils.getDecoderCodecName(context).equals("H264") ) {
                videoDecoderH264 = true;
            } else {
                videoDecoderVP8 = true;
            }
        }
        // qijuMode fixes 1280x720 and a 1000 maximum whatever the options said.
        if (qijuMode) {
            videoWidth = 1280;
            videoHeight = 720;
            videoMaxBitrate = 1000;
        }
        peerConnectionParameters = new PeerConnectionParameters(true, false, false, videoWidth, videoHeight, 15,
                videoMinBitrate, videoMaxBitrate, videoStartBitrate,
                "H264", videoCodecHwAcceleration, dropInputFrames,
                videoEncoderH264, videoEncoderVP8,
                        videoDecoderH264, videoDecoderVP8,
                32, "OPUS", disableAudioProcessing, false, false, false, false, false, true, false, true, null);
        // Peer id and own user name; connectToRoom uses them here and again after each reconnect.
        parternerConnectionParameters = new ConnectionParams(peerId, channel.getUsername());
        peerConnectionClient = PeerConnectionClient.create();
        // When creation returns null the client stays null, and later calls skip it.
        if (peerConnectionClient != null) {
            peerConnectionClient.initFactory();
            peerConnectionClient.init(context, peerConnectionParameters, this);
            // Audio-only calls stop the video source immediately.
            if (!useVideo) {
                peerConnectionClient.stopVideoSource();
            }
        }
    }

    /**
     * Opens a per-call log file named SV_I_ (caller) or SV_A_ (callee), then myId_peerId_, a
     * yyyyMMddHHmmss stamp, and the app id with a .txt ending, inside the hydra_log folder under
     * the configured root.
     */
    private void initializeLogger() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        String dt = format. format(new Date());
        String log_fold = Cons.ROOT_STORAGE_DIR + File.separator + RTCConfig.getInstance().getLogRootdir() + File.separator + "hydra_log";
        String fileName = initiator ? "SV_" + "I_" :
                "SV_" + "A_";
         final String LOG_FILE_NAME = log_fold + File.separator + fileName + myId + "_" + peerId + "_" + dt + "." + RTCConfig.getInstance().getAppId() + ".txt";
        // File.mkdir creates only the last folder, so the folders above hydra_log must already
        // exist.
        if (!new File(log_fold).exists()) {
            new File(log_fold).mkdir();
        }
        // Sends later LogUtil output to that file at the configured level.
        LogUtil.configureLog(LOG_FILE_NAME, TAG, RTCConfig.getInstance().getLog4jLevel());
        Logging.enableLogRegister();
        LogUtil.d(TAG, SUB_TAG, "Start single video call log : <" + myId + "> and <" + peerId + ">.");
        LogUtil.d(TAG, SUB_TAG, "Hydra SDK Info : " + SdkUtils.getSdkVersion() + "(" + SdkUtils.getSdkBuildTime() + ")");
        LogUtil.d(TAG, SUB_TAG, "Sip Stack Info : " + channel.sipStackInfo());
    }

    /**
     * The client id comes from the device id, and the broker address depends on the debug flag.
     * The client is created here but subscribes only once a call id is known; received messages
     * arrive in onMqttMessageReceived.
     */
    private void initializeMqttClient() {
        String clientId = "Android_mqtt_" + channel.getDeviceId();
        mqttClient = new MqttClient(context, RTCConfig.getInstance().isDebug() ? "tcp://203.0.113.10:1883" : "tcp://mqtt.example:1883",
                clientId, RTCConfig.getInstance().getUid(), RTCConfig.getInstance().getToken());
        mqttClient.setMessageListener(this);
    }

    /**
     * Asks the host's mapping listener to map the reserved room and both user ids to a session id
     * for the new media type. On success it stores the session id and room type and reports them.
     * Nothing happens without a mapping listener.
     */
    public void updateSessionMediaType(boolean isAudioOnly) {
        LogUtil.i(TAG, SUB_TAG, "Update session ID to " + (isAudioOnly ? "audio" : "video"));
        if (RTCConfig.getInstance().getConfIdMappingListener() != null) {
            RTCConfig.getInstance().getConfIdMappingListener().onRoomIdTransfUniqueId(mReservedRoomId, mReservedUid1, mReservedUid2, isAudioOnly, "0", new RTCActionCallback<SessionIDEntity>() {
                @Override
                public void onFailure(String s) {
                    LogUtil.e(TAG, SUB_TAG, "Update session ID failed: " + s);
                }

                @Override
                public void onSuccess(SessionIDEntity sessionIDEntity) {
                    mReservedSessionId = sessionIDEntity.getSessionId();
                    roomType = sessionIDEntity.getSessionType();
                    LogUtil.d(TAG, SUB_TAG, "Update sessionID = " + mReservedSessionId + " sessionType = " + roomType);
                    if (extraListener != null) {
                        extraListener.onGotSessionId(mReservedSessionId, roomType);
                    }
                }
            });
        }
    }

    /**
     * Opens the per-call data logger. The call type comes from qijuMode, and caller and callee are
     * swapped according to initiator.
     */
    private void openDataLogger() {
        PeerDataLogInfo peerDataLogInfo = new PeerDataLogInfo();
        if (qijuMode) {
            peerDataLogInfo.callType = "qijucall";
        }
        else {
            peerDataLogInfo.callType = "peercall";
        }
        peerDataLogInfo.id = myId;
        if (initiator) {
            peerDataLogInfo.caller = myId;
            peerDataLogInfo.callee = peerId;
            peerDataLogInfo.role = "caller";
        }
        else {
            peerDataLogInfo.caller = peerId;
            peerDataLogInfo.callee = myId;
            peerDataLogInfo.role = "callee";
        }
        peerDataLogger = new PeerDataLogger(peerDataLogInfo, RTCConfig.getInstance().getLogRootdir());
        // A logger whose start() fails is dropped, so onPeerConnectionStatsReady skips stats
        // logging.
        if (!peerDataLogger.start()) {
            peerDataLogger = null;
        }
    }

    /**
     * Returns true when the network type differs from the recorded one, or when both are Wi-Fi and
     * the extra name changed; old Wi-Fi "A" and now Wi-Fi "B" gives true. With a null extra only
     * the type is compared.
     */
    private boolean NetTypeChanged(int cur, int old, String extra) {
        if (cur != old) {
            LogUtil.d(TAG, SUB_TAG, "net type changed");
            return true;
        }
        if (old == NetTypeUtils.NET_SUB_TYPE_WIFI && extra != null && !extra.equals(NetTypeUtils.getWifiExtraName(context))) {
            LogUtil.d(TAG, SUB_TAG, "wifi net type changed");
            return true;
        }
        return false;
    }

    /**
     * Callback fired once local SDP is created and set.
     */
    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        // Measured on the callback thread, so the logged delay leaves out the wait for the UI
        // thread.
        final long delta = System.currentTimeMillis() - callBuildupTimeMs;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, SUB_TAG, "onLocalDescription");
                // Marks local SDP as collected for analyzeICEErrorCode.
                hasCollectSdp = true;
                if (appRtcClient != null) {
                    LogUtil.d(TAG, SUB_TAG, "Sending " + sdp.type + ", delay=" + delta + "ms");
                    // signalingParameters is set in onConnectedToRoomInternal before any offer or
                    // answer is created. The caller sends an offer, the callee an answer.
                    if (signalingParameters.initiator) {
                        appRtcClient.sendOffer(sdp);
                    } else {
                        appRtcClient.sendAnswer(sdp);
                    }
                }
            }
        });
    }

    /**
     * Callback fired once local Ice candidate is generated.
     */
    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        final long delta = System.currentTimeMillis() - callBuildupTimeMs;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, SUB_TAG, "onIceCandidate");
                // Every candidate is sent; the third one counts as candidate collection done for
                // the error code.
                collectedCanCounts++;
                if (collectedCanCounts >= 3) {
                    hasCollectCandidate = true;
                }
                if (appRtcClient != null) {
                    LogUtil.d(TAG, SUB_TAG, "Sending Ice Candidate, delay=" + delta + "ms");
                    appRtcClient.sendIceCandidate(candidate);
                }
            }
        });
    }

    /**
     * Callback fired once local ICE candidates are removed.
     */
    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        LogUtil.d(TAG, SUB_TAG, "onIceCandidatesRemoved");
    }

    /**
     * Callback fired once ICE connection is established.
     */
    @Override
    public void onIceConnected() {
        // On the UI thread: records timing on the first connection only, stops local video for
        // screen-share or audio calls, enables stats, ends any reconnect wait, records the network
        // baseline and opens the data logger.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, SUB_TAG, "onIceConnected");
                iceConnected = true;
                hasCallConnected = true;
                // Only the first connection sets these times, so callDurationTimesMs in destroy()
                // spans reconnects.
                if (iceConnectedDurationTimesMs == -1) {
                    iceConnectedDurationTimesMs = System.currentTimeMillis() - callConnectingTimeMs; //[pingback]
                    callConnectedTimeMs = System.currentTimeMillis();  //[pingback]
                }
                // Counted on every connection, reconnects included.
                mConnectedTimes++;
                // A screen-share call only receives video, so the local camera stops after
                // connecting.
                if (shareScreen) {
                    LogUtil.d(TAG, SUB_TAG, "receive a share screen call, stop local video publish");
                    if (peerConnectionClient != null) {
                        peerConnectionClient.stopVideoSource();
                    }
                }
                if (!useVideo) {
                    LogUtil.d(TAG, SUB_TAG, "receive a audio call, stop local video publish");
                    if (peerConnectionClient != null) {
                        peerConnectionClient.stopVideoSource();
                    }
                }
                if (listener != null) {
                    // With a listener set and the peer connection already released, the handler
                    // returns here and leaves the state below unchanged.
                    if (peerConnectionClient == null) {
                        LogUtil.w(TAG, SUB_TAG, "Call is connected in closed or error state");
                        return;
                    }
                    // Stats every 1000 ms drive onPeerConnectionStatsReady.
                    peerConnectionClient.setStatsEnabled(true, 1000);
                    listener.onPeerCallConnected();
                }
                mConnectionState = ConnectionState.CONNECTED;
                // Baseline for NetTypeChanged. Connecting off Wi-Fi counts as having accepted
                // mobile data; on Wi-Fi the extra name is kept, so a move to another Wi-Fi network
                // is also seen as a change.
                mOrgConnectedNetType = NetTypeUtils.getNetDetailType(context);
                if (mOrgConnectedNetType != NetTypeUtils.NET_SUB_TYPE_WIFI) {
                    mAcceptMobileNet = true;
                }
                else {
                    mAcceptMobileNet = false;
                    mOrgWifiExtraName = NetTypeUtils.getWifiExtraName(context);
                }
                // A successful connection ends any pending recall or reconnect wait.
                if (recallTimer != null) {
                    recallTimer.cancel();
                    recallTimer = null;
                }
                if (mReconnectTimer != null) {
                    mReconnectTimer.cancel();
                    mReconnectTimer = null;
                }
                if (audioManager != null) {
                    audioManager.setAudioEnabled(true);
                    // Audio mode follows the same VoIP setting the constructor used.
                    if (RTCConfig.getInstance().isDisableVoIPMode()) {
                        audioManager.setMediaMode();
                    }
                    else {
                        audioManager.setCommunicationMode();
                    }
                }
                // Runs on each connection, so a reconnect opens the logger again.
                openDataLogger(); //[log]
            }
        });
    }

    /**
     * Callback fired once peer connection is closed.
     */
    @Override
    public void onPeerConnectionClosed() {
        // Only a close started by the reconnect handshake (state CLOSING) rebuilds the connection.
        // It creates a new client with the same parameters, moves to CONNECTING and calls
        // connectToRoom, so negotiation runs again through onConnectedToRoom. Closes in any other
        // state are only logged.
        LogUtil.d(TAG, SUB_TAG, "onPeerConnectionClosed");
        if (mConnectionState == ConnectionState.CLOSING) {
            LogUtil.d(TAG, SUB_TAG, "connectToParterner...");
            mConnectionState = ConnectionState.CONNECTING;
            // initFactory was called once in initializePeerConnectionSetting and is not repeated
            // for the new client.
            peerConnectionClient = PeerConnectionClient.create();
            if (peerConnectionClient != null) {
                peerConnectionClient.init(context, peerConnectionParameters, this);
                if (appRtcClient != null) {
                    appRtcClient.connectToRoom(parternerConnectionParameters, initiator);
                }
            }
        }
    }

    /**
     * Callback fired once connection statistics is reported.
     */
    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {
        // The quality estimator (with the audio-only flag), the data logger and the ping-back
        // collector take stats on the callback thread; only the listener hears of them on the UI
        // thread.
        if (qualityDegreeManager != null) {
            qualityDegreeManager.updateStats(reports, !useVideo);
        }
        if (peerDataLogger != null) {
            peerDataLogger.logStats(reports);
        }
        if (peerPingBack != null) {
            peerPingBack.collect(reports);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onConnectionStatus(reports);
            }
        });
    }

    /**
     * Callback fired once peer connection error happened.
     */
    @Override
    public void onPeerConnectionError(final String error, final boolean isFatal) {
        // Non-fatal errors are classified by substring: 402 for a camera error (only on video
        // calls), 404 and 405 for the codec errors, 406 for anything else. Fatal errors set
        // FAILED; an ICE failure after at least one connection starts recovery, and anything else
        // is reported as 202.
        LogUtil.e(TAG, SUB_TAG, "onPeerConnectionError error: " + error);
        if (!isFatal) {
            hasOtherCauseError = true;
            if (error.contains("[Camera error]")) {
                if (listener != null && useVideo) {
                    listener.onError(402);
                }
                // Makes updateVideoView keep the local preview hidden.
                mOpenCameraFailure = true;
            }
            else if (error.contains("[MediaCodecVideoDecoder error]")) {
                if (listener != null) {
                    listener.onError(404);
                }
            }
            else if (error.contains("[MediaCodecVideoEncoder error]")) {
                if (listener != null) {
                    listener.onError(405);
                }
            }
            else {
                if (listener != null) {
                    listener.onError(406);
                }
            }
        } else {
            mConnectionState = ConnectionState.FAILED;
            // Recovery needs both an ICE failure and a connection that once worked; a failure
            // during first setup falls to the else branch and 202.
            if (error.contains("ICE connection failed.") && mConnectedTimes != 0) {
                if (error.contains("ICE connection failed.")) {
                    if (initiator) {
                        // Caller with no network: one 30 s timeout. If the network comes back,
                        // getNetworkStatusListener sends the reconnect request, which cancels this
                        // timer.
                        if (NetTypeUtils.getNetDetailType(context) == NetTypeUtils.NET_SUB_TYPE_NONE) {
                            LogUtil.d(TAG, SUB_TAG, "ActivedNetWorkType is NET_SUB_TYPE_NONE and wait net recover.");
                            if (mReconnectTimer == null) {
                                LogUtil.d(TAG, SUB_TAG, "create Timer wait for localnet recover.");
                                mReconnectTimer = new Timer();
                            }
                            mReconnectTimerCount = 0;
                            mEnableCountTimes = false;
                            mReconnectTimer.schedule(new ReconnectTimer(), 30 * 1000);
                        }
                        else {
                            int netType = NetTypeUtils.getNetDetailType(context);
                            // On a changed, non-Wi-Fi network the user has not accepted, nothing
                            // is sent; the network listener asks the user instead.
                            if (NetTypeChanged(netType, mOrgConnectedNetType, mOrgWifiExtraName)
                                    && netType != NetTypeUtils.NET_SUB_TYPE_WIFI && !mAcceptMobileNet) {
                                LogUtil.d(TAG, SUB_TAG, "wait user make choice. ");
                            }
                            else {
                                LogUtil.d(TAG, SUB_TAG, "onPeerConnectionError,send reconnect msg.");
                                JSONObject jsonObj = new JSONObject();
                                try {
                                    jsonObj.put("type", "reconnect");
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                // Move to WAIT_ACK_MSG before sending, so a quick reconnect_ack is
                                // accepted by the message handler.
                                mConnectionState = ConnectionState.WAIT_ACK_MSG;
                                sendLocalMessage(peerId, jsonObj.toString(), false);
                                if (mReconnectTimer == null) {
                                    LogUtil.d(TAG, SUB_TAG, "create mReconnectTimer.");
                                    mReconnectTimer = new Timer();
                                }
                                mReconnectTimerCount = 0;
                                mEnableCountTimes = true;
                                // First run after 1 s, then every second; each tick resends
                                // "reconnect" until the ack arrives or the count passes 20.
                                mReconnectTimer.schedule(new ReconnectTimer(), 1 * 1000, 1 * 1000);
                            }
                        }
                    }
                    else {
                        // Callee: waits up to 30 s for the caller's "reconnect"; if none comes,
                        // the single tick fails the call with 201.
                        if (mReconnectTimer == null) {
                            LogUtil.d(TAG, SUB_TAG, "create mReconnectTimer for answer side.");
                            mReconnectTimer = new Timer();
                        }
                        mConnectionState = ConnectionState.WAIT_RECONNECT_MSG;
                        mReconnectTimerCount = 0;
                        mEnableCountTimes = false;
                        mReconnectTimer.schedule(new ReconnectTimer(), 30 * 1000);
                    }
                }
            }
            else {
                // A fatal error before any connection, or one not about ICE, ends the attempt;
                // mConnectFail and hasConnectFailed record it for the ping-back code.
                LogUtil.e(TAG, SUB_TAG, "onPeerConnectionError, unhandled, exit");
                mConnectFail = true;
                hasConnectFailed = true;
                if (listener != null) {
                    listener.onError(202);
                }
            }
        }
    }

    /**
     * Hands raw microphone buffers to the extra listener; registered in the constructor only when
     * enableAudioRecordData was set.
     */
    @Override
    public void onWebRtcAudioRecordDataReady(byte[] audioData, int sampleRate, int channels, int bitsPerSample, int bufferSize) {
        if (extraListener != null) {
            extraListener.onGotRecordAudioData(audioData, sampleRate, channels, bitsPerSample, bufferSize);
        }
    }

    /**
     * Handles SIP call events. args hold event name, peer id and extra text. Events from any other
     * peer are dropped, and nothing is handled while no listener is registered.
     */
    @Override
    protected RTCEmitter.Listener getEventListener() {
        return new RTCEmitter.Listener() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            String event = (String)args[0];
                            String peerId = (String)args[1];
                            String extra = (String)args[2];
                            if (!peerId.equals(RTCPeerCallManager.this.peerId)) {
                                LogUtil.e(TAG, SUB_TAG, "Filter this sip event : " + event + ", wrong peer id : " + peerId);
                                return;
                            }
                            LogUtil.d(TAG, SUB_TAG, "Got a sip event : " + event + ", from : " + peerId);
                            switch (event) {
                                // On answer the call id becomes available, so it is fetched (which
                                // also subscribes MQTT) and the connecting time is recorded. A
                                // reserved room is created when transfer is allowed, and queued
                                // messages are resent and then cleared.
                                case "video-answer":
                                case "audio-answer":
                                    hasProceeding = true;
                                    hasRemoteRing = true;
                                    hasRemoteAnswer = true;
                                    fetchCallAsid();
                                    callConnectingTimeMs = System.currentTimeMillis();
                                    if (canTransfer) {
                                        createReservedRoom();
                                    }
                                    sendQueuedLocalMessages(true);
                                    listener.onPeerCallAccepted();
                                    break;
                                case "callfailure":
                                    // The extra text is converted by RTCError.getCallRequestErrMsg
                                    // into the code the listener receives.
                                    listener.onPeerCallRequestFailure(RTCError.getCallRequestErrMsg(extra));
                                    break;
                                case "reject":
                                    listener.onPeerCallRejected();
                                    break;
                                case "cancel":
                                    listener.onPeerCallCanceled();
                                    break;
                                case "hungup":
                                    listener.onPeerCallHungup();
                                    break;
                                case "busy":
                                    listener.onPeerCallBusy();
                                    break;
                                case "remotehandle":
                                    listener.onRemoteHandle();
                                    break;
                                case "proceeding":
                                    hasProceeding = true;
                                    fetchCallAsid();
                                    break;
                                // Only the first ringing notifies the listener. Queued messages
                                // are sent but kept, so the answer event sends them again, and an
                                // earlier local switch to audio is sent once more.
                                case "ringing":
                                    hasProceeding = true;
                                    fetchCallAsid();
                                    if (!hasRemoteRing) {
                                        hasRemoteRing = true;
                                        listener.onPeerCallRinging();
                                    }
                                    sendQueuedLocalMessages(false);
                                    if (bSentAudioConstrain) {
                                        sendAudioContraints(false);
                                    }
                                    break;
                                // Callee side: once the caller acknowledges the answer, queued
                                // messages go out and are cleared, and onLocalMessageReady starts
                                // sending directly.
                                case "answerack":
                                    hasAnswerAck = true;
                                    sendQueuedLocalMessages(true);
                                    break;
                                // Turns to landscape only for video or screen-share calls.
                                case "requestlandscape":
                                    if (useVideo || shareScreen) {
                                         setActivityOrientation(true);
                                    }
                                    break;
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Handles peer messages from the channel. args hold sender id, JSON text and, for group
     * messages, a group id. JSON that cannot be parsed is reported as error 406.
     */
    @Override
    protected RTCEmitter.Listener getMessageListener() {
        return new RTCEmitter.Listener() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String fromId;
                        String message;
                        fromId = (String) args[0];
                        message = (String) args[1];

                        try {
                            JSONObject jsonObj = new JSONObject(message);
                            String type = jsonObj.optString("type");
                            // Group invitations are checked before the sender filter, because they
                            // may come from another member. They are accepted only when transfer
                            // is allowed, a group id is present and the room id equals the
                            // reserved room.
                            if (type.equals("groupChat")) {
                                if (canTransfer && args.length > 2 && listener != null) {
                                    String roomId = jsonObj.optString("roomId");
                                    String groupId = (String) args[2];
                                    if (roomId.equals(mReservedRoomId)) {
                                        transferToGroup = true;
                                        listener.onPeerCallToGroupCall(message, fromId, groupId);
                                    }
                                }
                                return;
                            }
                            // Every other type must come from this call's peer.
                            if (!peerId.equals(fromId)) {
                                LogUtil.w(TAG, SUB_TAG, "It's not the calling peer's message! ignore it!");
                                return;
                            }
                            //All messages validate.
                            String asid = jsonObj.optString("asid");
                            // A message without asid passes. One with a different asid belongs to
                            // another call and is dropped.
                            if (!TextUtils.isEmpty(asid) && !asid.equals(callASID)) {
                                LogUtil.w(TAG, SUB_TAG, "receive sip msg with wrong asid.");
                                return;
                            }
                            switch (type) {
                                case "offer":
                                    // validMD5 drops a copy already received, such as the same
                                    // offer arriving over SIP and over MQTT.
                                    if (validMD5(message)) {
                                        if (appRtcClient != null) {
                                            appRtcClient.receiveOffer(message);
                                        }
                                    }
                                    break;
                                case "answer":
                                    if (validMD5(message)) {
                                        if (appRtcClient != null) {
                                            appRtcClient.receiveAnswer(message);
                                        }
                                    }
                                    break;
                                case "candidate":
                                    if (validMD5(message)) {
                                        if (appRtcClient != null) {
                                            appRtcClient.receiveIceCandidate(message);
                                        }
                                    }
                                    break;
                                // Callee side of the handshake: stop waiting and send an ack.
                                // Unless a rebuild is already under way, close the peer connection
                                // and clear the remote signalling state, the MD5 set and the
                                // answer guard, so the new negotiation is accepted. The close
                                // reaches onPeerConnectionClosed, which rebuilds.
                                case "reconnect":
                                    LogUtil.d(TAG, SUB_TAG, "receive reconnect msg");
                                    if (!initiator) {
                                        if (mReconnectTimer != null) {
                                            mReconnectTimer.cancel();
                                            mReconnectTimer = null;
                                        }
                                        LogUtil.d(TAG, SUB_TAG, "receive reconnect msg, send ack.");
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("type", "reconnect_ack");
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                        sendLocalMessage(peerId, jsonObject.toString(), false);
                                        // Skipping CLOSING and CONNECTING means repeated
                                        // "reconnect" resends from the caller start only one
                                        // teardown.
                                        if (mConnectionState != ConnectionState.CLOSING && mConnectionState != ConnectionState.CONNECTING) {
                                            mConnectionState = ConnectionState.CLOSING;
                                            if (peerConnectionClient != null) {
                                                peerConnectionClient.close();
                                                peerConnectionClient = null;
                                            }
                                            if (appRtcClient != null) {
                                                appRtcClient.clearRemoteState();
                                            }
                                            MD5s.clear();
                                            bCreateAnswer = false;
                                        }
                                    }
                                    break;
                                // Caller side: only an ack in WAIT_ACK_MSG counts. It stops the
                                // resend timer and closes the connection so onPeerConnectionClosed
                                // rebuilds it.
                                case "reconnect_ack":
                                    LogUtil.d(TAG, SUB_TAG, "receive reconnect_ack.");
                                    if (initiator && mConnectionState == ConnectionState.WAIT_ACK_MSG) {
                                        mConnectionState = ConnectionState.CLOSING;
                                        if (mReconnectTimer != null) {
                                            mReconnectTimer.cancel();
                                            mReconnectTimer = null;
                                        }
                                        if (peerConnectionClient != null) {
                                            peerConnectionClient.close();
                                            peerConnectionClient = null;
                                        }
                                    }
                                    break;
                                // The callee sends this after its network changed. The caller
                                // closes and rebuilds as well, unless a rebuild is already
                                // running.
                                case "net_type_changed":
                                    LogUtil.d(TAG, SUB_TAG, "receive net_type_changed.");
                                    if (initiator && mConnectionState != ConnectionState.CLOSING && mConnectionState != ConnectionState.CONNECTING) {
                                        mConnectionState = ConnectionState.CLOSING;
                                        if (mReconnectTimer != null) {
                                            mReconnectTimer.cancel();
                                            mReconnectTimer = null;
                                        }
                                        if (peerConnectionClient != null) {
                                            peerConnectionClient.close();
                                            peerConnectionClient = null;
                                        }
                                    }
                                    break;
                                // Stores the caller's "room:uid1#uid2" id and maps it to a session
                                // id.
                                case "reservedRoom":
                                    if (canTransfer) {
                                        mReservedConferenceId = jsonObj.getString("roomId");
                                        LogUtil.d(TAG, SUB_TAG, "Receive reserved conferenceID = " + mReservedConferenceId);
                                        receiveReservedRoom(mReservedConferenceId);
                                    }
                                    break;
                                // A peer switch between audio and video. The matching Received
                                // flag stops the local switch method from sending constraints
                                // back, and a missing "video" key counts as video.
                                case "constraints":
                                    LogUtil.d(TAG, SUB_TAG, "receive constraints");
                                    JSONObject constraints = jsonObj.optJSONObject("constraints");
                                    useVideo = constraints.optBoolean("video", true);
                                    if (useVideo) {
                                        bReceivedVideoConstrain = true;
                                    } else {
                                        bReceivedAudioConstrain = true;
                                    }
                                    if (listener != null) {
                                        listener.onAudioVideoSwitch(!useVideo);
                                    }
                                    break;
                                case "streamState":
                                    // A missing "camera" key reads as false, reported as
                                    // VIDEO_OFF.
                                    boolean camera = jsonObj.optBoolean("camera");
                                    LogUtil.d(TAG, SUB_TAG, "receive stream state change, camera on: " + camera);
                                    if (listener != null) {
                                        listener.onPeerStreamStateChange(camera ? STREAM_CHANGE_VIDEO_ON : STREAM_CHANGE_VIDEO_OFF);
                                    }
                                    break;
                                default:
                                    LogUtil.w(TAG, SUB_TAG, "Unsupport message type! ignore it!");
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, SUB_TAG, "Error : " + e.getMessage());
                            if (listener != null) {
                                listener.onError(406);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Reacts to connectivity changes; args[0] says whether the network is online. After a
     * connection, a changed network marks the caller FAILED, while the callee tells the caller and
     * tears down its side. The handler then either asks about mobile data or, for a failed caller
     * on an acceptable network, sends the reconnect request.
     */
    @Override
    protected RTCEmitter.Listener getNetworkStatusListener() {
        return new RTCEmitter.Listener() {

            @Override
            public void call(final Object... args) {
                boolean isNetWorkOnline = (Boolean) args[0];
                if (isNetWorkOnline) {
                    int type = NetTypeUtils.getNetDetailType(context);
                    // A network change matters only after the call has connected at least once.
                    if (mConnectedTimes > 0 && NetTypeChanged(type, mOrgConnectedNetType, mOrgWifiExtraName)) {
                        if (initiator) {
                            if (mConnectionState == ConnectionState.CONNECTED) {
                                mConnectionState = ConnectionState.FAILED;
                                LogUtil.d(TAG, SUB_TAG, "send mConnectionState to FAILED.");
                            }
                        } else {
                            // Callee: sends net_type_changed, then closes and resets the same way
                            // as on a received "reconnect".
                            if (mConnectionState == ConnectionState.CONNECTED) {
                                LogUtil.d(TAG, SUB_TAG, "send net_type_changed.");
                                mConnectionState = ConnectionState.CLOSING;
                                sendNetChangeMsg();
                                if (peerConnectionClient != null) {
                                    peerConnectionClient.close();
                                    peerConnectionClient = null;
                                }
                                if (appRtcClient != null) {
                                    appRtcClient.clearRemoteState();
                                }
                                MD5s.clear();
                                bCreateAnswer = false;
                            }
                        }
                    }
                    // On an unaccepted non-Wi-Fi network the user is asked only when the call has
                    // failed or the callee has already answered. A background activity defers the
                    // question to enterForeground.
                    if (!mAcceptMobileNet && type != NetTypeUtils.NET_SUB_TYPE_WIFI) {
                        if (mConnectionState == ConnectionState.FAILED
                                || (!initiator && hasLocalAnswer)) {
                            if (activityRunning) {
                                mAskUserAcceptMobileAfterResume = false;
                                if (listener != null) {
                                    listener.onPeerCallUsingMobileData(new UserCallback() {

                                        @Override
                                        public void onAccept(boolean permanent) {
                                            // Accepting saves the permanent choice and asks for
                                            // reconnection; sendReconnectRequest acts only on the
                                            // caller.
                                            mAcceptMobileNet = true;
                                            NetTypeUtils.savePermanentMobileDataInfo(context, permanent && mAcceptMobileNet);
                                            sendReconnectRequest();
                                        }

                                        @Override
                                        public void onDeny() {
                                            mAcceptMobileNet = false;
                                            NetTypeUtils.savePermanentMobileDataInfo(context, mAcceptMobileNet);
                                        }
                                    });
                                }
                            } else {
                                mAskUserAcceptMobileAfterResume = true;
                            }
                        }
                    } else {
                        // On an acceptable network a failed caller asks to reconnect at once.
                        if (mConnectionState == ConnectionState.FAILED && initiator) {
                            sendReconnectRequest();
                        }
                    }
                }
            }
        };
    }

    /**
     * Closing the signalling channel ends the call.
     */
    public void onChannelClose() {
        LogUtil.d(TAG, SUB_TAG, "onChannelClose");
        destroy();
    }

    /**
     * The caller, or the callee after answering, adds candidates to the peer connection at once.
     * Before answering, the callee buffers them in remoteIceCandidates.
     */
    @Override
    public void onRemoteIceCandidate(final IceCandidate candidate) {
        final long delta = System.currentTimeMillis() - callBuildupTimeMs;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, SUB_TAG, "onRemoteIceCandidate");
                // Counted before the null check, so candidates arriving during a rebuild still
                // count toward hasReceiveCandidate.
                receivedCanCounts++;
                if (receivedCanCounts >= 3) {
                    hasReceiveCandidate = true;
                }
                if (peerConnectionClient == null) {
                    LogUtil.e(TAG, SUB_TAG, "Received ICE candidate for non-initilized peer connection.");
                    return;
                }
                LogUtil.d(TAG, SUB_TAG, "Received remote Ice Candidate, delay=" + delta + "ms");
                if (initiator || hasLocalAnswer) {
                    peerConnectionClient.addRemoteIceCandidate(candidate);
                } else {
                    if (remoteIceCandidates == null) {
                        remoteIceCandidates = new CopyOnWriteArrayList<>();
                    }
                    remoteIceCandidates.add(candidate);
                }
            }
        });
    }

    /**
     * Sets the remote SDP; the callee then creates its answer, at most once until a reconnect
     * resets bCreateAnswer. A second remote SDP is still applied but creates no second answer.
     */
    @Override
    public void onRemoteDescription(final SessionDescription sdp) {
        final long delta = System.currentTimeMillis() - callBuildupTimeMs;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, SUB_TAG, "onRemoteDescription");
                hasReceiveSdp = true;
                if (peerConnectionClient == null) {
                    LogUtil.e(TAG, SUB_TAG, "Received remote SDP for non-initilized peer connection.");
                    return;
                }
                LogUtil.d(TAG, SUB_TAG, "Received remote " + sdp.type + ", delay=" + delta + "ms");
                peerConnectionClient.setRemoteDescription(sdp);
                if (!initiator) {
                    //Receive remote SPD again, ignore it and ignore create answer.
                    if (bCreateAnswer) {
                        LogUtil.w(TAG, SUB_TAG, "Already receive remote sdp, ignore it and ignore create answer.");
                        return;
                    }
                    bCreateAnswer = true;
                    LogUtil.d(TAG, SUB_TAG, "Creating ANSWER...");
                    peerConnectionClient.createAnswer();
                }
            }
        });
    }

    /**
     * Called when connectToRoom completes; the work moves to the UI thread.
     */
    @Override
    public void onConnectedToRoom(final SignalingParameters params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, SUB_TAG, "onConnectedToRoom");
                onConnectedToRoomInternal(params);
            }
        });
    }

    /**
     * Creates the capturer and the peer connection with both renderers. The caller creates the
     * offer. The callee asks the signalling client to apply the remote description it already
     * holds, which comes back through onRemoteDescription.
     */
    private void onConnectedToRoomInternal(final SignalingParameters params) {
        long delta = System.currentTimeMillis() - callBuildupTimeMs;
        // After destroy() or a failed create, no connection is built.
        if (peerConnectionClient == null) {
            LogUtil.e(TAG, SUB_TAG, "ConnectedToRoomInternal for non-initilized peer connection.");
            return;
        }
        signalingParameters = params;
        videoCapturer = createVideoCapturer();
        peerConnectionClient.createPeerConnection(eglShareContext, localRender, remoteRender, videoCapturer, signalingParameters);
        if (signalingParameters.initiator) {
            peerConnectionClient.createOffer();
        } else {
            if (appRtcClient != null) {
                appRtcClient.applyRemoteDescription();
            }
        }
    }

    /**
     * Outgoing signalling text from the signalling client. The callee sends directly only after
     * answerack and otherwise queues. The caller sends once the peer has rung and always queues as
     * well, so ringing and answer events resend queued copies. Until the call connects, direct
     * sends also go over MQTT.
     */
    @Override
    public void onLocalMessageReady(String parternerId, String message) {
        if (parternerId == null || message == null) {
            LogUtil.e(TAG, SUB_TAG, "Error : parternerId or message is null!");
            if (listener != null) {
                listener.onError(406);
            }
        }
        if (!initiator) {
            if (hasAnswerAck) {
                sendLocalMessage(parternerId, message, !hasCallConnected);
            }
            else {
                if (queuedMessages == null) {
                    queuedMessages = new CopyOnWriteArrayList<>();
                }
                addMessageToQueue(message);
            }
            return;
        }
        if (hasRemoteRing) {
            sendLocalMessage(parternerId, message, !hasCallConnected);
        }
        if (queuedMessages == null) {
            queuedMessages = new CopyOnWriteArrayList<>();
        }
        addMessageToQueue(message);
    }

    /**
     * Updates useVideo and sends a constraints message. bSentAudioConstrain remembers a switch to
     * audio so the ringing event can send it again.
     */
    private void sendAudioContraints(boolean isVideo) {
        if (channel != null) {
            useVideo = isVideo;
            sendLocalMessage(peerId, getAudioOnlyMessage(isVideo), false);
        }
        bSentAudioConstrain = isVideo ? false : true;
    }

    private void sendCameraStateChanges(boolean cameraOn) {
        if (channel != null) {
            sendLocalMessage(peerId, getCameraStateChangeMessage(cameraOn), false);
        }
    }

    /**
     * Drops the oldest entry once 100 are held; the 101st message first removes index 0.
     */
    private void addMessageToQueue(String message) {
        if (queuedMessages == null) {
            queuedMessages = new CopyOnWriteArrayList<>();
        }
        if (queuedMessages.size() >= 100) {
            queuedMessages.remove(0);
        }
        queuedMessages.add(message);
        LogUtil.d(TAG, SUB_TAG, "Add a message in queue message buffer first.");
    }

    private void clearQueuedMessages() {
        if (queuedMessages != null) {
            queuedMessages.clear();
        }
    }

    /**
     * Sends each queued message to the peer and over MQTT. CopyOnWriteArrayList iterates a
     * snapshot, so messages added during the loop wait for the next flush. needToClear decides
     * whether these may be sent again later.
     */
    private void sendQueuedLocalMessages(boolean needToClear) {
        if (queuedMessages.size() > 0) {
            LogUtil.d(TAG, SUB_TAG, "Still have " + queuedMessages.size() + " messages at queue messages buffer, check it.");
            for (String message : queuedMessages) {
                sendLocalMessage(peerId, message, true);
            }
            if (needToClear) {
                LogUtil.d(TAG, SUB_TAG, "Clear queue messages buffer.");
                clearQueuedMessages();
            } else {
                LogUtil.d(TAG, SUB_TAG, "Don't clear queue messages buffer.");
            }
        } else {
            LogUtil.d(TAG, SUB_TAG, "No message at queue messages buffer.");
        }
    }

    /**
     * Callee only: drops any reconnect wait and tells the caller the network changed.
     */
    private void sendNetChangeMsg() {
        if (!initiator) {
            LogUtil.d(TAG, SUB_TAG, "local net type changed and send netchange msg.");
            if (mReconnectTimer != null) {
                mReconnectTimer.cancel();
                mReconnectTimer = null;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "net_type_changed");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            sendLocalMessage(peerId, jsonObject.toString(), false);
        }
    }

    /**
     * Caller only: replaces the reconnect timer, moves to WAIT_ACK_MSG and sends "reconnect", then
     * ReconnectTimer resends it every second.
     */
    private void sendReconnectRequest() {
        if (initiator) {
            LogUtil.d(TAG, SUB_TAG, "local net recover and send reconnect msg.");
            // A cancelled Timer rejects new tasks, so it is cancelled, set to null and created
            // again below.
            if (mReconnectTimer != null) {
                mReconnectTimer.cancel();
                mReconnectTimer = null;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "reconnect");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            mConnectionState = ConnectionState.WAIT_ACK_MSG;
            sendLocalMessage(peerId, jsonObject.toString(), false);
            if (mReconnectTimer == null) {
                LogUtil.d(TAG, SUB_TAG, "create mReconnectTimer.");
                mReconnectTimer = new Timer();
            }
            if (mReconnectTimer != null) {
                mReconnectTimerCount = 0;
                mEnableCountTimes = true;
                mReconnectTimer.schedule(new ReconnectTimer(), 1 * 1000, 1 * 1000);
            }
            else {
                LogUtil.d(TAG, SUB_TAG, "mReconnectTimer is " + mReconnectTimer);
            }
        }
    }

    private void cancelTimer() {
        if (recallTimer != null) {
            LogUtil.d(TAG, SUB_TAG, "cancel the timer");
            recallTimer.cancel();
        }
        else {
            LogUtil.e(TAG, SUB_TAG, "recallTimer is null");
        }
    }

    /**
     * Returns true the first time a text is seen and records its MD5; any later identical text
     * returns false. Texts that differ in any character, such as an added asid field, count as
     * different.
     */
    private boolean validMD5(String msg) {
        String hashedMessage = DigestUtils.encodeMD5(msg);
        if (MD5s.contains(hashedMessage)) {
            LogUtil.d(TAG, SUB_TAG, "message md5 false");
            return false;
        }
        LogUtil.d(TAG, SUB_TAG, "message md5 true");
        MD5s.add(hashedMessage);
        return true;
    }

    /**
     * Stamps the call id into the message when known, sends it over the channel, and with
     * needToPublish also publishes it over MQTT.
     */
    private void sendLocalMessage(String parternerId, String message, boolean needToPublish) {
        if (!TextUtils.isEmpty(callASID)) {
            message = rebuildMessage(message, callASID);
        }
        if (channel != null) {
            channel.sendMessage(parternerId, message);
        }
        if (needToPublish) {
            publishMqttMessage(message);
        }
    }

    /**
     * Adds or replaces the asid field; text that is not a JSON object comes back unchanged.
     */
    private String rebuildMessage(String message, String asid) {
        try {
            JSONObject jsonObj = new JSONObject(message);
            jsonObj.put("asid", asid);
            message = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Publishes to "<asid>/<peerId>"; without a call id nothing is published.
     */
    private void publishMqttMessage(String message) {
        if (mqttClient != null && !TextUtils.isEmpty(callASID)) {
            String topic = callASID + "/" + peerId;
            mqttClient.publish(topic, message);
        }
    }

    /**
     * Subscribes to "<asid>/<myId>", the topic the peer publishes to. It does nothing without a
     * call id or when the client already reports connected, so repeated calls from fetchCallAsid
     * subscribe at most until then.
     */
    private void subscribeMqttMessage() {
        if (mqttClient != null && !TextUtils.isEmpty(callASID) && !mqttClient.isConnected()) {
            String topic = callASID + "/" + myId;
            mqttClient.subscribe(topic);
        }
    }

    /**
     * Builds a constraints message with myuid and {"audio":true,"video":video}.
     */
    private String getAudioOnlyMessage(boolean video) {
        JSONObject jsonObj1 = new JSONObject();
        try {
            jsonObj1.put("type", "constraints");
            jsonObj1.put("myuid", userId);
            JSONObject jsonObj2 = new JSONObject();
            jsonObj2.put("audio", true);
            jsonObj2.put("video", video);
            jsonObj1.put("constraints", jsonObj2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj1.toString();
    }

    /**
     * Builds a streamState message carrying the camera flag.
     */
    private String getCameraStateChangeMessage(boolean cameraOn) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", "streamState");
            jsonObj.put("camera", cameraOn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Reads the current call id from the channel and subscribes for MQTT messages under it.
     */
    private void fetchCallAsid() {
        callASID = channel.getCallASID();
        subscribeMqttMessage();
    }

    /**
     * Callee only: replays signalling the channel received before this manager existed. Offers,
     * candidates and constraints pass the same call-id and duplicate checks as live messages.
     * Other types are skipped, and an entry that cannot be parsed is only printed.
     */
    private void fetchQueuedSipMessage() {
        if (!initiator && channel != null) {
            List<String> msgs = channel.getQueuedSipMessages(peerId);
            for (String msg : msgs) {
                try {
                    JSONObject jsonObj = new JSONObject(msg);
                    String type = jsonObj.optString("type");
                    String asid = jsonObj.optString("asid");
                    if (!TextUtils.isEmpty(asid) && !asid.equals(callASID)) {
                        LogUtil.w(TAG, SUB_TAG, "receive queued sip msg with wrong asid.");
                        continue;
                    }
                    switch(type){
                        case "offer":
                            if (validMD5(msg)) {
                                if (appRtcClient != null) {
                                    appRtcClient.receiveOffer(msg);
                                }
                            }
                            break;
                            case "candidate":
                                if (validMD5(msg)) {
                                    if (appRtcClient != null) {
                                        appRtcClient.receiveIceCandidate(msg);
                                    }
                                }
                               break;
                            case "constraints":
                                useVideo = jsonObj.optJSONObject("constraints").optBoolean("video", true);
                                if (useVideo) {
                                    bReceivedVideoConstrain = true;
                                } else {
                                    bReceivedAudioConstrain = true;
                                }
                                break;
                            default:
                                break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMqttMessageDelivered() {
    }

    @Override
    public void onMqttConnectionComplete(boolean reconnect) {
    }

    /**
     * Handles signalling received over MQTT. Unlike SIP messages, an asid is required and must
     * match. Only offers, answers and candidates are used, checked against the same MD5 set as SIP
     * messages.
     */
    @Override
    public void onMqttMessageReceived(String msg) {
        try {
            LogUtil.d(TAG, SUB_TAG, "mqtt onMessageReceived: " + msg);
            JSONObject jsonObj = new JSONObject(msg);
            String type = jsonObj.getString("type");
            String asid = jsonObj.optString("asid");
            if (TextUtils.isEmpty(asid) || !asid.equals(callASID)) {
                LogUtil.w(TAG, SUB_TAG, "receive queued sip msg with wrong asid.");
                return;
            }
            switch (type) {
                case "offer":
                    if (validMD5(msg) && appRtcClient != null) {
                        appRtcClient.receiveOffer(msg);
                    }
                    break;
                case "answer":
                    if (validMD5(msg) && appRtcClient != null) {
                        appRtcClient.receiveAnswer(msg);
                    }
                    break;
                case "candidate":
                    if (validMD5(msg) && appRtcClient != null) {
                        appRtcClient.receiveIceCandidate(msg);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMqttConnectionLost(String lostCause) {
    }

    /**
     * Callback fired once peer connection is error happened.
     */
    @Override
    public void onChannelError(final String description) {
        // Channel errors reach the listener as 406.
        LogUtil.d(TAG, SUB_TAG,  "onChannelError : " + description);
        if (listener != null) {
            listener.onError(406);
        }
    }

    /**
     * Tells the listener recovery is under way and restarts delay timing. With no network it moves
     * to WAIT_NET_RECOVER. With network the callee waits for the caller's "reconnect", and the
     * caller's state is unchanged.
     */
    @Override
    public void onIceDisconnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, SUB_TAG, "onIceDisconnected");
                if (listener != null) {
                    listener.onPeerCallDisonnectAndRecover();
                }
                iceConnected = false;
                callBuildupTimeMs = System.currentTimeMillis();
                if (NetTypeUtils.getNetDetailType(context) == NetTypeUtils.NET_SUB_TYPE_NONE) {
                    LogUtil.d(TAG, SUB_TAG, "net is unavailable.");
                    mConnectionState = ConnectionState.WAIT_NET_RECOVER;
                }
                else {
                    if (!initiator) {
                        mConnectionState = ConnectionState.WAIT_RECONNECT_MSG;
                    }
                }
            }
        });
    }

    /**
     * Only logs how long gathering took since callBuildupTimeMs.
     */
    @Override
    public void onIceGatheringComplete() {
        final long delta = System.currentTimeMillis() - callBuildupTimeMs;
        LogUtil.d(TAG, SUB_TAG, "onIceGatheringComplete");
        LogUtil.d(TAG, SUB_TAG, "ICE gathering completed, delay=" + delta + "ms");
    }

    public void setMicrophoneMute(boolean micMute) {
        if (audioManager != null) {
            audioManager.setMicrophoneMute(micMute);
        }
    }

    public void setOutputVolume(int outputVolume) {
        if (peerConnectionClient != null) {
            peerConnectionClient.setOutputVolume(outputVolume);
        }
    }

    /**
     * context must be an Activity, because it is cast here. Landscape also adds the fullscreen
     * flag, and mirroring and visibility are reapplied after either change.
     */
    public void setActivityOrientation(boolean isLandScape) {
        if (isLandScape) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        updateVideoView();
    }

    /**
     * Selects speaker or earpiece and passes speakerphoneAlways to the audio manager's lock.
     */
    public void setSpeakerphoneOn(boolean on, boolean speakerphoneAlways) {
        if (audioManager != null) {
            if (on) {
                audioManager.selectAudioDevice(AudioManager2.AudioDevice.SPEAKER_PHONE);
                audioManager.setSpeakerphoneLock(speakerphoneAlways);
            }
            else {
                audioManager.selectAudioDevice(AudioManager2.AudioDevice.EARPIECE);
                audioManager.setSpeakerphoneLock(speakerphoneAlways);
            }
        }
    }

    public void setAcceptMobileNet(boolean mAcceptMobileNet) {
        this.mAcceptMobileNet = mAcceptMobileNet;
    }

    public boolean invite() {
        return invite(null);
    }

    /**
     * Starts an outgoing call. An empty peer id returns false. An unrecognised network type
     * reports 401 and returns false. netType 1 or 3, or 2 with mobile data accepted, invites now.
     * For 2 without acceptance the listener is asked and onAccept sends the invite; the return
     * value then only says whether the channel is registered.
     */
    public boolean invite(List<String> devices) {
        if (TextUtils.isEmpty(peerId)) {
            return false;
        }
        // An empty formatted list means invite all devices.
        final String finalJsondevices = StringUtils.formatDeviceListString(devices);
        netType = NetTypeUtils.GetNetType(context);
        if (netType == 1 || netType == 3) {
            return inviteInternal(!TextUtils.isEmpty(finalJsondevices) ? finalJsondevices : null);
        }
        else if (netType == 2) {
            if (mAcceptMobileNet) {
                return inviteInternal(!TextUtils.isEmpty(finalJsondevices) ? finalJsondevices : null);
            }
            else {
                if (listener != null) {
                    listener.onPeerCallUsingMobileData(new UserCallback() {

                        @Override
                        public void onAccept(boolean permanent) {
                            mAcceptMobileNet = true;
                            NetTypeUtils.savePermanentMobileDataInfo(context, permanent);
                            inviteInternal(TextUtils.isEmpty(finalJsondevices) ? null : finalJsondevices);
                        }

                        @Override
                        public void onDeny() {
                            mAcceptMobileNet = false;
                            NetTypeUtils.savePermanentMobileDataInfo(context, mAcceptMobileNet);
                        }
                    });
                }
                return channel.hasRegister();
            }
        }
        else {
            // The error text comes from resources; the listener gets 401.
            LogUtil.e(TAG, SUB_TAG, "Error : " + context.getString(R.string.videotime_network_error));
            if (listener != null) {
                listener.onError(401);
            }
        }
        return false;
    }

    /**
     * hasLocalInvite is recorded for the ping-back report before the channel is called.
     */
    private boolean inviteInternal(String devices) {
        hasLocalInvite = true; //[pingback]
        if (TextUtils.isEmpty(devices)) {
            LogUtil.i(TAG, SUB_TAG, "invite all devices");
            return channel.invite(peerId, useVideo);
        }
        LogUtil.i(TAG, SUB_TAG, "invite specified devices: " + devices);
        return channel.inviteSpecifiedDevices(peerId, devices, useVideo);
    }

    /**
     * Shows only the local preview; the remote view stays hidden until answer.
     */
    private void showPreviewBeforeAnswer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (localRender != null) {
                    localRender.setVisibility(View.VISIBLE);
                }
                if (localRenderLayout != null) {
                    localRenderLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Answers under the same network rules as invite: at once, after the mobile-data question, or
     * not at all (401 and false).
     */
    public boolean answer() {
        boolean result = false;
        netType = NetTypeUtils.GetNetType(context);
        if (netType == 1 || netType == 3) {
            result = answerInternal();
        }
        else if (netType == 2) {
            if (mAcceptMobileNet) {
                result = answerInternal();
            }
            else {
                if (listener != null) {
                    listener.onPeerCallUsingMobileData(new UserCallback() {

                        @Override
                        public void onAccept(boolean permanent) {
                            mAcceptMobileNet = true;
                            NetTypeUtils.savePermanentMobileDataInfo(context, permanent);
                            answerInternal();
                        }

                        @Override
                        public void onDeny() {
                            mAcceptMobileNet = false;
                            NetTypeUtils.savePermanentMobileDataInfo(context, mAcceptMobileNet);
                        }
                    });
                }
                // When the user is being asked, the result only reflects channel registration;
                // answerInternal runs later from onAccept.
                result = channel.hasRegister();
            }
        }
        else {
            LogUtil.e(TAG, SUB_TAG, "Error : " + context.getString(R.string.videotime_network_error));
            if (listener != null) {
                listener.onError(401);
            }
        }
        return result;
    }

    /**
     * Order matters here. hasLocalAnswer is set first so candidates arriving from now on go
     * straight to the peer connection. Then the call id is fetched, buffered candidates are added,
     * and finally the channel answer is sent.
     */
    private boolean answerInternal() {
        hasLocalAnswer = true;
        callConnectingTimeMs = System.currentTimeMillis(); //[pingback]
        // Screen-share calls show only the remote view, because they send no local video.
        if (useVideo) {
            if (!shareScreen) {
                if (localRender != null) {
                    localRender.setVisibility(View.VISIBLE);
                }
                if (localRenderLayout != null) {
                    localRenderLayout.setVisibility(View.VISIBLE);
                }
            }
            if (remoteRender != null) {
                remoteRender.setVisibility(View.VISIBLE);
            }
            if (remoteRenderLayout != null) {
                remoteRenderLayout.setVisibility(View.VISIBLE);
            }
        }
        //Obtain callASID
        fetchCallAsid();
        addQueuedIceCandidates();
        return channel.answer(useVideo);
    }

    private boolean reject() {
        return channel.reject();
    }

    private boolean cancel() {
        return channel.cancel();
    }

    /**
     * Chooses the teardown. The caller hangs up after a remote answer and cancels before one. The
     * callee hangs up after its own answer and rejects before it.
     */
    public boolean bye() {
        return initiator ? (hasRemoteAnswer ? hungup() : cancel()) : (hasLocalAnswer ? hungup() : reject());
    }

    private boolean hungup() {
        return channel.hungup(initiator);
    }

    /**
     * Restarts the camera for video calls. It then shows a mobile-data question held while in the
     * background, or sends the reconnect request directly if mobile data was accepted meanwhile.
     */
    @Override
    public void enterForeground() {
        activityRunning = true;
        if (peerConnectionClient != null && useVideo) {
            peerConnectionClient.startVideoSource();
        }
        if (mAskUserAcceptMobileAfterResume) {
            if (mAcceptMobileNet) {
                sendReconnectRequest();
            } else if (listener != null) {
                listener.onPeerCallUsingMobileData(new UserCallback() {

                    @Override
                    public void onAccept(boolean permanent) {
                        mAcceptMobileNet = true;
                        NetTypeUtils.savePermanentMobileDataInfo(context, permanent && mAcceptMobileNet);
                        sendReconnectRequest();
                    }

                    @Override
                    public void onDeny() {
                        mAcceptMobileNet = false;
                        NetTypeUtils.savePermanentMobileDataInfo(context, mAcceptMobileNet);
                    }
                });
            }
            mAskUserAcceptMobileAfterResume = false;
        }
    }

    /**
     * Stops the camera for video calls while the app is in the background.
     */
    @Override
    public void enterBackground() {
        activityRunning = false;
        if (peerConnectionClient != null && useVideo) {
            peerConnectionClient.stopVideoSource();
        }
    }

    /**
     * A phone call interrupts this call; the listener is asked to destroy it.
     */
    @Override
    public void onCatchTelephoneCall() {
        LogUtil.d(TAG, SUB_TAG, "onCatchTelephoneCall");
        if (listener != null) {
            listener.onPeerCallDestroy();
        }
    }

    @Override
    public void onSipHangUp() {
    }

    /**
     * Releases everything once: timers, signalling, peer connection, renderers, audio, quality
     * estimator, MQTT, record callback, data logger and EGL. It sends the ping-back report before
     * the channel state is cleared. A group transfer leaves SIP status group-busy and keeps the
     * session mapping; otherwise the mapping is removed and the status goes idle.
     */
    @Override
    public void destroy() {
        if (hasDestroyResource) {
            LogUtil.d(TAG, SUB_TAG, "Has already destroy the resources");
            return;
        }
        hasDestroyResource = true;
        // Measured from the first ICE connection recorded in onIceConnected.
        callDurationTimesMs = System.currentTimeMillis() - callConnectedTimeMs;
        if (mReconnectTimer != null) {
            mReconnectTimer.cancel();
            mReconnectTimer = null;
        }
        activityRunning = false;
        if (appRtcClient != null) {
            appRtcClient.disconnectFromRoom();
            appRtcClient = null;
        }
        if (peerConnectionClient != null) {
            peerConnectionClient.setMediaEnabled(true);
            peerConnectionClient.setVideoEnabled(false);
            peerConnectionClient.close();
            peerConnectionClient = null;
        }
        if (localRender != null) {
            localRender.release();
            localRender = null;
        }
        if (remoteRender != null) {
            remoteRender.release();
            remoteRender = null;
        }
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        if (qualityDegreeManager != null) {
            qualityDegreeManager.release();
        }
        if (mqttClient != null) {
            mqttClient.disconnect();
        }
        // Stops raw microphone data set up in the constructor.
        WebRtcAudioRecord.setRecordDataCallback(null);
        closeDataLogger();
        rootEglBase.release();
        // Must run before the channel state is cleared; the report uses the milestone flags
        // gathered during the call and the current network.
        doPeerPingBack();
        channel.clearAllNativeSipStatus();
        channel.unregisterTelephoneCallListener();
        channel.clearQueuedSipMessage();
        RTCManagerContainer.getInstance().unsetPeerManager();
        if (transferToGroup) {
            SipStatusManager.getInstance().setStatus(SipStatus.GROUPBUSY);
        }
        else {
            clearSessionId();
            SipStatusManager.getInstance().setStatus(SipStatus.IDLE);
        }
        super.destroy();
    }

    private void closeDataLogger() {
        if (peerDataLogger != null) {
            peerDataLogger.stop();
            peerDataLogger = null;
        }
    }

    /**
     * Removes the session mapping only for calls that connected and received a session id.
     */
    private void clearSessionId() {
        if (hasCallConnected && !TextUtils.isEmpty(mReservedSessionId) && RTCConfig.getInstance().getConfIdMappingListener() != null) {
            RTCConfig.getInstance().getConfIdMappingListener().onRemoveMappingUniqueId(mReservedSessionId, new RTCActionCallback<Void>() {
                @Override
                public void onFailure(String errmsg) {
                    LogUtil.e(TAG, SUB_TAG, "Remove sessionID failure");
                }

                @Override
                public void onSuccess(Void entity) {
                    LogUtil.d(TAG, SUB_TAG, "Remove sessionID success");
                }
            });
        }
    }

    /**
     * Adds the candidates that onRemoteIceCandidate buffered before the answer.
     */
    private void addQueuedIceCandidates() {
        if (remoteIceCandidates != null) {
            for (IceCandidate candidate : remoteIceCandidates) {
                if (peerConnectionClient != null) {
                    peerConnectionClient.addRemoteIceCandidate(candidate);
                }
            }
        }
    }

    /**
     * Stops the camera only when isOnline, but always tells the peer the camera is off.
     */
    public void closeMyCamera(boolean isOnline) {
        LogUtil.d(TAG, SUB_TAG, "close my camera");
        if (peerConnectionClient != null) {
            if (isOnline) {
                peerConnectionClient.stopVideoSource();
            }
        }
        sendCameraStateChanges(false);
    }

    /**
     * Starts the camera and tells the peer it is on.
     */
    public void openMyCamera() {
        LogUtil.d(TAG, SUB_TAG, "open my camera");
        if (peerConnectionClient != null) {
            peerConnectionClient.startVideoSource();
        }
        sendCameraStateChanges(true);
    }

    /**
     * Chooses the ping-back error code. Any connection gives "000"; otherwise the first missing
     * step decides. The caller checks local SDP (104), remote SDP (102), local candidates (105),
     * then remote candidates (103); the callee checks remote before local each time. A caller that
     * sent its offer but never got an answer gets 102. With every step done, a fatal failure gives
     * 101, another error 106, otherwise 107.
     */
    private String analyzeICEErrorCode() {
        String errodCode;
        if (hasCallConnected) {
            errodCode = "000";
        }
        else {
            // check ice error code for initiator
            if (initiator) {
                if (!hasCollectSdp) {
                    errodCode = "104";
                }
                else if (!hasReceiveSdp) {
                    errodCode = "102";
                }
                else if (!hasCollectCandidate) {
                    errodCode = "105";
                }
                else if (!hasReceiveCandidate) {
                    errodCode = "103";
                }
                else if (hasConnectFailed) {
                    errodCode = "101";
                }
                else if (hasOtherCauseError) {
                    errodCode = "106";
                }
                else {
                    errodCode = "107";
                }
            }
            // check ice error code for answer
            else {
                if (!hasReceiveSdp) {
                    errodCode = "102";
                }
                else if (!hasCollectSdp) {
                    errodCode = "104";
                }
                else if (!hasReceiveCandidate) {
                    errodCode = "103";
                }
                else if (!hasCollectCandidate) {
                    errodCode = "105";
                }
                else if (hasConnectFailed) {
                    errodCode = "101";
                }
                else if (hasOtherCauseError) {
                    errodCode = "106";
                }
                else {
                    errodCode = "107";
                }
            }
        }
        return errodCode;
    }

    /**
     * Always builds the report, but sends it only when the configuration asks for ping-back.
     */
    private void doPeerPingBack() {
        //Ping back.
        peerPingBack.report(hasLocalInvite, hasLocalAnswer, hasRemoteAnswer, hasProceeding, hasAnswerAck, hasCallConnected,
                NetTypeUtils.GetNetType(context), iceConnectedDurationTimesMs, callStartedTimeMs, callConnectedTimeMs,
                myId, NetTypeUtils.getNetDetail(context), analyzeICEErrorCode());
        if (RTCConfig.getInstance().isNeedPingback()) {
            peerPingBack.send();
        }
    }

    /**
     * ReconnectTimer TimerTask
     */
    private class ReconnectTimer extends TimerTask {
        /**
         * Moves each tick to the UI thread. In periodic mode (caller with counting on) each tick
         * resends "reconnect"; counts 0 through 20 send and increment, so 21 resends happen and
         * the 22nd tick fails the call with 201. In one-shot mode the count is 0 and counting is
         * off, so the first tick goes to the timeout branch and fails with 201.
         */
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mReconnectTimerCount > 20) {
                        LogUtil.e(TAG, SUB_TAG, "mReconnectTimerCount time out,exit.");
                        mReconnectTimer.cancel();
                        mReconnectTimer = null;
                        mReconnectTimerCount = 0;
                        mConnectFail = true;
                        LogUtil.e(TAG, SUB_TAG, "Error : Reconnect fail!");
                        if (listener != null) {
                            listener.onError(201);
                        }
                    }
                    else if (initiator && mEnableCountTimes) {
                        LogUtil.d(TAG, SUB_TAG, "No answer, send reconnect msg again.");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", "reconnect");
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        sendLocalMessage(peerId, jsonObject.toString(), false);
                        mReconnectTimerCount++;
                    }
                    else {
                        LogUtil.e(TAG, SUB_TAG, "wait reconnect msg timeout.");
                        mReconnectTimer.cancel();
                        mReconnectTimer = null;
                        mReconnectTimerCount = 0;
                        mConnectFail = true;
                        LogUtil.e(TAG, SUB_TAG, "Error : Reconnect fail!");
                        if (listener != null) {
                            listener.onError(201);
                        }
                    }
                }
            });
        }
    }

    /**
     * CONNECTED after ICE connects. FAILED after a fatal error or a caller's network change.
     * WAIT_ACK_MSG while the caller awaits reconnect_ack. CLOSING while a connection is torn down
     * for rebuild, and CONNECTING once the rebuild starts. The other WAIT_ states mark waiting for
     * the network or for the caller's "reconnect".
     */
    private enum ConnectionState {
        NULL, CONNECTING, CONNECTED, FAILED,
        WAIT_NET_RECOVER, WAIT_RECONNECT_MSG, WAIT_ACK_MSG, CLOSING
    }

    /**
     * A host-supplied frame generator replaces the camera; otherwise a camera1 capturer is chosen.
     * The result is also kept in videoCapturer for the flash-light control, and null means no
     * camera could be opened.
     */
    private VideoCapturer createVideoCapturer() {
        if (mICustomizedVideoFrameGenerator != null) {
            // When using customized video capturer, use customized video frame generator as
            // a callback to get video frame to push to remote peer
            LogUtil.d(TAG, SUB_TAG, "Using customized video capturer.");
            videoCapturer = new CustomizedVideoCapturer(mICustomizedVideoFrameGenerator);
        } else {
            LogUtil.d(TAG, SUB_TAG, "Creating capturer using camera1 API.");
            videoCapturer = createCameraCapturer(new Camera1Enumerator(true));
        }
        if (videoCapturer == null) {
            LogUtil.e(TAG, SUB_TAG, "Failed to open camera");
            return null;
        }
        return videoCapturer;
    }

    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(context);
    }

    /**
     * Tries front-facing cameras first, then any others, and returns the first capturer created;
     * null when the device list is empty or every create returns null.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        LogUtil.d(TAG, SUB_TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                LogUtil.d(TAG, SUB_TAG, "Creating front facing camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        LogUtil.d(TAG, SUB_TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                LogUtil.d(TAG, SUB_TAG, "Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Forwards the quality level to the extra listener on the UI thread.
     */
    @Override
    public void onQualityDegreeReady(final int quality) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (extraListener != null) {
                    extraListener.onQualityUpdate(quality);
                }
            }
        });
    }

    @Override
    protected void onListenersRegistered() {
        bListenersRegistered = true;
    }

    /**
     * Replays a constraint received before any listener existed. If both flags are set, video wins
     * and audioEnable is false.
     */
    public void registerListener(final Listener listener) {
        this.listener = listener;
        if (listener != null) {
            if (bReceivedAudioConstrain || bReceivedVideoConstrain) {
                listener.onAudioVideoSwitch(!bReceivedVideoConstrain);
            }
        }
    }

    /**
     * Also drops the extra listener and the pre-process handler.
     */
    public void unregisterListener() {
        listener = null;
        extraListener = null;
        glVideoPreProcessHandler = null;
    }

    public void registerExtraListener(ExtraListener listener) {
        this.extraListener = listener;
    }

    /**
     * Moves the local renderer into a new container after emptying the old one; a null container
     * is ignored.
     */
    public void resetLocalRenderContainer(FrameLayout localRenderLayout) {
        if (localRenderLayout != null) {
            if (this.localRenderLayout != null) {
                this.localRenderLayout.removeAllViews();
                this.localRenderLayout = null;
            }
            this.localRenderLayout = localRenderLayout;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            localRender.setScalingType(ScalingType.SCALE_ASPECT_FILL);
            localRender.setLayoutParams(lp);
            this.localRenderLayout.addView(localRender);
            updateVideoView();
        }
    }

    /**
     * Same as resetLocalRenderContainer, for the remote renderer.
     */
    public void resetRemoteRenderContainer(FrameLayout remoteRenderLayout) {
        if (remoteRenderLayout != null) {
            if (this.remoteRenderLayout != null) {
                this.remoteRenderLayout.removeAllViews();
                this.remoteRenderLayout = null;
            }
            this.remoteRenderLayout = remoteRenderLayout;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            remoteRender.setScalingType(ScalingType.SCALE_ASPECT_FILL);
            remoteRender.setLayoutParams(lp);
            this.remoteRenderLayout.addView(remoteRender);
            updateVideoView();
        }
    }

    public void startVideo() {
        if (peerConnectionClient != null) {
            peerConnectionClient.startVideoSource();
        }
    }

    /**
     * If the peer asked for the switch, its Received flag is consumed instead of sending
     * constraints back; otherwise the peer is told. Video then stops and the local view is removed
     * from layout with GONE.
     */
    public void switchToAudio() {
        LogUtil.d(TAG, SUB_TAG, "audio constraints " + bReceivedAudioConstrain);
        if (!bReceivedAudioConstrain) {
            sendAudioContraints(false);
        }
        else {
            bReceivedAudioConstrain = false;
        }
        if (peerConnectionClient != null) {
            useVideo = false;
            peerConnectionClient.stopVideoSource();
        }
        if (localRender != null) {
            localRender.setVisibility(View.GONE);
            if (localRenderLayout != null) {
                localRenderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of switchToAudio: consume the peer's request or send constraints, then start video
     * and show the preview.
     */
    public void switchToVideo() {
        LogUtil.d(TAG, SUB_TAG, "video constraints " + bReceivedVideoConstrain);
        if (!bReceivedVideoConstrain) {
            sendAudioContraints(true);
        }
        else {
            bReceivedVideoConstrain = false;
        }
        if (peerConnectionClient != null) {
            useVideo = true;
            peerConnectionClient.startVideoSource();
        }
        if (localRender != null) {
            localRender.setVisibility(View.VISIBLE);
            if (localRenderLayout != null) {
                localRenderLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reapplies mirroring and preview visibility. Mirroring applies only with the front camera: if
     * the peer connection reports it is mirrored the remote renderer mirrors, otherwise the local
     * one does. Front camera and not mirrored gives a mirrored local view and a plain remote one.
     * The preview is hidden for audio-only calls, screen share or after a camera error.
     */
    private synchronized void updateVideoView() {
        if (remoteRender == null || localRender == null) {
            return;
        }
        boolean isMirror = false;
        if (peerConnectionClient != null) {
            isMirror = peerConnectionClient.isMirrored();
        }
        remoteRender.setScalingType(ScalingType.SCALE_ASPECT_FILL);
        remoteRender.setMirror(isMirror && mIsFrontCamera); // Only nagate if front camera
        localRender.setMirror(!isMirror && mIsFrontCamera); // Only nagate if front camera
        if (!useVideo) {
            localRender.setVisibility(View.INVISIBLE);
            if (localRenderLayout != null) {
                localRenderLayout.setVisibility(View.INVISIBLE);
            }
        }
        if (shareScreen || mOpenCameraFailure) {
            LogUtil.d(TAG, SUB_TAG, "receive a share screen call/open camera failure, disable preview");
            localRender.setVisibility(View.INVISIBLE);
            if (localRenderLayout != null) {
                localRenderLayout.setVisibility(View.INVISIBLE);
            }
        }
        // Both renderers are laid out again so mirror and visibility changes take effect.
        localRender.requestLayout();
        remoteRender.requestLayout();
    }

    public void switchCamera() {
        switchCamera(null);
    }

    /**
     * Switches camera. On success it stores the new facing, passes it to setMediaEnabled, and
     * refreshes mirroring on the UI thread; a failure only reaches the callback.
     */
    public void switchCamera(final RTCActionCallback<Boolean> callback) {
        if (peerConnectionClient != null) {
            peerConnectionClient.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {

                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    LogUtil.d(TAG, SUB_TAG, "switchCamera: " + isFrontCamera);
                    if (callback != null) {
                        callback.onSuccess(isFrontCamera);
                    }
                    mIsFrontCamera = isFrontCamera;
                    if (peerConnectionClient != null) {
                        peerConnectionClient.setMediaEnabled(mIsFrontCamera);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateVideoView();
                        }
                    });
                }

                @Override
                public void onCameraSwitchError(String message) {
                    LogUtil.d(TAG, SUB_TAG, "Fail to switchCamera : " + message);
                    if (callback != null) {
                        callback.onFailure(message);
                    }
                }

            });
        }
    }

    public void flashLightOn() {
        flashLightControlInternal(true);
    }

    public void flashLightOff() {
        flashLightControlInternal(false);
    }

    // Torch control works only on the back camera with a camera1 capturer
    private synchronized void flashLightControlInternal(boolean on) {
        // The front camera only logs a warning. A back camera with a camera1 capturer sets flash
        // mode "torch" or "off" through its parameters; anything else logs an error.
        if (mIsFrontCamera) {
            LogUtil.w(TAG, SUB_TAG, "Failed to turn off flash light: front camera");
        }
        else if (videoCapturer != null && videoCapturer instanceof Camera1Capturer) {
            Camera.Parameters parameters = ((Camera1Capturer) videoCapturer).getCameraParameters();
            if (parameters == null) {
                LogUtil.e(TAG, SUB_TAG, "Failed to control flash light. Camera.Parameters is null");
            }
            else {
                LogUtil.d(TAG, SUB_TAG, "Flash light " + (on ? "on" : "off"));
                if (on) {
                    parameters.setFlashMode("torch");
                }
                else {
                    parameters.setFlashMode("off");
                }
                ((Camera1Capturer) videoCapturer).setCameraParameters(parameters);
            }
        }
        else {
            LogUtil.e(TAG, SUB_TAG, "Failed to turn off flash light, camera destroy.");
        }
    }

    // Switch local and remote views
    public synchronized void switchVideoViews() {
        // Swapping needs a connected call, a rendered remote frame and a live peer connection;
        // otherwise it does nothing.
        if (!hasCallConnected || !hasRemoteFirstFrameRendered || peerConnectionClient == null) {
            return;
        }
        peerConnectionClient.swapViews();
        updateVideoView();
    }

    /**
     * Callbacks to the host UI; the handlers above call them on the UI thread or on the callback's
     * own thread.
     */
    public interface Listener {
        void onPeerCallToGroupCall(String sdp, String fromId, String groupId);

        void onRemoteHandle();

        void onPeerCallAccepted();

        void onPeerCallRejected();

        void onPeerCallBusy();

        void onPeerCallCanceled();

        void onPeerCallRinging();

        void onPeerCallConnected();

        void onPeerCallHungup();

        /**
         * Receives RTCError.getCallRequestErrMsg applied to the event's extra text.
         */
        void onPeerCallRequestFailure(int errorCode);

        void onRemoteStreamAdd();

        void onRemoteStreamRemoved();

        void onConnectionStatus(StatsReport[] statsReports);

        void onPeerCallDestroy();

        /**
         * The host answers with onAccept(permanent) or onDeny; both save the choice with
         * NetTypeUtils.
         */
        void onPeerCallUsingMobileData(UserCallback userCallback);

        void onPeerCallDisonnectAndRecover();

        /**
         * Codes raised in this class: 201, 202, 401, 402, 404, 405 and 406.
         */
        void onError(int errorCode);

        /**
         * audioEnable is true for a switch to audio.
         */
        void onAudioVideoSwitch(boolean audioEnable);

        void onFirstFrameRendered(int streamType);

        void onPeerStreamStateChange(int streamState);
    }

    /**
     * Optional callbacks for session ids, quality levels and raw microphone data.
     */
    public interface ExtraListener {
        void onGotSessionId(String sessionId, int sessionType);

        void onQualityUpdate(int quality);

        void onGotRecordAudioData(byte[] audioData, int sampleRate, int channels, int bitsPerSample, int bufferSize);
    }

    /**
     * Makes destroy() leave SIP status group-busy and keep the session mapping.
     */
    public void setTransferToGroup() {
        this.transferToGroup = true;
    }

    /**
     * CreateReserveRoom
     */
    private void createReservedRoom() {
        // A random suffix in 0..65535 forms the room name; user u1 with 4821 gives "u1_4821".
        int number = (int) (Math.random() * 65536);
        String roomName = userId + "_" + number;
        LogUtil.d(TAG, SUB_TAG, "Reserved roomName = " + roomName);
        // The reservation runs on a thread-pool background thread, and the result is handled on
        // the UI thread.
        new AsyncTask<String, Void, l>() {
            @Override
            protected l doInBackground(String... roomName) {
                Map<String, Object> options = new HashMap<>();
                // 3600 * 24 = 86400 is passed as reserveDuration.
                options.put("reserveDuration", 3600 * 24);
                return ReservedRoomService.reserveRoom(context, roomName[0], true, options);
            }

            @Override
            protected void onPostExecute(l room) {
                // Nothing is sent to the peer when reservation fails.
                if (room == null) {
                    LogUtil.e(TAG, SUB_TAG, "Created reserved room failed.");
                }
                else {
                    mReservedRoomId = room.a();
                    LogUtil.d(TAG, SUB_TAG, "Created reserved roomId = " + mReservedRoomId);
                    mReservedUid1 = myId;
                    mReservedUid2 = peerId;
                    // With a mapping listener the conference id is sent only after a session id is
                    // obtained, so a failed mapping sends none. Without one it is sent at once.
                    if (RTCConfig.getInstance().getConfIdMappingListener() != null) {
                        RTCConfig.getInstance().getConfIdMappingListener().onRoomIdTransfUniqueId(
                                mReservedRoomId, mReservedUid1, mReservedUid2, !useVideo, "0",
                                new RTCActionCallback<SessionIDEntity>() {
                                    @Override
                                    public void onFailure(String s) {
                                        LogUtil.e(TAG, SUB_TAG, "Get session ID failed: " + s);
                                    }

                                    @Override
                                    public void onSuccess(SessionIDEntity sessionIDEntity) {
                                        mReservedSessionId = sessionIDEntity.getSessionId();
                                        roomType = sessionIDEntity.getSessionType();
                                        LogUtil.d(TAG, SUB_TAG, "Created reserved sessionID = " + mReservedSessionId + " sessionType = " + roomType);
                                        if (extraListener != null) {
                                            extraListener.onGotSessionId(mReservedSessionId, roomType);
                                        }
                                        createAndSendConferenceID(mReservedRoomId, mReservedUid1, mReservedUid2);
                                    }
                                });
                    }
                    else {
                        createAndSendConferenceID(mReservedRoomId, mReservedUid1, mReservedUid2);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, roomName);
    }

    /**
     * Formats "room:uid1#uid2", e.g. "r9:u1#u2", stores it and sends it as a reservedRoom message.
     */
    private void createAndSendConferenceID(String reservedRoomId, String reservedUid1, String reservedUid2) {
        try {
            mReservedConferenceId = reservedRoomId + ":" + reservedUid1 + "#" + reservedUid2;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "reservedRoom");
            jsonObject.put("roomId", mReservedConferenceId);
            LogUtil.d(TAG, SUB_TAG, "Created reserved ConferenceId = " + mReservedConferenceId);
            sendLocalMessage(peerId, jsonObject.toString(), false);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            LogUtil.e(TAG, SUB_TAG, "Created and send conference ID failed.");
        }
    }

    /**
     * Fills the three fields only when there is exactly one ':' and the rest has exactly one '#'.
     * "r9:u1#u2" gives r9, u1 and u2; "r9:u1" leaves the fields unchanged.
     */
    private void praseConferenceID(String mReservedConferenceId) {
        String[] tmp = mReservedConferenceId.split(":");
        if (tmp.length == 2 && tmp[1].split("#").length == 2) {
            mReservedRoomId = mReservedConferenceId.split(":")[0];
            mReservedUid1 = mReservedConferenceId.split(":")[1].split("#")[0];
            mReservedUid2 = mReservedConferenceId.split(":")[1].split("#")[1];
            LogUtil.d(TAG, SUB_TAG, "Receive reserved roomId = " + mReservedRoomId);
        }
    }

    /**
     * Callee side of transfer setup: parse the received id, then map it to a session id for the
     * current media type.
     */
    private void receiveReservedRoom(String mReservedConferenceId) {
        praseConferenceID(mReservedConferenceId);
        if (RTCConfig.getInstance().getConfIdMappingListener() != null) {
            RTCConfig.getInstance().getConfIdMappingListener().onRoomIdTransfUniqueId(mReservedRoomId, mReservedUid1, mReservedUid2, !useVideo, "0", new RTCActionCallback<SessionIDEntity>() {
                @Override
                public void onFailure(String s) {
                    LogUtil.e(TAG, SUB_TAG, "Get session ID failed: " + s);
                }
                @Override
                public void onSuccess(SessionIDEntity sessionIDEntity) {
                    mReservedSessionId = sessionIDEntity.getSessionId();
                    roomType = sessionIDEntity.getSessionType();
                    LogUtil.d(TAG, SUB_TAG, "Receive reserved sessionID = " + mReservedSessionId + " sessionType = " + roomType);
                    if (extraListener != null) {
                        extraListener.onGotSessionId(mReservedSessionId, roomType);
                    }
                }
            });
        }
    }

    /**
     * Sends a groupChat invitation for the reserved room to the peer with pass-through true, and
     * to each member except this user with false. asid carries the room id, and audio-only calls
     * add an audio marker. Returns false for an empty list or a JSON error.
     */
    @Deprecated
    public boolean inviteMore(List<String> memberIds, String groupId, String callId) {
        if (memberIds == null || memberIds.size() == 0) {
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "groupChat");
            jsonObject.put("roomId", mReservedRoomId);
            jsonObject.put("callId", callId);
            jsonObject.put("groupId", groupId);
            jsonObject.put("creator", userId);
            jsonObject.put("asid", mReservedRoomId);
            jsonObject.put("status", "inviteMessage");
            jsonObject.put("members", new JSONArray(memberIds));
            if (!useVideo) {
                JSONObject audioExtralInfo = new JSONObject();
                audioExtralInfo.put("type", "audio");
                jsonObject.put("extra", audioExtralInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        String sdp = jsonObject.toString();
        channel.sendMessageWithPassThrough(peerId, sdp, true);
        for (int i = 0; i< memberIds.size(); i++) {
            LogUtil.d(TAG, SUB_TAG, "user = " + memberIds.get(i));
            if (!userId.equals(memberIds.get(i))) {
                channel.sendMessageWithPassThrough(memberIds.get(i), sdp, false);
            }
        }
        return true;
    }

    /**
     * Set by createReservedRoom on the caller or by praseConferenceID on the callee; null before
     * that.
     */
    public String getReservedRoomId() {
        return mReservedRoomId;
    }

    /**
     * Null until the mapping listener returns a session.
     */
    public String getReservedSessionId() {
        return mReservedSessionId;
    }

    /**
     * Empty until fetched from the channel.
     */
    public String getCallASID() {
        return callASID;
    }

}
