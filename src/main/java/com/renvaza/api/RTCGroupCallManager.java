/*
 * Runs one device's side of a group video call. The constructor copies RTCGroupOptions into
 * fields, configures the audio engine, and builds four renderers and a conference client. The
 * public invite, accept and join entry points first check the network type, asking the listener
 * for consent on mobile data, before joinRoom queues a login. Observer callbacks sort remote
 * streams into mixed, forward and screen lists, track the room user count and call
 * changeGroupVideoType, which subscribes the stream a view mode needs and switches renderers once
 * that subscription succeeds. The subscribeState mask, the last*Stream fields and bRenderSwitched
 * are shared by subscribe, unsubscribe, view switching and stream removal. A caller registers a
 * listener, starts or answers a call, ends it with hangup or cancel, and then calls destroy.
 */
package com.renvaza.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.FrameLayout;
import com.client.android.app.R;
import com.renvaza.quality.QualityDegreeManager;
import com.renvaza.pingback.GroupPingBack;
import com.renvaza.datalog.GroupDataLogger;
import com.renvaza.media.MediaInfoUtils;
import com.renvaza.utils.Cons;
import com.renvaza.utils.NetTypeUtils;
import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.signaling.PublishOptions;
import com.intel.webrtc.signaling.ExternalOutputOptions;
import com.intel.webrtc.signaling.ExternalOutput;
import com.intel.webrtc.signaling.RecorderOptions;
import org.bradarex.apprtc.AudioManager2;
import com.intel.webrtc.signaling.ConferenceClient;
import com.intel.webrtc.signaling.RoomParticipant;
import com.intel.webrtc.base.ConnectionStats;
import com.intel.webrtc.base.VideoFrameGeneratorInterface;
import com.intel.webrtc.base.LocalMediaStream;
import com.intel.webrtc.base.RemoteMediaStream;
import com.peldenor.sipjni.SipStatusManager;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bradarex.apprtc.util.LogUtil;
import org.webrtc.CustomCapturerTextureHelper;
import org.webrtc.EglBase;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;
import android.util.Pair;
import com.intel.webrtc.base.LocalCameraStreamParameters;
import com.intel.webrtc.base.LocalCustomizedStream;
import com.intel.webrtc.base.MediaStream;
import com.intel.webrtc.base.WebRtcException;
import com.intel.webrtc.base.WebRtcIllegalArgumentException;
import com.intel.webrtc.base.StreamCreateException;
import java.util.TimerTask;
import org.webrtc.CameraVideoCapturer;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import com.core.app.res.AppResources;
import com.renvaza.utils.ImageUtils;
import com.renvaza.utils.PPPrefHelper;
import com.renvaza.utils.SdkUtils;
import com.intel.webrtc.signaling.RoomConfig;
import com.intel.webrtc.base.ClientContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.VideoCapturer;
import android.os.AsyncTask;
import com.renvaza.datalog.PeerDataLogInfo;
import com.renvaza.room.ReservedRoomService;
import com.intel.webrtc.signaling.RoomInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.View;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.view.MotionEvent;
import com.renvaza.utils.StringUtils;
import com.intel.webrtc.base.LocalCameraStream;
import com.intel.webrtc.signaling.RemoteMixedStream;
import com.intel.webrtc.base.RemoteScreenStream;
import android.os.Looper;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import com.intel.webrtc.base.VideoFrameFilterInterface;
import com.renvaza.bean.SessionIDEntity;
import com.intel.webrtc.signaling.RecorderResult;
import com.intel.webrtc.signaling.SubscribeOptions;
import com.intel.webrtc.base.MediaCodec;
import java.util.Hashtable;

/**
 * Group call controller: keeps the room connection state, the invite/accept/cancel/bye signaling
 * sent over channel, and the renderers bound to the mixed, forward and screen streams.
 *
 * Runs a group call over a single room object. Room operations are started by message codes
 * handled in RoomHandler, and results that touch listeners or views are posted back through
 * runOnUiThread.
 */
public class RTCGroupCallManager extends RTCBaseManager implements QualityDegreeManager.ConferenceEventListener,
        ConferenceClient.ConferenceObserver, WebRtcAudioRecord.WebRtcAudioRecordDataCallback {

    /**
     * Tag pair for the few log calls that use constants; most log calls in this class pass the
     * same two strings as literals.
     */
    private final static String TAG = "VideoConf";
    private final static String SUB_TAG = "RTCGroupCallManager";

    /**
     * EGL context shared by all four renderers and handed to ClientContext for hardware encoding
     * and decoding. It is created from eglShareContext when the options supply one, so the
     * renderers can share textures with the caller's GL context.
     */
    private EglBase rootEglBase;
    /**
     * Single conference client for the whole call. Every join, leave, publish, subscribe, record
     * and output request goes through it from RoomHandler on the room thread. This manager is
     * registered as its observer.
     */
    private ConferenceClient mRoom;

    /**
     * Extra top-level key/value pairs copied into every invite JSON. A key here replaces a
     * standard field of the same name, because JSONObject.put overwrites.
     */
    private Map<String, String> extraInfo;
    /**
     * Local capture stream. It is built by initLocalStream as a camera, customized or still-image
     * stream and is published once per connection. It is closed and nulled on leave failure, on
     * unpublish, on a disconnect that will not be retried, and in destroy.
     */
    private LocalMediaStream localStream;
    private RemoteMediaStream lastMixedStream; // cache current shown mixed stream
    private RemoteMediaStream lastForwardStream; // cache current shown forward stream
    private RemoteMediaStream lastScreenStream; // cache current shown screen stream

    /**
     * True when the last invite, accept, deny or cancel addressed our own user id. sendByeMessage
     * then uses the "bye_self" status instead of "bye". sendInviteMessageSingle overwrites it for
     * each peer, so the last peer in a list decides its value.
     */
    private boolean isCallSelf;
    /**
     * Every uid an invite was sent to. sendCancelMessage does nothing while it is empty and uses
     * it as the "members" list when no explicit receivers are given.
     */
    private Set<String> inviteMembers = new HashSet<String>();
    /**
     * Forward, screen and mixed streams announced by the room, filled by onStreamAdded, pruned by
     * onStreamRemoved and cleared by resetStreamStatus. Only element 0 of each list is ever
     * subscribed. Copy-on-write lists let onStreamRemoved remove entries while it iterates over
     * them.
     */
    private List<RemoteMediaStream> forwardStreamLists = new CopyOnWriteArrayList<RemoteMediaStream>();
    private List<RemoteMediaStream> screenStreamLists = new CopyOnWriteArrayList<RemoteMediaStream>();
    private List<RemoteMediaStream> mixedStreamLists = new CopyOnWriteArrayList<RemoteMediaStream>();
    /**
     * Ids of forward streams published by this device. A later onStreamAdded with one of these ids
     * is ignored, so our own video is never subscribed as a remote forward stream.
     */
    private List<String> selfForwardStreamIdLists = new CopyOnWriteArrayList<>();
    /**
     * Every participant seen since construction, added on join success and on each onUserJoined
     * and not pruned on leave. getUserNameByChannelId searches it, so a name can still be resolved
     * for a participant who has left.
     */
    private List<RoomParticipant> historyUserLists = new CopyOnWriteArrayList<>();
    private final int MIXED_SUB_MASK = 0x0001;
    private final int FORARD_SUB_MASK = 0x0010;
    private final int SCREEN_SUB_MASK = 0x0100;
    /**
     * Bit set of stream kinds currently subscribed, built from the SUBSCRIBLE_* masks. Subscribing
     * the mixed and a forward stream gives 1 | 16 = 17 (binary 10001), and unsubscribing the
     * forward stream clears bit 4 back to 1. It is zeroed by resetStreamStatus before each join.
     */
    private int subscribeState = 0;

    /**
     * Session id returned by the conf-id mapping listener after a join. It is passed to the extra
     * listener's onGotSessionId together with the session type.
     */
    private String mSessionId;
    /**
     * Count of users in the room, excluding the "control_subscribe" role when a participant list
     * is available. It feeds every changeGroupVideoType call, and onUserLeft treats a value of 1
     * as an empty room.
     */
    private int mRoomUserCount;
    /**
     * Join token. It is fetched early by MSG_CREATE_TOKEN when a room id is known, or on demand
     * inside MSG_LOGIN. It is nulled after each join success or failure, so every later join
     * fetches a fresh one.
     */
    private String mEncodeToken;

    /**
     * Stream type codes passed to the listener's first-frame and subscribed callbacks.
     * MSG_SUBSCRIBE's success path also uses 1 to 3 to decide which view mode may follow.
     */
    public static final int STREAM_TYPE_LOCAL_STREAM = 0;
    public static final int STREAM_TYPE_MIXED_STREAM = 1;
    public static final int STREAM_TYPE_FORWARD_STREAM = 2;
    public static final int STREAM_TYPE_SCREEN_STREAM = 3;

    /**
     * Change codes given to ExtraListener.onStreamChanged when a remote stream turns its video or
     * audio on or off.
     */
    public static final int STREAM_CHANGE_VIDEO_ON = 0;
    public static final int STREAM_CHANGE_VIDEO_OFF = 1;
    public static final int STREAM_CHANGE_AUDIO_ON = 2;
    public static final int STREAM_CHANGE_AUDIO_OFF = 3;

    /**
     * Decides which renderer goes on the media-overlay layer: 0 raises the local renderer, 1
     * raises the forward renderer, and any other value leaves both on the default layer.
     */
    private int renderZorderType = 0;

    /**
     * Renderer clear colors; 0 means unset, and then initializeRenders leaves the renderer's own
     * clear color alone.
     */
    private int localBackgroundColor = 0;
    private int forwardBackgroundColor = 0;
    private int mixedBackgroundColor = 0;
    private int remoteBackgroundColor = 0;
    private AudioManager2 audioManager = null;

    private ConnectStatus mConnectStatus = ConnectStatus.DISCONNECTED;
    /**
     * Call id sent in signaling. It is taken from options or made by generateCallId, which only
     * fills it while it is still null, so one id is kept for the whole manager.
     */
    private String mCallId = null;
    private String mRecorderId;
    /**
     * Subscription id of the running external output, passed to MSG_REMOVE_OUTPUT. It is written
     * both by onLiveShowStarted and by a successful add-output callback.
     */
    private String mSubscriptionId = "";
    /**
     * When true, the local stream is drawn in forwardStreamRenderer and the forward stream in
     * localStreamRenderer. Every attach, detach, mirror and background step checks it to find
     * which renderer holds which stream. switchVideoViewInternal toggles it and resetStreamStatus
     * clears it.
     */
    private boolean bRenderSwitched = false; //对方视频不可用时显示背景图，调换Renderer
    /**
     * Lets only the first "remotehandle" channel event reach the listener. Sending accept, deny,
     * cancel or bye, or receiving busy, deny or accept, also clears it, after which such events
     * are only logged.
     */
    private boolean bAcceptRemoteHandler = true;

    /**
     * While true, the next invite carries "Reset": true. sendInviteMessageSingle clears it after
     * the first invite, and joinInternal and sendAcceptMessage clear it too, so a joiner or
     * acceptor never sends the flag.
     */
    private boolean bInviteResetFlag = true;
    /**
     * Enables per-user forward streams. With it on, one or two users show SELF or FORWARD and
     * three or more show MIXED; with it off every count shows MIXED.
     */
    private boolean mUseForwardMode = false;
    /**
     * Set when no mixed container is given but local and forward containers are.
     * changeGroupVideoType then never picks MIXED, and mixed streams are not subscribed on
     * arrival.
     */
    private boolean mOnlyForwardMode = false;
    /**
     * Set by leaveRoom(true) and not cleared in this class. It stops auto-reconnect, makes a join
     * that completes afterwards leave again, and makes enterBackground and enterForeground do
     * nothing.
     */
    private boolean mIsUserDisconnect = false;
    /**
     * Set after an unexpected disconnect. The next "network on" event then runs
     * networkCheckBeforeConnect once and clears it.
     */
    private boolean mWaitNetRecover = false;
    /**
     * Remembers that the user already agreed to use mobile data. Later invite, accept and join
     * calls on mobile data then skip the consent prompt.
     */
    private boolean mAcceptMobileNet = false;
    private boolean mHasJoinRoom = false;
    private boolean mShareScreenMode = false;
    /**
     * Makes startSelfVideo queue MSG_PUBLISH only once per connection. It is reset when leave
     * succeeds or the server disconnects, so the next join publishes again.
     */
    private boolean mHasStartSelfVideo = false; // uses for control self video
    /**
     * Marks a server-requested reconnect in progress. Duplicate "reconnRoom" messages are ignored,
     * and onServerDisconnected rejoins at once instead of checking the network.
     */
    private boolean mServerReconnectRequest = false;
    private boolean isFrontCamera = true;
    private boolean mAutoMirror = true;
    /**
     * Encode mirror chosen through setLocalVideoEncodeMirror in manual mirror mode. switchCamera
     * re-applies it when the front camera is selected.
     */
    private boolean mCustomEncodeMirror = false;
    private boolean mEnableAudioProcessing = true;
    private boolean mEnableAudioRecordData = false;
    private boolean mEnableAutoReconnect = true;
    /**
     * When true, losing the network makes the manager leave the room itself instead of waiting for
     * the server to drop the connection.
     */
    private boolean mReconnectDependOnNetChange = false;
    /**
     * True from onLiveShowStarted until onLiveShowEnded; isLiveShowRunning reports it.
     */
    private boolean isExternalOutputRunning = false;
    /**
     * Whether local video should be sent. On each arrival of our own forward stream, onStreamAdded
     * uses it to call startVideo or stopVideo. enterBackground and enterForeground only toggle
     * video when it is true.
     */
    private boolean isLocalVideoOn = true;
    /**
     * True when the local stream was created with video. onRoomDisconnected reports the camera as
     * open only when this and mCameraOpenStatus are both true.
     */
    private boolean useCamera = false;
    /**
     * Invite-only mode: invites are sent without joining, and the room is joined when the first
     * "accept" arrives, guarded by mAcceptOnce.
     */
    private boolean mInviteOnly = false;
    private boolean mAcceptOnce = false;
    private boolean mAutoRenderControl = true;
    private boolean mRoomJoined = false;

    /**
     * Call start (construction) and first join attempt, in epoch milliseconds. Both go into every
     * pingback. callConnectingTimeMs is set only on the first joinRoom, so reconnects keep the
     * original value.
     */
    private long callStartedTimeMs = 0;
    private long callConnectingTimeMs = 0;
    private float mScaleFactor = 1.f;  //缩放比例
    /**
     * Current view mode. Setting it to NONE forces the next changeGroupVideoType to act even when
     * the computed mode is unchanged.
     */
    private GroupVideoType mGroupVideoType = GroupVideoType.NONE;

    //handle camera switch
    private final Object pendingCameraOperationLock = new Object();
    /**
     * True from the start of switchCamera until its callback or early exit. flashLightOn,
     * flashLightOff and focusLocalRenderer refuse to touch camera parameters while it is set.
     */
    private volatile boolean pendingCameraOperation = false;

    //handle  RenderSwitch
    private final Object pendingRenderSwitchLock = new Object();
    /**
     * True while switchVideoViewInternal rebinds streams; switchVideoViews rejects new requests
     * with "pending" until it is cleared.
     */
    private volatile boolean pendingRenderSwitch = false;
    /**
     * Camera liveness from the camera event handler: true after the first frame, false after a
     * disconnect, error, freeze or close. getCameraStatus exposes it.
     */
    private boolean mCameraOpenStatus = false;

    /**
    * 本地视频处理
    * */
    private boolean mUseFakeCamera = false;
    /**
     * Still image turned into NV21 frames when mUseFakeCamera is set and no custom generator is
     * supplied.
     */
    private Uri mLocalFakeCameraImageUri = null;
    /**
     * Caller-supplied frame source. When non-null it takes priority over both the fake image and
     * the real camera in initLocalStream.
     */
    private VideoFrameGeneratorInterface mCustomizedVideoFrameGenerator = null;
    /**
     * Passed to PublishOptions.setCustomRotate when the local stream is published.
     */
    private boolean mCustomCameraRotate = true;

    //从视频渲染背景图
    private Uri mLocalRenderBgImageUri = null;
    private Uri mForwardRenderBgImageUri = null;
    /**
     * When true, the first camera frame detaches the local stream and shows the background, so
     * video starts off. Later camera opens reattach it to whichever renderer currently shows local
     * video.
     */
    private boolean mVideoOpenDelay = false;
    /**
     * Value applied through setTelveLiaOn to the renderer showing the forward stream.
     * mForwardLarge decides whether that renderer gets it before or after a view swap, and the
     * renderer showing local video is always given false.
     */
    private boolean mForwardTelveLiaOn = false;
    private boolean mForwardLarge = true;
    /**
     * Whether the camera captures to textures. setFilter clears it for byte-buffer filters, and
     * initLocalCameraStream reads it, so it must be set before the local stream is created.
     */
    private boolean bCaptureToTexture = true;

    /**
     * Makes reportAudioDeviceError notify only once per manager, whatever audio errors follow.
     */
    private boolean bReportAudioDeviceError = false;
    /**
     * Set when the user refuses mobile data after a disconnect. From then on stream and user
     * callbacks return early while the join-then-leave sequence runs.
     */
    private boolean bUserDenyUseMobile = false;

    /**
     * Hooks for the current join attempt. Each joinRoom call replaces it, and it is read when join
     * or publish succeeds.
     */
    private RTCGroupCallManager.RoomEventCallback mRoomEventCallback = null;
    /**
     * Result callback shared by startRecord and stopRecord; the most recent caller receives
     * whichever recorder result arrives next.
     */
    private RTCActionCallback mRecordEventCallback = null;

    /**
     * Number of times the camera delivered a first frame. A value of 0 marks the initial open for
     * mVideoOpenDelay.
     */
    private int mCameraOpenCount = 0;
    /**
     * Consecutive failed network checks while accepting; it is reset to 0 when the check passes or
     * the retry limit is hit.
     */
    private int mNetRetryCount = 0;
    /**
     * Scale factor at the last zoom actually applied; ScaleListener compares it with the running
     * factor to drop small changes.
     */
    private float mLastScaleFactor = 1.f;

    /**
     * Codes passed to the listener's onGroupCallUsingMobileData to say which action is waiting for
     * mobile data consent.
     */
    public static final int GROUP_CALL_INVITE = 101;
    public static final int GROUP_CALL_ACCEPT = 102;
    public static final int GROUP_CALL_NETCHANGE = 103;
    public static final int GROUP_CALL_JOIN = 104;

    private String mCreatorId;
    private String mGroupId;
    private String mMyId;
    private String mPeerToGroupPeerId;
    private String mDeviceId;
    /**
     * Audio-only call: the local stream is created without video, subscriptions request no video,
     * and invites mark the call type as "audio".
     */
    private boolean mIsAudioOnly;
    /**
     * Room type from options. After join it is replaced by the session type returned by the
     * conf-id mapping listener.
     */
    private int mRoomType;
    /**
     * Encoder overrides. A size of 0 falls back to MediaInfoUtils defaults, fps at or below 0
     * becomes 15, and each bitrate of 0 uses the MSG_PUBLISH default.
     */
    private int videoOutWidth;
    private int videoOutHeight;
    private int videoOutMaxBitrate;
    private int videoOutMinBitrate;
    private int videoOutStartBitrate;
    private int videoOutMaxFps;
    /**
     * Text sent as "ptMessage" inside the "extra" object of each invite, when non-empty.
     */
    private String mPtMessage;
    private EglBase.Context eglShareContext;
    private FrameLayout localRenderContainer;
    private FrameLayout forwardRenderContainer;
    private FrameLayout mixedRenderContainer;
    private FrameLayout screenRenderContainer;

    private int localRenderScaleType;
    private int forwardRenderScaleType;
    private int mixRenderScaleType;
    private String mRoomId;
    /**
     * Our own participant id from a successful join. onStreamAdded compares it with a stream's
     * sender to spot our own forward stream.
     */
    private String mMyChannelId;
    private GroupPingBack groupPingBack;
    private GroupDataLogger groupDataLogger;

    /**
     * Receives stats from getStats and reports a quality degree back through onQualityDegreeReady.
     */
    private QualityDegreeManager qualityDegreeManager;

    /**
     * One-shot hooks for a single joinRoom call: onJoinSuccess runs on the UI thread after join,
     * and onPublishSuccess runs after the local stream is published. onSubscribeSuccess is not
     * called in this class.
     */
    private interface RoomEventCallback {

        void onJoinSuccess();

        void onPublishSuccess();

        void onSubscribeSuccess();
    }

    /**
     * Join only starts from DISCONNECTED; joinRoom moves it to CONNECTING, and any other state
     * makes a second joinRoom call a logged no-op. The connection state is set to CONNECTED on
     * join and to DISCONNECTED after a successful leave.
     */
    private enum ConnectStatus {
        // Not connected to Room.
        DISCONNECTED,
        // Connecting to Room.
        CONNECTING,
        // Connected to Room.
        CONNECTED
    }

    /**
     * Optional second listener for stream on/off changes, the pad-opened message, quality updates,
     * session ids, external output state and raw microphone data. Apart from onGotRecordAudioData,
     * which runs on the audio thread, its callbacks are posted to the UI thread.
     */
    public interface ExtraListener{

        void onStreamChanged(String streamId, int change_type);

        void onEtherpadOpened();

        void onQualityUpdate(int scene);

        void onGotSessionId(String sessionId , int room_user_num);

        void onLiveShowStarted();

        void onLiveShowEnded();

        void onGotRecordAudioData(byte[] data , int bitsPerSample, int sampleRate, int channelCount , int sizeInBytes);
    }

    private ExtraListener extraListener;

    /**
     * View modes: SELF shows only local video, MIXED the server-mixed stream, FORWARD one remote
     * user's stream next to local video, SCREEN a shared screen, and NONE means no mode has been
     * chosen yet.
     */
    enum GroupVideoType {
        SELF,
        MIXED,
        FORWARD,
        SCREEN,
        NONE
    }

    /**
     * Main callback target. Every use checks it for null, because unregisterListener and destroy
     * clear it while room callbacks may still arrive.
     */
    private Listener listener;

    /**
     * Renderer for local video; after a view swap it shows the forward stream instead.
     */
    private WoogeenSurfaceRenderer localStreamRenderer;

    /**
     * Renderers for the forward, mixed and screen streams. Each is attached to the matching
     * container in initializeRenders and released in destroy.
     */
    private WoogeenSurfaceRenderer forwardStreamRenderer;
    private WoogeenSurfaceRenderer mixedStreamRenderer;
    private WoogeenSurfaceRenderer remoteScreenRenderer;

    /**
     * Runs every MSG_* request on the "Room Thread" looper, so conference operations run in the
     * order they were queued.
     */
    private RoomHandler roomHandler;
    private HandlerThread roomThread;
    /**
     * Separate thread that switchVideoViews posts view swaps to, keeping renderer rebinding off
     * the caller's thread.
     */
    private HandlerThread mRenderThread;
    private Handler mRenderThreadHandler;

    /**
     * Message codes understood by RoomHandler; the public methods only queue these and return.
     */
    private static final int MSG_CREATE_TOKEN = 97;
    private static final int MSG_ROOM_DISCONNECTED = 98;
    private static final int MSG_PUBLISH = 99;
    private static final int MSG_LOGIN = 100;
    private static final int MSG_SUBSCRIBE = 101;
    private static final int MSG_UNSUBSCRIBE = 102;
    private static final int MSG_UNPUBLISH = 103;
    private static final int MSG_ADD_OUTPUT = 104;
    private static final int MSG_REMOVE_OUTPUT = 105;
    private static final int MSG_PAUSE_LOCAL_VIDEO = 106;
    private static final int MSG_PLAY_LOCAL_VIDEO = 107;
    private static final int MSG_START_RECORD = 108;
    private static final int MSG_STOP_RECORD = 109;
    private static final int MSG_PAUSE_REMOTE_AUDIO = 110;
    private static final int MSG_PLAY_REMOTE_AUDIO = 111;
    private static final int MSG_PAUSE_LOCAL_AUDIO = 112;
    private static final int MSG_PLAY_LOCAL_AUDIO = 113;

    /**
     * Latest remote and local stats. The data logger and pingback receive both once the local
     * stats arrive and a remote result exists, which may be from an earlier tick.
     */
    private ConnectionStats downlinkStats;
    private ConnectionStats uplinkStats;
    /**
     * Periodic stats poll, started after publish succeeds and cancelled on disconnect or by
     * enableStatsEvents(false).
     */
    private Timer statsTimer;

    /**
     * Builds a manager with no signal channel, so every signaling send, call-id and ASID step is
     * skipped.
     */
    public RTCGroupCallManager(Context context, RTCGroupOptions options) {
        this(context, null, options);
    }

    /**
     * The order matters: options are copied first, then the audio engine is configured, then
     * logger, renderers and conference client are created. Only an inviter creates the local
     * stream here; others create it on the room thread at login.
     */
    public RTCGroupCallManager(Context context, RTCSignalChannel signalChannel,
                               RTCGroupOptions options) {
        super(context, signalChannel);

        mCreatorId = options.creatorId;
        mGroupId = options.groupId;
        mMyId = options.myId;
        mPeerToGroupPeerId = options.peerToGroupPeerId;
        mDeviceId = options.deviceId;
        mIsAudioOnly = options.isAudioOnly;
        mShareScreenMode = options.isShareScreen;
        mUseForwardMode = options.useForwardMode;
        isFrontCamera = options.useFrontCamera;
        mUseFakeCamera = options.useFakeCamera;
        mCustomCameraRotate = options.customCameraRotate;
        mAutoMirror = options.autoMirror;
        mEnableAudioProcessing = options.enableAudioProcessing;
        mEnableAudioRecordData = options.enableAudioRecordData;
        mEnableAutoReconnect = options.enableAutoReconnect;
        mReconnectDependOnNetChange = options.reconnectDependOnNetChange;
        mRoomType = options.roomType;
        videoOutWidth = options.videoOutWidth;
        videoOutHeight = options.videoOutHeight;
        videoOutMaxBitrate = options.videoOutMaxBitrate;
        videoOutMinBitrate = options.videoOutMinBitrate;
        videoOutStartBitrate = options.videoOutStartBitrate;
        videoOutMaxFps = options.videoOutMaxFps;
        renderZorderType = options.renderZorderType;
        mPtMessage = options.ptMessage;
        eglShareContext = options.eglShareContext;
        localRenderContainer = options.localRenderContainer;
        forwardRenderContainer = options.forwardRenderContainer;
        mixedRenderContainer = options.mixedRenderContainer;
        screenRenderContainer = options.screenRenderContainer;
        localRenderScaleType = options.localRenderScaleType;
        forwardRenderScaleType = options.forwardRenderScaleType;
        mixRenderScaleType = options.mixRenderScaleType;
        mInviteOnly = options.inviteOnly;
        mVideoOpenDelay = options.videoOpenDelay;
        mAutoRenderControl = options.autoRenderControl;
        mLocalFakeCameraImageUri = options.localFakeCameraImageUri;
        mLocalRenderBgImageUri = options.localRenderBgImageUri;
        mForwardRenderBgImageUri = options.forwardRenderBgImageUri;
        mCustomizedVideoFrameGenerator = options.customizedVideoFrameGenerator;
        // A non-null array must hold at least four colors, for the local, forward, mixed and
        // screen renderers in that order; otherwise the single backgroundColor is used for all
        // four when non-zero.
        int[] bgColors = options.getBackgroundColors();
        if (bgColors != null) {
            localBackgroundColor = bgColors[0];
            forwardBackgroundColor = bgColors[1];
            mixedBackgroundColor = bgColors[2];
            remoteBackgroundColor = bgColors[3];
        } else if (options.backgroundColor != 0) {
            localBackgroundColor = options.backgroundColor;
            forwardBackgroundColor = options.backgroundColor;
            mixedBackgroundColor = options.backgroundColor;
            remoteBackgroundColor = options.backgroundColor;
        }

        // No mixed container means there is nowhere to show a mixed stream, so forward mode is
        // forced on. For example, options with local and forward containers and
        // mixedRenderContainer null end up with both flags true.
        if (mixedRenderContainer == null && localRenderContainer != null && forwardRenderContainer != null) {
            mOnlyForwardMode = true;
            mUseForwardMode = true;
        }


        // Communication mode for playback and capture is on unless the config disables VoIP mode.
        WebRtcAudioTrack.setCommunicationMode(RTCConfig.getInstance().isDisableVoIPMode() ? false: true);
        WebRtcAudioRecord.setCommunicationMode(RTCConfig.getInstance().isDisableVoIPMode() ? false: true);
        // The microphone data callback is installed only when enableAudioRecordData is set; it
        // feeds ExtraListener.onGotRecordAudioData.
        WebRtcAudioRecord.setRecordDataCallback(mEnableAudioRecordData ? this : null);
        WebRtcAudioRecord.enableAudioHwEffect(RTCConfig.getInstance().isAudioHwEffectEnable());
        // When audio dumping is enabled, captured and played audio are written under the storage
        // root's log directory.
        if (RTCConfig.getInstance().isAudioDumpEnable()) {
            String dumpDir = Cons.ROOT_STORAGE_DIR + File.separator + RTCConfig.getInstance().getLogRootdir();
            WebRtcAudioRecord.enableRecordDump(true, dumpDir);
            WebRtcAudioTrack.enableTrackDump(true, dumpDir);
        }
        // Playback (track) errors report with record=false and capture errors with record=true;
        // reportAudioDeviceError passes on only the first of either kind.
        WebRtcAudioTrack.setErrorCallback(new WebRtcAudioTrack.WebRtcAudioTrackErrorCallback(){
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                reportAudioDeviceError(false, errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackStartError(String errorMessage) {
                reportAudioDeviceError(false, errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                reportAudioDeviceError(false, errorMessage);
            }
        });
        WebRtcAudioRecord.setErrorCallback(new WebRtcAudioRecord.WebRtcAudioRecordErrorCallback(){
           @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                reportAudioDeviceError(true, errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(
                    WebRtcAudioRecord.AudioRecordStartErrorCode errorCode, String errorMessage) {
               reportAudioDeviceError(true, errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                reportAudioDeviceError(true, errorMessage);
            }
        });

        // The encoded texture is mirrored only with manual mirroring and the front camera:
        // autoMirror=false with a front camera gives true, and every other combination gives
        // false.
        if (!mAutoMirror && isFrontCamera) {
            CustomCapturerTextureHelper.setTextureEncodeMirror(true);
        } else {
            CustomCapturerTextureHelper.setTextureEncodeMirror(false);
        }
        CustomCapturerTextureHelper.setHWCodecDynamicRatesEnable(true);

        // Empty or null ids in options leave the fields null, so generateCallId can still create a
        // call id later.
        if (!TextUtils.isEmpty(options.callId)) {
            mCallId = options.callId;
        }
        if (!TextUtils.isEmpty(options.roomId)) {
            mRoomId = options.roomId;
        }

        callStartedTimeMs = System.currentTimeMillis();

        groupPingBack = new GroupPingBack(context, true);
        qualityDegreeManager = new QualityDegreeManager();
        qualityDegreeManager.setEventListener(this);

        // To initialize the audio manager and apply the appropriate audio settings
        audioManager = AudioManager2.create(context.getApplicationContext(), false, new Runnable() {
            @Override
            public void run() {
            }
        });

        LogUtil.d(TAG, SUB_TAG, "Initializing the audio manager...");
        audioManager.start();

        // Marks the SIP layer busy with a group call; destroy sets it back to IDLE.
        SipStatusManager.getInstance().setStatus(SipStatusManager.SipStatus.GROUPBUSY);
        MediaInfoUtils.applyHardwareSettings(context);
        // The logger starts first so later steps log to the call file. Renderers come before the
        // conference client, which creates roomHandler, and roomHandler is needed by createToken
        // and by initLocalStream's later users.
        initializeLogger();
        initializeRenders();
        initializeConferenceClient();
        // Registers this instance as the group manager; destroy unregisters it.
        RTCManagerContainer.getInstance().setGroupManager(RTCGroupCallManager.this);
        if (options.inviter) {
            initLocalStream();
        }
    }

    /**
     * The accept signal goes to the inviter before joining, so the inviter learns of the accept
     * even if the join later fails.
     */
    private void acceptInternal(String inviterId, final String subscribeStreamId) {
        sendAcceptMessage(inviterId, subscribeStreamId);
        joinRoom(null);
    }


    /**
     * Network type 2 is mobile data and needs consent unless already given. Types 1 and 3 accept
     * at once, and any other type does nothing here because accept has already checked for a
     * connection.
     */
    private void acceptWithNet(final String inviterId, final String subscribeStreamId) {
        int netType = NetTypeUtils.GetNetType(context);
        if (netType == 0x2) {
            if (mAcceptMobileNet) {
                acceptInternal(inviterId, subscribeStreamId);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGroupCallUsingMobileData(GROUP_CALL_ACCEPT, new UserCallback() {
                                @Override
                                public void onAccept(boolean isAcceptPermanently) {
                                    mAcceptMobileNet = true;
                                    NetTypeUtils.savePermanentMobileDataInfo(context, isAcceptPermanently);
                                    acceptInternal(inviterId, subscribeStreamId);
                                }

                                @Override
                                public void onDeny() {
                                    mAcceptMobileNet = false;
                                    NetTypeUtils.savePermanentMobileDataInfo(context, false);
                                }
                            });
                        }
                    }
                });
            }
        } else if (netType == 0x1 || netType == 0x3) {
            acceptInternal(inviterId, subscribeStreamId);
        }
    }

    /**
     * Reached after accept's retries find no network; it reports error 401 to the listener on the
     * UI thread.
     */
    private void acceptWithoutNet() {
        String errorNetworkStr = context.getString(R.string.videotime_network_error);
        LogUtil.e(TAG, SUB_TAG, "Error : " + errorNetworkStr);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(401);
                }
            }
        });
    }


    // Maps a touch point on the local view to the camera's -1000..1000 focus area.
    private Rect calculateTapArea(float x, float y, float coefficient) {
        // Tap coordinates are rotated: y over height becomes the camera X and minus x over width
        // becomes the camera Y, then each is clamped so the square stays inside -1000..1000. For a
        // 1000x2000 view, a tap at (250, 500) with coefficient 1 gives size 200, centre (-500,
        // 500) and the rect (-600, 400, -400, 600).
        int areaSize = Float.valueOf(200.0f * coefficient).intValue();
        int width = localRenderContainer.getWidth();
        int height = localRenderContainer.getHeight();
        int centerX = (int) (y / (float) height * 2000.0f - 1000.0f);
        int centerY = -(int) (x / (float) width * 2000.0f - 1000.0f);
        int left = clamp(centerX - areaSize / 2, -1000, 1000 - areaSize);
        int top = clamp(centerY - areaSize / 2, -1000, 1000 - areaSize);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        return new Rect(
                Math.round(rectF.left),
                Math.round(rectF.top),
                Math.round(rectF.right),
                Math.round(rectF.bottom));
    }


    /**
     * Maps user count and screen sharing to a view mode. A screen stream wins, then forward mode
     * gives SELF for up to 1 user, FORWARD for 2 and MIXED for 3 or more, with only-forward using
     * FORWARD for any count above 1. Without forward mode every count is MIXED. For example,
     * forward mode with 3 users gives MIXED.
     */
    private synchronized void changeGroupVideoType(int userCount, boolean hasScreenStream) {
        GroupVideoType type;
        if (hasScreenStream) {
            type = GroupVideoType.SCREEN;
        } else if (mUseForwardMode) {
            if (mOnlyForwardMode) {
                if (userCount <= 1) {
                    type = GroupVideoType.SELF;
                } else {
                    type = GroupVideoType.FORWARD;
                }
            } else if (userCount <= 1) {
                type = GroupVideoType.SELF;
            } else if (userCount == 2) {
                type = GroupVideoType.FORWARD;
            } else {
                type = GroupVideoType.MIXED;
            }
        } else {
            type = GroupVideoType.MIXED;
        }
        LogUtil.d("VideoConf", "RTCGroupCallManager",
                "GroupVideoType : old type = " + mGroupVideoType + ", new type = " + type);
        LogUtil.d("VideoConf", "RTCGroupCallManager",
                "changeGroupVideoType : UseForwardMode=" + mUseForwardMode + ", subscribeState="
                        + Integer.toBinaryString(subscribeState));
        // Nothing is queued when the mode is unchanged, which is why callers that need a re-run
        // first reset mGroupVideoType to NONE.
        if (type != mGroupVideoType) {
            mGroupVideoType = type;
            // Subscribe the needed stream first; once subscribed, switch the view to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads mGroupVideoType when it runs, so a newer mode set before
                    // it executes is the one applied.
                    switch (mGroupVideoType) {
                        case SELF:
                            // Only-forward mode never uses a mixed stream, so SELF switches at
                            // once without waiting for a mixed subscription.
                            if (mOnlyForwardMode) {
                                switchToSelfMode();
                                break;
                            }
                            // While the needed stream is not subscribed, this only queues a
                            // subscribe and stops; MSG_SUBSCRIBE's success path calls the switch
                            // method later. If the list is empty nothing happens until
                            // onStreamAdded brings a stream.
                            if ((subscribeState & SUBSCRIBLE_MIX_MASK) == 0) {
                                if (mixedStreamLists != null && mixedStreamLists.size() > 0) {
                                    subscribeStream(mixedStreamLists.get(0));
                                }
                                break;
                            }
                            switchToSelfMode();
                            break;
                        case MIXED:
                            if ((subscribeState & SUBSCRIBLE_MIX_MASK) == 0) {
                                if (mixedStreamLists != null && mixedStreamLists.size() > 0) {
                                    subscribeStream(mixedStreamLists.get(0));
                                }
                                break;
                            }
                            switchToMixedMode();
                            break;
                        case FORWARD:
                            if ((subscribeState & SUBSCRIBLE_FORWARD_MASK) == 0) {
                                if (forwardStreamLists != null && forwardStreamLists.size() > 0) {
                                    subscribeStream(forwardStreamLists.get(0));
                                }
                                break;
                            }
                            switchToForwardMode();
                            break;
                        case SCREEN:
                            if ((subscribeState & SUBSCRIBLE_SCREEN_MASK) == 0) {
                                if (screenStreamLists != null && screenStreamLists.size() > 0) {
                                    subscribeStream(screenStreamLists.get(0));
                                }
                                break;
                            }
                            switchToScreenMode();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    /**
     * Network types 0 and -1 count as no connection; any other value counts as connected.
     */
    private boolean checkNetType() {
        int netType = NetTypeUtils.GetNetType(context);
        return netType != 0 && netType != -1;
    }


    /**
     * The upper bound is checked first, so if min exceeds max the result is max.
     */
    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }


    /**
     * The logger is closed on leave and reopened by joinRoom, so each join writes a fresh data
     * log.
     */
    private void closeDataLogger() {
        if (groupDataLogger != null) {
            groupDataLogger.close();
            groupDataLogger = null;
        }
    }


    /**
     * Queues a token fetch on the room thread so the network request stays off the caller's
     * thread.
     */
    private void createToken() {
        Message msg = new Message();
        msg.what = MSG_CREATE_TOKEN;
        roomHandler.sendMessage(msg);
    }


    /**
     * Shows the given image in the forward renderer in place of frames; a null renderer or URI
     * leaves it unchanged.
     */
    private void drawForwardRenderNoFrameImage(Uri uri) {
        LogUtil.d("VideoConf", "RTCGroupCallManager",
                "drawForwardRenderNoFrameImage: forwardStreamRenderer = " + forwardStreamRenderer);
        if (forwardStreamRenderer != null && uri != null) {
            forwardStreamRenderer.setmBackgroundImageUri(uri);
            forwardStreamRenderer.makeBackgroundImage();
        }
    }


    /**
     * Same as drawForwardRenderNoFrameImage but for the local renderer.
     */
    private void drawLocalRenderNoFrameImage(Uri uri) {
        LogUtil.d("VideoConf", "RTCGroupCallManager",
                "drawLocalRenderNoFrameImage: localStreamRenderer = " + localStreamRenderer);
        if (localStreamRenderer != null && uri != null) {
            localStreamRenderer.setmBackgroundImageUri(uri);
            localStreamRenderer.makeBackgroundImage();
        }
    }


    /**
     * The period is in milliseconds and the first poll runs at once (delay 0). Any running timer
     * is cancelled first, so enabling twice never leaves two timers polling.
     */
    private void enableStatsEvents(boolean enable, int period) {
        LogUtil.i("VideoConf", "RTCGroupCallManager", "enableStatsEvents");
        if (enable) {
            try {
                if (statsTimer != null) {
                    statsTimer.cancel();
                    statsTimer = null;
                }
                statsTimer = new Timer();
                statsTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getStats();
                    }
                }, 0L, period);
            } catch (Exception e) {
                LogUtil.e("VideoConf", "RTCGroupCallManager",
                        "Can not schedule statistics timer : " + e.getMessage());
            }
        } else if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
    }


    /**
     * Signaling that arrived before a listener was registered is replayed here. The queue is
     * cleared before processing, so a message is handled once even if processing fails.
     */
    private void fetchQueuedSipMessage() {
        if (channel != null) {
            List<Pair<String, String>> queuedGroupSipMessages = channel.getQueuedGroupSipMessages();
            channel.clearQueuedSipMessage();
            for (Pair<String, String> pair : queuedGroupSipMessages) {
                processReceivedSipMessage(pair.first, pair.second);
            }
        }
    }


    /**
     * Builds "<prefix>_<current millis>", for example "roomA_" followed by the time, and gives it
     * to the channel; nothing changes when a call id already exists or there is no channel.
     */
    private void generateCallId(String prefix) {
        if (channel != null && mCallId == null) {
            mCallId = prefix + "_" + System.currentTimeMillis();
            channel.setGroupChatCallId(mCallId);
            LogUtil.d("VideoConf", "RTCGroupCallManager", "set call-id: " + mCallId);
        }
    }


    /**
     * Uses the mixed stream as the downlink when present, otherwise the forward stream, and the
     * local stream as the uplink. Both requests run asynchronously, so the logger and pingback may
     * pair fresh uplink stats with downlink stats from an earlier tick. Without a room, remote
     * stream or local stream the quality manager receives null stats instead.
     */
    private void getStats() {
        LogUtil.i("VideoConf", "RTCGroupCallManager", "getStats");
        RemoteMediaStream remoteStream;
        if (lastMixedStream != null) {
            remoteStream = lastMixedStream;
        } else {
            remoteStream = lastForwardStream;
        }
        if (mRoom != null && remoteStream != null && localStream != null) {
            mRoom.getStats((MediaStream) remoteStream, new ActionCallback<ConnectionStats>() {
                @Override
                public void onFailure(WebRtcException error) {
                    LogUtil.w("VideoConf", "RTCGroupCallManager", "getStats fails to get remote stream info");
                }

                @Override
                public void onSuccess(final ConnectionStats connectionStats) {
                    downlinkStats = connectionStats;
                    if (qualityDegreeManager != null) {
                        qualityDegreeManager.updateStats(connectionStats, mIsAudioOnly);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && connectionStats != null) {
                                listener.onConnectionStatus(connectionStats, false);
                            }
                        }
                    });
                }
            });
            mRoom.getStats((MediaStream) localStream, new ActionCallback<ConnectionStats>() {
                @Override
                public void onFailure(WebRtcException error) {
                    LogUtil.w("VideoConf", "RTCGroupCallManager", "getStats fails to get local stream info");
                }

                @Override
                public void onSuccess(final ConnectionStats connectionStats) {
                    uplinkStats = connectionStats;
                    if (groupDataLogger != null && uplinkStats != null && downlinkStats != null) {
                        groupDataLogger.writeStats(uplinkStats, downlinkStats);
                    }
                    if (groupPingBack != null && uplinkStats != null && downlinkStats != null) {
                        groupPingBack.collectStats(uplinkStats, downlinkStats);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && connectionStats != null) {
                                listener.onConnectionStatus(connectionStats, true);
                            }
                        }
                    });
                }
            });
        } else {
            LogUtil.i("VideoConf", "RTCGroupCallManager", "getStats return");
            if (qualityDegreeManager != null) {
                qualityDegreeManager.updateStats((ConnectionStats) null, mIsAudioOnly);
            }
        }
    }


    /**
     * Returns the name of the first seen participant whose id equals the channel id, or "" when
     * none matches or the id is empty.
     */
    private synchronized String getUserNameByChannelId(String channelId) {
        if (TextUtils.isEmpty(channelId) || historyUserLists == null) {
            return "";
        }
        for (RoomParticipant participant : historyUserLists) {
            if (channelId.equals(participant.getId())) {
                return participant.getName();
            }
        }
        return "";
    }


    /**
     * Members with role "control_subscribe" are excluded. Duplicates are collapsed by RoomParticipant's
     * own equals/hashCode, so the count depends on how RoomParticipant defines equality.
     */
    private synchronized int getValidUserCounts(List<RoomParticipant> list) {
        // Counts distinct participants in the list other than the "control_subscribe" role; an
        // empty list gives 0.
        HashSet<RoomParticipant> userSet = new HashSet<>();
        for (RoomParticipant item : list) {
            LogUtil.d("VideoConf", "RTCGroupCallManager", "getValidUserCounts role: " +
                    item.getRole() + "(" + item.getName() + ", " +
                    item.getId() + ", " + item.getDeviceId() + ")");
            if ("control_subscribe".equals(item.getRole())) {
                LogUtil.w("VideoConf", "RTCGroupCallManager", "Unsupported role " + item.getRole());
            } else {
                userSet.add(item);
            }
        }
        return userSet.size();
    }


    /**
     * Wraps the caller's frame generator in a customized stream and shows it in the local
     * renderer. On failure the stream is closed and left null, so login joins without publishing.
     */
    private synchronized void initExternalCameraStream() {
        try {
            localStream = new LocalCustomizedStream(mCustomizedVideoFrameGenerator, true);
            localStream.attach(localStreamRenderer);
        } catch (StreamCreateException | WebRtcIllegalArgumentException e) {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "create LocalCustomizedStream failed: " + e.getMessage());
            e.printStackTrace();
            if (localStream != null) {
                localStream.close();
                localStream = null;
            }
        }
    }


    /**
     * Video is off when the call is audio-only or no camera exists, and then only audio is
     * captured. Any exception closes and drops the partly built stream.
     */
    private synchronized void initLocalCameraStream() {
        try {
            LocalCameraStreamParameters.CameraType[] cameraArray = LocalCameraStreamParameters.getCameraList();
            boolean hasCamera = cameraArray.length > 0 ? true : false;
            boolean hasVideo = (mIsAudioOnly || !hasCamera) ? false : true;
            isLocalVideoOn = hasVideo;
            useCamera = hasVideo;

            LogUtil.i("VideoConf", "RTCGroupCallManager", "LocalCameraStreamParameters hasVideo = " + hasVideo
                    + ", captureToTexture = " + bCaptureToTexture);

            LocalCameraStreamParameters localCapture = new LocalCameraStreamParameters(hasVideo, true, bCaptureToTexture,
                    new CameraVideoCapturer.CameraEventsHandler() {

                // The camera event handler updates mCameraOpenStatus and reports the first local
                // frame, errors (code 402) and closing to the listener.
                @Override
                public void onCameraDisconnected() {
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "onCameraDisconnected");
                    mCameraOpenStatus = false;
                }

                @Override
                public void onCameraError(String error) {
                    mCameraOpenStatus = false;
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "onCameraError : " + error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(402);
                            }
                        }
                    });
                }

                @Override
                public void onCameraFreezed(String error) {
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "onCameraFreezed");
                    mCameraOpenStatus = false;
                }

                @Override
                public void onCameraOpening(String cameraName) {
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "onCameraOpening");
                }

                @Override
                public void onFirstFrameAvailable() {
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameAvailable local stream");
                    mCameraOpenStatus = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFirstFrameAvailable(STREAM_TYPE_LOCAL_STREAM);
                            }
                        }
                    });
                    // With delayed video, the first frame only detaches the stream and shows the
                    // background image. Later opens reattach to the renderer that currently shows
                    // local video, which is forwardStreamRenderer after a swap.
                    if (mVideoOpenDelay) {
                        if (mCameraOpenCount == 0) {
                            LogUtil.d("VideoConf", "RTCGroupCallManager", "initLocalStream: mVideoOpenDelay");
                            localStream.detach();
                            isLocalVideoOn = false;
                            drawLocalRenderNoFrameImage(mLocalRenderBgImageUri);
                        } else {
                            try {
                                if (bRenderSwitched)
                                    localStream.attach(forwardStreamRenderer);
                                else
                                    localStream.attach(localStreamRenderer);
                            } catch (WebRtcIllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Counted after the delay check, so the check above sees 0 only for the first
                    // frame the camera delivers.
                    mCameraOpenCount++;
                }

                @Override
                public void onCameraClosed() {
                    mCameraOpenStatus = false;
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "onCameraClosed");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCameraClosed(mIsUserDisconnect);
                            }
                        }
                    });
                }
            });

            // With one camera that camera is used whatever the front/back option says; otherwise
            // isFrontCamera picks FRONT or BACK.
            if (hasVideo) {
                if (cameraArray.length == 1) {
                    LocalCameraStreamParameters.setCameraType(cameraArray[0]);
                } else if (isFrontCamera) {
                    LocalCameraStreamParameters.setCameraType(LocalCameraStreamParameters.CameraType.FRONT);
                } else {
                    LocalCameraStreamParameters.setCameraType(LocalCameraStreamParameters.CameraType.BACK);
                }

                // A width or height of 0 uses the device's group encoder size from MediaInfoUtils.
                int width =
                        (videoOutWidth == 0) ? MediaInfoUtils.getGroupEncoderWidth(context)
                                : videoOutWidth;
                int height =
                        (videoOutHeight == 0) ? MediaInfoUtils.getGroupEncoderHeight(context)
                                : videoOutHeight;
                // Frame rate defaults to 15 when unset or negative.
                int maxfps = (videoOutMaxFps <= 0) ? 15 : videoOutMaxFps;
                LocalCameraStreamParameters.setResolution(width, height);
                LocalCameraStreamParameters.setFps(maxfps);
                LocalCameraStreamParameters.setAudioProcessingEnabled(mEnableAudioProcessing);

                LogUtil.i("VideoConf", "RTCGroupCallManager", "LocalCameraStreamParameters width = " + width
                        + " height = " + height + ", fps = " + maxfps
                        + ", enableAudioProcessing = " + mEnableAudioProcessing);
            }

            localStream = new LocalCameraStream(localCapture);
            localStream.attach(localStreamRenderer);
        } catch (Exception e) {
            if (localStream != null) {
                localStream.close();
                localStream = null;
            }
            e.printStackTrace();
        }
    }


	/**
	 * Builds a fixed-image local stream from mLocalFakeCameraImageUri; an unreadable image leaves
	 * localStream null.
	 */
	private void initLocalFakeStream() {
		// Prepare bitmap and check.
		Bitmap bitmap = ImageUtils.getBitmapFromUri(context, mLocalFakeCameraImageUri);
		if (bitmap == null) {
			LogUtil.e("VideoConf", "RTCGroupCallManager", "initLocalFakeStream failed, invalid bitmap res.");
			return;
		}
		final int originalWidth = bitmap.getWidth();
		final int originalHeight = bitmap.getHeight();
		// Frame size rounded down to a multiple of 16.
		final int width = bitmap.getWidth() / 16 * 16;
		final int height = bitmap.getHeight() / 16 * 16;
		// For a 1080x1920 image, 1080/16*16 = 1072 and 1920 stays 1920, so the NV21 frame is
		// 1072x1920; both the original and the rounded sizes are passed to the converter.
		final byte[] byteArrayNV21 = ImageUtils.getYUVByBitmap(bitmap, width, height, originalWidth, originalHeight);
		// The bitmap is recycled once converted, because the generator keeps only the NV21 bytes.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
		LogUtil.i("VideoConf", "RTCGroupCallManager", "initLocalFakeStream w=" + width + ", h=" + height);
		LogUtil.i("VideoConf", "RTCGroupCallManager", "initLocalFakeStream oriW=" + originalWidth + ", oriH=" + originalHeight);
		
		// Returns the same NV21 buffer for every frame at 15 fps, so the remote side sees a still
		// picture.
		VideoFrameGeneratorInterface generator = new VideoFrameGeneratorInterface() {
			
			public void dispose() {
				
			}
			
			@Override
			public VideoCapturer.ColorFormat getColorFormat() {
				return VideoCapturer.ColorFormat.NV21;
			}
			
			@Override
			public byte[] generateNextFrame() {
				return byteArrayNV21;
			}
			
			@Override
			public int getWidth() {
				return width;
			}
			
			@Override
			public int getHeight() {
				return height;
			}
			
			@Override
			public int getFps() {
				return 15;
			}
		};
		
		try {
			localStream = new LocalCustomizedStream(generator, true);
			localStream.attach(localStreamRenderer);
		} catch (StreamCreateException | WebRtcIllegalArgumentException e) {
			LogUtil.e("VideoConf", "RTCGroupCallManager", "create LocalCustomizedStream failed: " + e.getMessage());
			e.printStackTrace();
			if (localStream != null) {
				localStream.close();
				localStream = null;
			}
		}
	}

    /**
     * The source is chosen in this order: a custom frame generator, then the fake image, then the
     * real camera.
     */
    private synchronized void initLocalStream() {
        if (mCustomizedVideoFrameGenerator != null) {
            initExternalCameraStream();
        } else if (mUseFakeCamera) {
            initLocalFakeStream();
        } else {
            initLocalCameraStream();
        }
    }

    /**
     * A STUN server is always added. The TURN server with the same host is added only when both
     * the uid and the server token are set. A failed ICE setup is logged, and the client is still
     * created with the default config.
     */
    private void initializeConferenceClient() {
		RoomConfig config = new RoomConfig();
		List<PeerConnection.IceServer> iceServers = new ArrayList<>();
		String stun =  "stun:" + PPPrefHelper.getString(context, "turnServerUrl", "turn.rtc.example");
		String turn =  "turn:" + PPPrefHelper.getString(context, "turnServerUrl", "turn.rtc.example");
		iceServers.add(new PeerConnection.IceServer(stun));
		if (!TextUtils.isEmpty(RTCConfig.getInstance().getUid()) && !TextUtils.isEmpty(RTCConfig.getInstance().getServerToken())) {
			iceServers.add(new PeerConnection.IceServer(turn,
					RTCConfig.getInstance().getUid(), RTCConfig.getInstance().getServerToken()));
		}
		try {
			config.setIceServers(iceServers);
		} catch (WebRtcException e) {
			e.printStackTrace();
		}
		mRoom = new ConferenceClient(config);
		mRoom.addObserver(this);
		// The room thread and roomHandler are created here, so the MSG_* senders must not run
		// before this method.
		roomThread = new HandlerThread("Room Thread");
		roomThread.start();
		roomHandler = new RoomHandler(roomThread.getLooper());
        // With a known room id the token is fetched ahead of time, so MSG_LOGIN can join without
        // fetching one.
        if (!TextUtils.isEmpty(mRoomId)) {
            createToken();
        }

        LogUtil.d("VideoConf", "RTCGroupCallManager", "initializeConferenceClient, mcu = " + RTCConfig.getInstance().getMcuServerUrl());
	}


    /**
     * Names the log "GV_<myId>_<roomId>_<yyyyMMddHHmmss>.<appId>.txt" under hydra_log. mkdir
     * creates only the last folder, so the parent log directory must already exist.
     */
    private void initializeLogger() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        String logFileName = format.format(new Date());
        String rootFolderPath = Cons.ROOT_STORAGE_DIR + File.separator + RTCConfig.getInstance().getLogRootdir()  + File.separator + "hydra_log";
        String logFilePath = rootFolderPath + File.separator + "GV_" + mMyId + "_" + mRoomId + "_" + logFileName
                + "." + RTCConfig.getInstance().getAppId() + ".txt";
		if (!new File(rootFolderPath).exists()) {
			File logFolderPath = new File(rootFolderPath);
			logFolderPath.mkdir();
		}
		LogUtil.initLog4jConfigur();
		LogUtil.configureLog(logFilePath, "VideoConf", RTCConfig.getInstance().getLog4jLevel());
		Logging.enableLogRegister();
        LogUtil.d("VideoConf", "RTCGroupCallManager", "Start group video call log : <" + mRoomId + ">.");
		LogUtil.d("VideoConf", "RTCGroupCallManager", "Hydra SDK Info : " + SdkUtils.getSdkVersion() + "(" + SdkUtils.getSdkBuildTime() + ")");
		if (channel != null) {
			LogUtil.d("VideoConf", "RTCGroupCallManager", "Sip Stack Info : " + channel.sipStackInfo());
		}
	}

    /**
     * Creates the four renderers, gives each a view id, scale type and render type, and starts the
     * render thread. All share one EGL context, and each is placed in its container, replacing
     * that container's children.
     */
    private void initializeRenders(){
        localStreamRenderer = new WoogeenSurfaceRenderer(context.getApplicationContext());
        localStreamRenderer.setId(AppResources.ViewIds.group_local_surface_render);
        localStreamRenderer.setRenderScaleType(localRenderScaleType);
        localStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.LOCAL);
		forwardStreamRenderer = new WoogeenSurfaceRenderer(context.getApplicationContext());
		forwardStreamRenderer.setId(AppResources.ViewIds.group_forward_surface_render);
		forwardStreamRenderer.setRenderScaleType(forwardRenderScaleType);
        forwardStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.FORWARD);
		mixedStreamRenderer = new WoogeenSurfaceRenderer(context.getApplicationContext());
		mixedStreamRenderer.setId(AppResources.ViewIds.group_mixed_surface_render);
		mixedStreamRenderer.setRenderScaleType(mixRenderScaleType);
        mixedStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.MIX);
		remoteScreenRenderer = new WoogeenSurfaceRenderer(context.getApplicationContext());
		remoteScreenRenderer.setId(AppResources.ViewIds.group_screen_surface_render);
        remoteScreenRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.SCREEN);
		mRenderThread = new HandlerThread("Render Operation Thread");
		mRenderThread.start();
		mRenderThreadHandler = new Handler(mRenderThread.getLooper());
        if (localBackgroundColor != 0) {
            localStreamRenderer.setClearColor(localBackgroundColor);
        }
        if (forwardBackgroundColor != 0) {
            forwardStreamRenderer.setClearColor(forwardBackgroundColor);
        }
        if (mixedBackgroundColor != 0) {
            mixedStreamRenderer.setClearColor(mixedBackgroundColor);
        }
        if (remoteBackgroundColor != 0) {
            remoteScreenRenderer.setClearColor(remoteBackgroundColor);
        }

        // The EGL base has to exist before ClientContext receives its context and before any
        // renderer init below.
        if (eglShareContext != null) {
			rootEglBase = EglBase.create(eglShareContext);
		} else {
			rootEglBase = EglBase.create();
		}

        ClientContext.setApplicationContext(context.getApplicationContext());
        ClientContext.setVideoHardwareAccelerationOptions(rootEglBase.getEglBaseContext(), rootEglBase.getEglBaseContext());
        //localStream render
        localStreamRenderer.init(rootEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {

            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

            }
        }, new WoogeenSurfaceRenderer.FrameEvent() {
            @Override
            public void onFirstFrameAvailable(final WoogeenSurfaceRenderer.RenderType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // First-frame-available is passed on only for FORWARD content; local first
                        // frames are reported by the camera handler instead.
                        if (listener != null && type == WoogeenSurfaceRenderer.RenderType.FORWARD) {
                            LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameAvailable stream type = " + type);
                            listener.onFirstFrameAvailable(STREAM_TYPE_FORWARD_STREAM);
                        }
                    }
                });
            }

            @Override
            public void onFirstFrameRendered(final WoogeenSurfaceRenderer.RenderType type) {
                LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameRendered stream type = " + type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            switch (type) {
                                case LOCAL:
                                    listener.onFirstFrameRendered(STREAM_TYPE_LOCAL_STREAM);
                                    break;
                                case FORWARD:
                                    listener.onFirstFrameRendered(STREAM_TYPE_FORWARD_STREAM);
                                    break;
                            }
                        }
                    }
                });
            }
        });

        //forwardStream render
		forwardStreamRenderer.init(rootEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
			@Override
			public void onFirstFrameRendered() {

			}

			@Override
			public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

			}
		}, new WoogeenSurfaceRenderer.FrameEvent() {
            @Override
            public void onFirstFrameAvailable(final WoogeenSurfaceRenderer.RenderType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && type == WoogeenSurfaceRenderer.RenderType.FORWARD) {
                            LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameAvailable stream type = " + type);
                            listener.onFirstFrameAvailable(STREAM_TYPE_FORWARD_STREAM);
                        }
                    }
                });
            }

            @Override
            public void onFirstFrameRendered(final WoogeenSurfaceRenderer.RenderType type) {
                LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameRendered stream type = " + type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            switch (type) {
                                case LOCAL:
                                    listener.onFirstFrameRendered(STREAM_TYPE_LOCAL_STREAM);
                                    break;
                                case FORWARD:
                                    listener.onFirstFrameRendered(STREAM_TYPE_FORWARD_STREAM);
                                    break;
                            }
                        }
                    }
                });
            }
        });
        //mixStream render
        mixedStreamRenderer.init(rootEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

            }
        }, new WoogeenSurfaceRenderer.FrameEvent() {
            @Override
            public void onFirstFrameAvailable(final WoogeenSurfaceRenderer.RenderType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameAvailable stream type = " + type);
                            listener.onFirstFrameAvailable(STREAM_TYPE_MIXED_STREAM);
                        }
                    }
                });
            }

            @Override
            public void onFirstFrameRendered(WoogeenSurfaceRenderer.RenderType type) {
                LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameRendered stream type = " + type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFirstFrameRendered(STREAM_TYPE_MIXED_STREAM);
                        }
                    }
                });
            }
        });
        //screenStream render
        remoteScreenRenderer.init(rootEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {

            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

            }
        }, new WoogeenSurfaceRenderer.FrameEvent() {
            @Override
            public void onFirstFrameAvailable(WoogeenSurfaceRenderer.RenderType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameAvailable screen stream");
                            listener.onFirstFrameAvailable(STREAM_TYPE_SCREEN_STREAM);
                        }
                    }
                });
            }

            @Override
            public void onFirstFrameRendered(WoogeenSurfaceRenderer.RenderType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFirstFrameRendered(STREAM_TYPE_SCREEN_STREAM);
                        }
                    }
                });
            }
        });

		//make mixRender a square sized to the shorter screen side
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		// Uses the shorter screen side, for example 1080x2340 pixels gives a 1080x1080 mixed view.
		int side = width > height? height : width;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(side, side);
		mixedStreamRenderer.setLayoutParams(lp);

		// The local preview is mirrored for the front camera unless the fake camera is used, which
		// keeps its default.
		if (!mUseFakeCamera) {
            localStreamRenderer.setMirror(isFrontCamera);
        }
		if(renderZorderType == 0)
			localStreamRenderer.setZOrderMediaOverlay(true);
		else if(renderZorderType == 1)
			forwardStreamRenderer.setZOrderMediaOverlay(true);
		
        if (localRenderContainer != null) {
            localRenderContainer.removeAllViews();
			localRenderContainer.addView(localStreamRenderer);
		}
        if (forwardRenderContainer != null) {
            forwardRenderContainer.removeAllViews();
			forwardRenderContainer.addView(forwardStreamRenderer);
		}
        if (mixedRenderContainer != null) {
			mixedRenderContainer.removeAllViews();
			mixedRenderContainer.addView(mixedStreamRenderer);
		}
		if (screenRenderContainer != null) {
            screenRenderContainer.removeAllViews();
			screenRenderContainer.addView(remoteScreenRenderer);
		}
	}


    /**
     * Already connected: only invites are sent. Otherwise enableVideo reserves a new room named
     * "<myId>_<random 0..65535>" before joining; without it the current mRoomId is reused. Outside
     * invite-only mode, invites go out only after the local stream is published, through the join
     * callback's onPublishSuccess.
     */
    private void inviteInternal(final List<String> uids, boolean enableVideo, boolean needInviteSelfDevice, String deviceName) {
        if (mConnectStatus == ConnectStatus.CONNECTED) {
            // Already in the room: only the invitation has to be sent
            sendInviteMessage(uids, needInviteSelfDevice, deviceName);
        } else {
            if (enableVideo) {
                int salt = (int) (Math.random() * 65536);
                final String roomName = mMyId + "_" + salt;
                LogUtil.d("VideoConf", "RTCGroupCallManager", "roomName = " + roomName);
                // Room reservation runs on the pool executor; onPostExecute runs on the main
                // thread, where a null room is reported as error 301 with pingback code "201".
                new AsyncTask<String, Void, RoomInfo>() {
                    @Override
                    protected RoomInfo doInBackground(String... roomNames) {
                        return ReservedRoomService.reserveRoom(context, roomNames[0], true, null);
                    }

                    @Override
                    protected void onPostExecute(RoomInfo room) {
                        if (room == null) {
                            runOnUiThread(() -> {
                                LogUtil.e("VideoConf", "RTCGroupCallManager", "Error : 104");
                                if (listener != null) {
                                    listener.onError(301);
                                }
                                groupPingBack.reportCallResult(NetTypeUtils.GetNetType(context), callStartedTimeMs, callConnectingTimeMs, mMyId, NetTypeUtils.getNetDetail(context), "201");
                            });
                        } else {
                            // The reserved id becomes the room id, the channel ASID and the prefix
                            // of the call id, so later signaling carries the new room.
                            mRoomId = room.getId();
                            if (channel != null) {
                                channel.setGroupChatASID(mRoomId);
                                LogUtil.d("VideoConf", "RTCGroupCallManager", "set group ASID: " + mRoomId);
                                generateCallId(mRoomId);
                            }

                            // Invite-only mode sends invites now and joins when the first accept
                            // arrives in processReceivedSipMessage.
                            if (mInviteOnly) {
                                sendInviteMessage(uids, needInviteSelfDevice, deviceName);
                            } else {
                                joinRoom(new RoomEventCallback() {

                                    @Override
                                    public void onJoinSuccess() {
                                    }

                                    @Override
                                    public void onPublishSuccess() {
                                        sendInviteMessage(uids, needInviteSelfDevice, deviceName);
                                    }

                                    @Override
                                    public void onSubscribeSuccess() { }
                                });
                            }
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, roomName);

            } else {
                // Without a new reservation the existing room id is used; it may be null if
                // neither options nor an earlier step set it.
                if (channel != null) {
                    channel.setGroupChatASID(mRoomId);
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "set group ASID: " + mRoomId);
                    generateCallId(mRoomId);
                }
                if (mInviteOnly) {
                    sendInviteMessage(uids, needInviteSelfDevice, deviceName);
                } else {
                    joinRoom(new RoomEventCallback() {

                        @Override
                        public void onJoinSuccess() {
                        }

                        @Override
                        public void onPublishSuccess() {
                            sendInviteMessage(uids, needInviteSelfDevice, deviceName);
                        }

                        @Override
                        public void onSubscribeSuccess() { }
                    });
                }
            }
        }
    }


    /**
     * Announces the join with status "join" to our own id before joining, and clears the reset
     * flag so later invites do not carry "Reset".
     */
    private void joinInternal() {
        if (channel != null) {
            channel.setGroupChatASID(mRoomId);
            LogUtil.d("VideoConf", "RTCGroupCallManager", "set group ASID: " + mRoomId);
            generateCallId(mRoomId);
        }
        bInviteResetFlag = false;

        JSONObject data = new JSONObject();
        try {
            data.put("type", "groupChat");
            data.put("roomId", mRoomId);
            data.put("callId", mCallId);
            data.put("asid", mRoomId);
            data.put("status", "join");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (channel != null) {
            channel.sendMessage(mMyId, data.toString());
        }

        joinRoom(null);
    }


    /**
     * Acts only from DISCONNECTED. It clears stream state, queues MSG_LOGIN, stores the callback,
     * opens a new data log and picks the audio mode. The callback is stored after the message is
     * queued but is first read after the join result arrives.
     */
    private void joinRoom(final RoomEventCallback cb) {
        if (mConnectStatus == ConnectStatus.DISCONNECTED) {
            mConnectStatus = ConnectStatus.CONNECTING;
            LogUtil.d("VideoConf", "RTCGroupCallManager", "joinRoom");

            resetStreamStatus();
            Message message = new Message();
            message.what = MSG_LOGIN;
            roomHandler.sendMessage(message);
            mRoomEventCallback = cb;
            SipStatusManager.getInstance().setStatus(SipStatusManager.SipStatus.GROUPBUSY);
            openDataLogger();

            if (audioManager != null) {
                if (RTCConfig.getInstance().isDisableVoIPMode()) {
                    audioManager.setMediaMode();
                } else {
                    audioManager.setCommunicationMode();
                }
            }
            if (callConnectingTimeMs == 0) {
                callConnectingTimeMs = System.currentTimeMillis();
            }
        } else {
            LogUtil.w("VideoConf", "RTCGroupCallManager", "joinRoom failed: wrong state " + mConnectStatus);
        }
    }


    /**
     * byUser only ever sets the disconnect flag, so a later automatic leave still counts as
     * user-initiated. The leave pingback is sent only for user disconnects with pingback enabled.
     */
    private void leaveRoom(boolean byUser) {
        if (byUser) {
            mIsUserDisconnect = true;
        }
        Message message = new Message();
        message.what = MSG_ROOM_DISCONNECTED;
        roomHandler.sendMessage(message);
        closeDataLogger();
        if (mIsUserDisconnect && RTCConfig.getInstance().isNeedPingback()) {
            groupPingBack.reportUserLeave();
        }
    }


    /**
     * On types 1 or 3 it joins at once, and on mobile data it asks the listener first. A refusal
     * still joins, with bUserDenyUseMobile set, and the join callback leaves at once as a user
     * disconnect. Other types, or mobile data with no listener, do nothing.
     */
    private void networkCheckBeforeConnect() {

        int netType = NetTypeUtils.GetNetType(context);

        if (netType == 1 || netType == 3) {
            joinRoom(null);
        } else if (netType == 2) {
            // On mobile data the user has to agree before the room is joined
            if (listener != null) {
                listener.onGroupCallUsingMobileData(GROUP_CALL_NETCHANGE, new UserCallback() {

                    @Override
                    public void onAccept(boolean dontRemindMe) {
                        mAcceptMobileNet = true;
                        NetTypeUtils.savePermanentMobileDataInfo(context, dontRemindMe);
                        joinRoom(null);
                    }

                    @Override
                    public void onDeny() {
                        mAcceptMobileNet = false;
                        NetTypeUtils.savePermanentMobileDataInfo(context, false);
                        bUserDenyUseMobile = true;
                        joinRoom(new RoomEventCallback() {

                            @Override
                            public void onJoinSuccess() {
                                leaveRoom(true);
                            }

                            @Override
                            public void onPublishSuccess() {
                            }

                            @Override
                            public void onSubscribeSuccess() {
                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * The role is "caller" when our id equals the creator id, otherwise "callee". If the log
     * cannot be opened the field stays null and stats are not written.
     */
    private void openDataLogger() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "openDataLogger ");

        PeerDataLogInfo logInfo = new PeerDataLogInfo();

        logInfo.userId = mMyId;
        logInfo.callType = "groupcall";
        logInfo.callerId = mCreatorId;
        logInfo.localId = mMyId;
        logInfo.role = mMyId.equals(mCreatorId) ? "caller" : "callee";
        groupDataLogger = new GroupDataLogger(logInfo, RTCConfig.getInstance().getLogRootdir());
        if (!groupDataLogger.open()) {
            groupDataLogger = null;
        }
    }



    /**
     * Parses peer signaling on the UI thread. "reconnRoom" handles a server rejoin request, and
     * "groupChat" messages with a matching or missing asid become listener callbacks. Malformed
     * JSON is logged and dropped.
     */
    private void processReceivedSipMessage(final String fromId, final String content) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject dataObject = new JSONObject(content);
                    String type = dataObject.optString("type");
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equals("reconnRoom")) {
                            String uid = dataObject.optString("uid");
                            String roomID = dataObject.optString("roomID");
                            String role = dataObject.optString("role");
                            // Acts only when uid and roomID are present and the role field equals
                            // our own user id.
                            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(roomID) && mMyId.equals(role)) {
                                if (mServerReconnectRequest) {
                                    LogUtil.i("VideoConf", "RTCGroupCallManager", "server reconnect request already run");
                                } else if (mConnectStatus != ConnectStatus.DISCONNECTED) {
                                    mServerReconnectRequest = true;
                                    LogUtil.i("VideoConf", "RTCGroupCallManager", "server reconnect request start : leave->rejoin");
                                    leaveRoom(false);
                                } else {
                                    LogUtil.i("VideoConf", "RTCGroupCallManager", "server reconnect request start : rejoin");
                                    mRoomId = roomID;
                                    if (channel != null) {
                                        channel.setGroupChatASID(mRoomId);
                                        LogUtil.d("VideoConf", "RTCGroupCallManager", "set group ASID: " + mRoomId);
                                        generateCallId(mRoomId);
                                    }
                                    joinRoom(null);
                                }
                            }
                        } else if (type.equals("groupChat")) {

                            // Compare this asid with that of the current call, if mismatched, ignore the msg
                            String asid = dataObject.optString("asid");
                            String status = dataObject.optString("status");
                            JSONObject extra = dataObject.optJSONObject("extra");

                            LogUtil.d("VideoConf", "RTCGroupCallManager", "Got a group chat event(asid=" + asid + ", status=" + status + "): " + dataObject);

                            String currentAsid = getCallASID();

                            // The event is dropped only when both asids are non-empty and differ,
                            // so a message without an asid is always processed.
                            if (!TextUtils.isEmpty(asid) && !TextUtils.isEmpty(currentAsid) && !asid.equals(currentAsid)) {
                                LogUtil.w("VideoConf", "RTCGroupCallManager", "Invalid asid, ignore this event");
                                return;
                            }

                            if (!TextUtils.isEmpty(status)) {
                                String ptMessage = "";
                                // Status strings map to actions 0..9; an unknown status stays at
                                // -1 and falls to the default case.
                                int action = -1;
                                if ("busy_self".equals(status)) {
                                    action = 0;
                                } else if ("busy".equals(status)) {
                                    action = 1;
                                } else if ("cancel_self".equals(status)) {
                                    action = 2;
                                } else if ("cancel".equals(status)) {
                                    action = 3;
                                } else if ("deny".equals(status)) {
                                    action = 4;
                                } else if ("deny_self".equals(status)) {
                                    action = 5;
                                } else if ("accept".equals(status)) {
                                    action = 6;
                                } else if ("accept_self".equals(status)) {
                                    action = 7;
                                } else if ("bye_self".equals(status)) {
                                    action = 8;
                                } else if ("message".equals(status)) {
                                    action = 9;
                                }

                                switch (action) {
                                    case 0:
                                    case 1:
                                        // Busy, deny and accept all close the remote-handle gate,
                                        // so a later "remotehandle" event is ignored.
                                        bAcceptRemoteHandler = false;
                                        if (listener != null) {
                                            listener.onBusy(fromId);
                                        }
                                        break;
                                    case 2:
                                    case 3:
                                        ptMessage = "";
                                        if (extra != null) {
                                            ptMessage = extra.optString("ptMessage");
                                        }
                                        if (listener != null) {
                                            listener.onGroupCallCancel(fromId, ptMessage);
                                        }
                                        break;

                                    case 4:
                                    case 5:
                                        ptMessage = "";
                                        if (extra != null) {
                                            ptMessage = extra.optString("ptMessage");
                                        }
                                        bAcceptRemoteHandler = false;

                                        if (listener != null) {
                                            listener.onGroupCallRejected(fromId, ptMessage);
                                        }
                                        break;
                                    case 6:
                                    case 7:
                                        ptMessage = "";
                                        if (extra != null) {
                                            ptMessage = extra.optString("ptMessage");
                                        }
                                        bAcceptRemoteHandler = false;
                                        if (listener != null) {
                                            listener.onGroupCallAccepted(fromId, ptMessage);
                                        }
                                        // In invite-only mode the first accept joins the room;
                                        // mAcceptOnce stops later accepts from trying again.
                                        if (mInviteOnly && !mAcceptOnce) {
                                            mAcceptOnce = true;
                                            joinRoom(null);
                                        }
                                        break;

                                    case 8:
                                        if (listener != null) {
                                            listener.onGroupCallUserByeSelf();
                                        }
                                        break;
                                    case 9:
                                        String message = dataObject.optString("content");
                                        if (listener != null) {
                                            listener.onCustomMessageReceived(fromId, message);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Only the first error is reported, as code 403; record tells the log whether capture or
     * playback failed.
     */
    private void reportAudioDeviceError(final boolean record, final String err) {
        if (!bReportAudioDeviceError) {
            bReportAudioDeviceError = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("VideoConf", "RTCGroupCallManager", "onAudioError " + (record ? "Record : " : "Track : ") + err);
                    if (listener != null) {
                        listener.onError(403);
                    }
                }
            });
        }
    }


    /**
     * Detaches each shown remote stream from the renderer that holds it, clears the lists and the
     * subscription mask, and sets the mode to NONE and the swap flag to false. A detach error is
     * logged and the rest of the reset still runs.
     */
    private void resetStreamStatus() {
        LogUtil.i("VideoConf", "RTCGroupCallManager", "resetStreamStatus");

        try {
            if (lastForwardStream != null) {
                if (bRenderSwitched) {
                    if (localStreamRenderer != null) {
                        lastForwardStream.detach(localStreamRenderer);
                    }
                } else {
                    if (forwardStreamRenderer != null) {
                        lastForwardStream.detach(forwardStreamRenderer);
                    }
                }
                lastForwardStream = null;
            }

            if (lastScreenStream != null) {
                if (remoteScreenRenderer != null) {
                    lastScreenStream.detach(remoteScreenRenderer);
                }
                lastScreenStream = null;
            }

            if (lastMixedStream != null) {
                if (mixedStreamRenderer != null) {
                    lastMixedStream.detach(mixedStreamRenderer);
                }
                lastMixedStream = null;
            }

        } catch (WebRtcIllegalArgumentException e) {
            e.printStackTrace();
        }

        forwardStreamLists.clear();
        screenStreamLists.clear();
        mixedStreamLists.clear();
        subscribeState = 0;
        mGroupVideoType = GroupVideoType.NONE;
        bRenderSwitched = false;
    }


    /**
     * The accept goes to the inviter, or "accept_self" when the inviter is ourselves. An "extra"
     * object is always included, empty when no message is given.
     */
    private void sendAcceptMessage(String remoteUid, String ptMessage) {
        if (channel != null && !TextUtils.isEmpty(remoteUid)) {
            bInviteResetFlag = false;

            JSONObject data = new JSONObject();
            try {
                data.put("type", "groupChat");
                data.put("roomId", mRoomId);
                data.put("callId", mCallId);
                data.put("asid", mRoomId);
                if (!remoteUid.equals(mMyId)) {
                    data.put("status", "accept");
                } else {
                    isCallSelf = true;
                    data.put("status", "accept_self");
                }
                JSONObject extra = new JSONObject();
                if (!TextUtils.isEmpty(ptMessage)) {
                    extra.put("ptMessage", ptMessage);
                }
                data.put("extra", extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (channel != null) {
                channel.sendMessage(remoteUid, data.toString());
                bAcceptRemoteHandler = false;
            }
        }
    }


    /**
     * Bye is sent to our own id, with "bye_self" when the last signaling targeted ourselves.
     */
    private void sendByeMessage() {
        if (channel != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("type", "groupChat");
                data.put("roomId", mRoomId);
                data.put("callId", mCallId);
                data.put("asid", mRoomId);
                if (!isCallSelf) {
                    data.put("status", "bye");
                } else {
                    data.put("status", "bye_self");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (channel != null) {
                channel.sendMessage(mMyId, data.toString());
                bAcceptRemoteHandler = false;
            }
        }
    }


    /**
     * Sent only when invites were made. "cancel_self" is used when the only invitee is ourselves.
     * Members default to everyone invited when remoteUids is null, and an empty list sends no
     * members.
     */
    private void sendCancelMessage(List<String> remoteUids, String ptMessage) {
        if (channel != null && inviteMembers.size() > 0) {
            JSONObject data = new JSONObject();
            try {
                data.put("type", "groupChat");
                data.put("roomId", mRoomId);
                data.put("callId", mCallId);
                data.put("asid", mRoomId);
                if (inviteMembers.size() == 1 && inviteMembers.contains(mMyId)) {
                    isCallSelf = true;
                    data.put("status", "cancel_self");
                } else {
                    data.put("status", "cancel");
                }
                if (remoteUids == null) {
                    if (inviteMembers.size() > 0) {
                        data.put("members", new JSONArray(inviteMembers));
                    }
                } else if (remoteUids.size() > 0) {
                    data.put("members", new JSONArray(remoteUids));
                }
                JSONObject extra = new JSONObject();
                if (!TextUtils.isEmpty(ptMessage)) {
                    extra.put("ptMessage", ptMessage);
                }
                data.put("extra", extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (channel != null) {
                channel.sendMessage(mMyId, data.toString());
                bAcceptRemoteHandler = false;
            }
        }
    }



    // state
    private static final int SUBSCRIBLE_MIX_MASK = 1;

    /**
     * Subscription mask bits: mixed is 1, forward is 16 (1 << 4) and screen is 256 (1 << 8).
     */
    private static final int SUBSCRIBLE_FORWARD_MASK = 1 << 4;

    private static final int SUBSCRIBLE_SCREEN_MASK = 1 << 8;


    /**
     * Sends one "message" signal, with no call id, to each listed user; a null or empty list sends
     * nothing.
     */
    private void sendCustomMessageInternal(String message, List<String> users) {
        if (users == null || users.size() == 0) {
            return;
        }
        JSONObject customMessage = new JSONObject();
        try {
            customMessage.put("type", "groupChat");
            customMessage.put("roomId", mRoomId);
            customMessage.put("asid", mRoomId);
            customMessage.put("status", "message");
            customMessage.put("content", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (channel != null) {
            for (String peerId :users) {
                channel.sendMessage(peerId, customMessage.toString());
            }
        }
    }


    /**
     * Refuses the creator's invite, with "deny_self" when the creator is ourselves.
     */
    private void sendDenyMessage(String creator, String ptMessage) {
        if (channel != null && !TextUtils.isEmpty(creator)) {
            JSONObject denyMessage = new JSONObject();
            try {
                denyMessage.put("type", "groupChat");
                denyMessage.put("roomId", mRoomId);
                denyMessage.put("callId", mCallId);
                denyMessage.put("asid", mRoomId);
                if (!creator.equals(mMyId)) {
                    denyMessage.put("status", "deny");
                } else {
                    isCallSelf = true;
                    denyMessage.put("status", "deny_self");
                }
                JSONObject extraMessage = new JSONObject();
                if (!TextUtils.isEmpty(ptMessage)) {
                    extraMessage.put("ptMessage", ptMessage);
                }
                denyMessage.put("extra", extraMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (channel != null) {
                channel.sendMessage(creator, denyMessage.toString());
                bAcceptRemoteHandler = false;
            }
        }
    }


    /**
     * In a SIP call that includes mPeerToGroupPeerId, only that peer's invite is flagged as SIP
     * and carries the reserved room id; in any other case every peer gets the same flag.
     */
    private void sendInviteMessage(List<String> peers, boolean isSipCall, String customMessage) {
        if (isSipCall && peers.contains(mPeerToGroupPeerId)) {
            for (String peer : peers) {
                if (peer.equals(mPeerToGroupPeerId)) {
                    sendInviteMessageSingle(peer, peers, true, customMessage);
                } else {
                    sendInviteMessageSingle(peer, peers, false, customMessage);
                }
            }
        } else {
            for (String peer : peers) {
                sendInviteMessageSingle(peer, peers, isSipCall, customMessage);
            }
        }
    }


    /**
     * Builds the invite JSON and sends it to one peer. Self-invites carry no member list and go
     * through sendMessage with the caller's device text; other peers receive it through
     * sendMessageWithPassThrough with the SIP flag.
     */
    private void sendInviteMessageSingle(String creator, List<String> members, boolean isSipCall, String customMessage) {
        if (channel != null && !TextUtils.isEmpty(creator)) {
            isCallSelf = creator.equals(mMyId);
            JSONObject inviteMessage = new JSONObject();
            try {
                inviteMessage.put("type", "groupChat");
                inviteMessage.put("callId", mCallId);
                inviteMessage.put("roomId", mRoomId);
                inviteMessage.put("groupId", mGroupId);
                inviteMessage.put("creator", mCreatorId);
                inviteMessage.put("asid", mRoomId);
                // Only the first invite after construction, or after a reset, carries "Reset":
                // true.
                if (bInviteResetFlag) {
                    bInviteResetFlag = false;
                    inviteMessage.put("Reset", true);
                }
                if (isCallSelf) {
                    inviteMessage.put("status", "inviteMessage_self");
                } else {
                    inviteMessage.put("status", "inviteMessage");
                    inviteMessage.put("members", new JSONArray(members));
                }
                JSONObject extraMessage = new JSONObject();
                if (mIsAudioOnly) {
                    extraMessage.put("type", "audio");
                } else {
                    extraMessage.put("type", "video");
                }
                if (isSipCall) {
                    extraMessage.put("single-talk-reserve-room-id", mRoomId);
                }
                if (!TextUtils.isEmpty(mPtMessage)) {
                    extraMessage.put("ptMessage", mPtMessage);
                }
                inviteMessage.put("extra", extraMessage);

                if (extraInfo != null && !extraInfo.isEmpty()) {
                    for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                        inviteMessage.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String invite = inviteMessage.toString();

            // The peer is recorded before sending, so cancel also targets peers whose send did
            // nothing.
            inviteMembers.add(creator);
            if (isCallSelf) {
                if (channel != null) {
                    channel.sendMessage(creator, invite, customMessage);
                }
            } else {
                LogUtil.d("VideoConf", "RTCGroupCallManager", "send invite to user = " + creator);
                if (!creator.equals(mMyId)) {
                    if (channel != null) {
                        channel.sendMessageWithPassThrough(creator, invite, isSipCall);
                    }
                }
            }
        }
    }


    /**
     * Publishes the local stream at most once per connection; the flag is cleared on disconnect.
     */
    private synchronized void startSelfVideo() {
        if (!mHasStartSelfVideo) {
            mHasStartSelfVideo = true;
            Message msg = new Message();
            msg.what = MSG_PUBLISH; // handled by RoomHandler
            roomHandler.sendMessage(msg);
        }
    }


    /**
     * Subscription runs on the room thread; the result updates the subscribe mask and renderers in
     * MSG_SUBSCRIBE.
     */
    private void subscribeStream(RemoteMediaStream stream) {
        Message msg = Message.obtain();
        msg.obj = stream;
        msg.what = MSG_SUBSCRIBE; // subscribe, handled by RoomHandler
        roomHandler.sendMessage(msg);
    }


    /**
     * Drops any screen and mixed subscriptions, shows the local and forward renderers when render
     * control is automatic, and tells the listener. The forward stream is expected to be
     * subscribed already.
     */
    private synchronized void switchToForwardMode() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "switchToForwardMode");
        // switch screen if necessary.
        if ((subscribeState & SUBSCRIBLE_SCREEN_MASK) != 0  && lastScreenStream != null) {
            unsubscribeStream(lastScreenStream);
        }

        // switch mixed if necessary.
        if ((subscribeState & SUBSCRIBLE_MIX_MASK) != 0  && lastMixedStream != null) {
            unsubscribeStream(lastMixedStream);
        }

        if (mAutoRenderControl) {
            // Switch renders if necessary.
            if (remoteScreenRenderer != null) {
                remoteScreenRenderer.setVisibility(View.GONE);
            }
            if (mixedStreamRenderer != null) {
                mixedStreamRenderer.setVisibility(View.GONE);
            }
            if (localStreamRenderer != null) {
                localStreamRenderer.setVisibility(View.VISIBLE);
            }
            if (forwardStreamRenderer != null) {
                forwardStreamRenderer.setVisibility(View.VISIBLE);
            }
        }

        if (listener != null) {
            listener.onSwitchToForwardMode();
        }
    }


    /**
     * Any view swap is undone first so the renderers are back in their normal roles. Then the
     * screen and forward subscriptions are dropped and only the mixed renderer is shown.
     */
    private synchronized void switchToMixedMode() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "switchToMixedMode");
        // Switch back swapped views.
        if (bRenderSwitched) {
            switchVideoViewInternal(null);
        }

        // switch screen if necessary.
        if ((subscribeState & SUBSCRIBLE_SCREEN_MASK) != 0 && lastScreenStream != null) {
            unsubscribeStream(lastScreenStream);
        }

        // switch forward if necessary.
        if ((subscribeState & SUBSCRIBLE_FORWARD_MASK) != 0 && lastForwardStream != null) {
            unsubscribeStream(lastForwardStream);
        }
        if (mAutoRenderControl) {
            // swith render visibility.
            if (remoteScreenRenderer != null) {
                remoteScreenRenderer.setVisibility(View.GONE);
            }
            if (localStreamRenderer != null) {
                localStreamRenderer.setVisibility(View.GONE);
            }
            if (forwardStreamRenderer != null) {
                forwardStreamRenderer.setVisibility(View.GONE);
            }
            if (mixedStreamRenderer != null) {
                mixedStreamRenderer.setVisibility(View.VISIBLE);
            }
        }

        if (listener != null) {
            listener.onSwitchToMixedMode();
        }
    }


    /**
     * Drops the forward subscription but keeps, or starts, the mixed one. The renderer visibility
     * is changed even when render control is not automatic.
     */
    private synchronized void switchToScreenMode() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "switchToScreenMode");

        // switch forward if necessary.
        if ((subscribeState & SUBSCRIBLE_FORWARD_MASK) != 0 && lastForwardStream != null) {
            unsubscribeStream(lastForwardStream);
        }

        // check mixed video.
        if ((subscribeState & SUBSCRIBLE_MIX_MASK) == 0 && mixedStreamLists != null && mixedStreamLists.size() > 0) {
            subscribeStream(mixedStreamLists.get(0));
        }

        // Switch renders.
        if (localStreamRenderer != null) {
            localStreamRenderer.setVisibility(View.GONE);
        }
        if (forwardStreamRenderer != null) {
            forwardStreamRenderer.setVisibility(View.GONE);
        }
        if (mixedStreamRenderer != null) {
            mixedStreamRenderer.setVisibility(View.GONE);
        }
        if (remoteScreenRenderer != null) {
            remoteScreenRenderer.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            listener.onSwitchToScreenMode();
        }
    }


    /**
     * The mixed subscription is kept, since SELF in normal forward mode waits for it in
     * changeGroupVideoType; only screen and forward streams are dropped.
     */
    private synchronized void switchToSelfMode() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "switchToSelfMode");
        // Switch back swapped views.
        if (bRenderSwitched) {
            switchVideoViewInternal(null);
        }

        // switch screen if necessary.
        if ((subscribeState & SUBSCRIBLE_SCREEN_MASK) != 0 && lastScreenStream != null) {
            unsubscribeStream(lastScreenStream);
        }

        // switch forward if necessary.
        if ((subscribeState & SUBSCRIBLE_FORWARD_MASK) != 0 && lastForwardStream != null) {
            unsubscribeStream(lastForwardStream);
        }
        if (mAutoRenderControl) {
            // swith render visibility.
            if (remoteScreenRenderer != null) {
                remoteScreenRenderer.setVisibility(View.GONE);
            }
            if (forwardStreamRenderer != null) {
                forwardStreamRenderer.setVisibility(View.GONE);
            }
            if (mixedStreamRenderer != null) {
                mixedStreamRenderer.setVisibility(View.GONE);
            }
            if (localStreamRenderer != null) {
                localStreamRenderer.setVisibility(View.VISIBLE);
            }
        }

        if (listener != null) {
            listener.onSwitchToSelfMode();
        }
    }


    /**
     * Swaps which renderer shows the local and the forward stream. It needs both streams and
     * rejects with "no streams" otherwise. Statistics, render type and scale type travel with each
     * stream. The pending flag is cleared after the swap whether it succeeded or failed.
     */
    private void switchVideoViewInternal(final RTCActionCallback<Boolean> callback) {
        if (localStream != null && lastForwardStream != null) {
            // mark pending render switch
            synchronized (pendingRenderSwitchLock) {
                pendingRenderSwitch = true;
            }

            try {
                // Statistics are read before rebinding so each renderer can take over the other's
                // counts along with the stream.
                WoogeenSurfaceRenderer.RenderStatistics localStreamStat = localStreamRenderer != null ? localStreamRenderer.getStatistics() : null;
                WoogeenSurfaceRenderer.RenderStatistics forwardStreamStat = forwardStreamRenderer != null ? forwardStreamRenderer.getStatistics() : null;
                if (bRenderSwitched) {
                    localStream.detach();
                    if (localStreamRenderer != null) {
                        localStream.attach(localStreamRenderer);
                        localStreamRenderer.setStatistics(forwardStreamStat);
                        localStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.LOCAL);
                        localStreamRenderer.setRenderScaleType(localRenderScaleType);
                        localStreamRenderer.setTelveLiaOn(false); // no zoom AI for local preview
                    }

                    lastForwardStream.detach();
                    if (forwardStreamRenderer != null) {
                        lastForwardStream.attach(forwardStreamRenderer);
                        forwardStreamRenderer.setStatistics(localStreamStat);
                        forwardStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.FORWARD);
                        forwardStreamRenderer.setRenderScaleType(forwardRenderScaleType);
                        if (mForwardLarge) {
                            forwardStreamRenderer.setTelveLiaOn(mForwardTelveLiaOn);
                        } else {
                            forwardStreamRenderer.setTelveLiaOn(false);
                        }
                    }
                } else {
                    localStream.detach();
                    if (forwardStreamRenderer != null) {
                        localStream.attach(forwardStreamRenderer);
                        forwardStreamRenderer.setStatistics(localStreamStat);
                        forwardStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.LOCAL);
                        forwardStreamRenderer.setRenderScaleType(localRenderScaleType);
                        forwardStreamRenderer.setTelveLiaOn(false); // no zoom AI for local preview
                    }

                    lastForwardStream.detach();
                    if (localStreamRenderer != null) {
                        lastForwardStream.attach(localStreamRenderer);
                        localStreamRenderer.setStatistics(forwardStreamStat);
                        localStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.FORWARD);
                        localStreamRenderer.setRenderScaleType(forwardRenderScaleType);
                        if (mForwardLarge) {
                            localStreamRenderer.setTelveLiaOn(false);
                        } else {
                            localStreamRenderer.setTelveLiaOn(mForwardTelveLiaOn);
                        }
                    }
                }

                // The flag is flipped only after both streams are rebound; an exception above
                // leaves it unchanged.
                bRenderSwitched = !bRenderSwitched;

                // Only the renderer showing the front camera preview is mirrored. For example,
                // swapped with a front camera mirrors the forward renderer and not the local one.
                if (mAutoMirror) {
                    // only the renderer showing the local front camera is mirrored
                    forwardStreamRenderer.setMirror(bRenderSwitched && isFrontCamera);
                    localStreamRenderer.setMirror(!bRenderSwitched && isFrontCamera);
                }
                swithRenderBgImageInternal();

                if (callback != null) {
                    callback.onSuccess(bRenderSwitched);
                }
                LogUtil.i("VideoConf", "RTCGroupCallManager", "switch video views success.");
            } catch (WebRtcIllegalArgumentException e) {
                e.printStackTrace();

                if (callback != null) {
                    callback.onFailure("exception");
                }
            }

            // unmark pending render switch
            synchronized (pendingRenderSwitchLock) {
                pendingRenderSwitch = false;
            }
        } else {
            if (callback != null) {
                callback.onFailure("no streams");
            }
            LogUtil.e("VideoConf", "RTCGroupCallManager", "switch video views failed: no streams.");
        }
    }


    /**
     * Does nothing unless a background image is configured. Each renderer then gets the background
     * URI of the stream it now shows, and the "draw background instead of frames" state is handed
     * across with the streams.
     */
    private void swithRenderBgImageInternal() {
        if (mForwardRenderBgImageUri == null && mLocalRenderBgImageUri == null) {
            return;
        }
        boolean bLocalBg = localStreamRenderer.isDrawBackground();
        boolean bForwardBg = forwardStreamRenderer.isDrawBackground();
        LogUtil.i("VideoConf", "RTCGroupCallManager", "swithRenderBgImageInternal: mLocalRenderBgImageUri = " + mLocalRenderBgImageUri + ", mForwardRenderBgImageUri = " + mForwardRenderBgImageUri);
        LogUtil.i("VideoConf", "RTCGroupCallManager", "swithRenderBgImageInternal: bLocalBg = " + bLocalBg + ", bForwardBg = " + bForwardBg);
        if (bRenderSwitched) {
            localStreamRenderer.setmBackgroundImageUri(mForwardRenderBgImageUri);
            forwardStreamRenderer.setmBackgroundImageUri(mLocalRenderBgImageUri);
        } else {
            forwardStreamRenderer.setmBackgroundImageUri(mForwardRenderBgImageUri);
            localStreamRenderer.setmBackgroundImageUri(mLocalRenderBgImageUri);
        }
        localStreamRenderer.setDisableFrameRender(bForwardBg);
        forwardStreamRenderer.setDisableFrameRender(bLocalBg);
    }


    /**
     * Unsubscription runs on the room thread; its success clears the matching last*Stream field
     * and mask bit.
     */
    private void unsubscribeStream(RemoteMediaStream stream) {
        Message msg = Message.obtain();
        msg.obj = stream;
        msg.what = MSG_UNSUBSCRIBE; // unsubscribe, handled by RoomHandler
        roomHandler.sendMessage(msg);
    }


    public void accept(String invitorUid) {
        accept(invitorUid, null);
    }


    /**
     * Polls the network every 500 ms. A connected check accepts at once; otherwise it retries
     * until five failures have been counted, so the sixth failed check, about 2.5 s after the
     * first, reports error 401 and stops.
     */
    public void accept(final String invitorUid, final String extraMessage) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User choose accept.");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!checkNetType()) {
                            if (mNetRetryCount < 5) {
                                mNetRetryCount++;
                                LogUtil.d("VideoConf", "RTCGroupCallManager", "User choose accept but no net, retry count = " + mNetRetryCount);
                            } else {
                                mNetRetryCount = 0;
                                timer.cancel();
                                acceptWithoutNet();
                                LogUtil.d("VideoConf", "RTCGroupCallManager", "User choose accept but no net, limit retry");
                            }
                        } else {
                            mNetRetryCount = 0;
                            timer.cancel();
                            acceptWithNet(invitorUid, extraMessage);
                        }
                    }
                }, 0, 500);
            }
        }).start();
    }


    /**
     * The URL is handled on the room thread and used only when a mixed stream is known.
     */
    public void addExternalOutput(String url) {
        Message msg = new Message();
        msg.what = MSG_ADD_OUTPUT; // external output, handled by RoomHandler
        msg.obj = url;
        roomHandler.sendMessage(msg);
    }


    public void cancel() {
        cancel(null);
    }


    /**
     * Leaves first, then sends cancel to the invitees and bye to our own id.
     */
    public void cancel(String customMessage) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User choose cancel.");
        leaveRoom(true);
        sendCancelMessage(null, customMessage);
        sendByeMessage();
    }


    /**
     * Like cancel(String) but sends the cancel only to the given receivers; a null list falls back
     * to everyone invited.
     */
    public void cancel(List<String> customReceiver, String customMessage) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User choose cancel.");
        leaveRoom(true);
        sendCancelMessage(customReceiver, customMessage);
        sendByeMessage();
    }


    /**
     * Releases renderers, the room thread, audio, listeners and the local stream, removes the
     * global camera filter and audio callbacks, and marks SIP idle. It does not leave the room, so
     * hangup or cancel should come first.
     */
    @Override
    public void destroy() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "destroy");
        if (localStreamRenderer != null) {
            LogUtil.d("VideoConf", "RTCGroupCallManager", "localStreamRenderer.release ");
            localStreamRenderer.release();
            localStreamRenderer = null;
        }
        if (forwardStreamRenderer != null) {
            LogUtil.d("VideoConf", "RTCGroupCallManager", "forwardStreamRenderer.release ");
            forwardStreamRenderer.release();
            forwardStreamRenderer = null;
        }
        if (mixedStreamRenderer != null) {
            LogUtil.d("VideoConf", "RTCGroupCallManager", "mixedStreamRenderer.release ");
            mixedStreamRenderer.release();
            mixedStreamRenderer = null;
        }
        if (remoteScreenRenderer != null) {
            LogUtil.d("VideoConf", "RTCGroupCallManager", "remoteScreenRenderer.release ");
            remoteScreenRenderer.release();
            remoteScreenRenderer = null;
        }
        if (rootEglBase != null) {
            rootEglBase = null;
        }
        if (roomThread != null) {
            roomThread.quit();
            roomThread = null;
        }
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        if (qualityDegreeManager != null) {
            qualityDegreeManager.release();
        }
        if (listener != null) {
            listener = null;
        }
        if (extraListener != null) {
            extraListener = null;
        }
        if (localStream != null) {
            localStream.close();
            localStream = null;
        }
        removeFilter();
        // Remove audio error and record data callbacks.
        WebRtcAudioTrack.setErrorCallback(null);
        WebRtcAudioRecord.setErrorCallback(null);
        WebRtcAudioRecord.setRecordDataCallback(null);
        // After Group Call manager destroyed, just remove this instance from Manager Container.
        RTCManagerContainer.getInstance().unsetGroupManager();

        // Reset SIP call status
        SipStatusManager.getInstance().setStatus(SipStatusManager.SipStatus.IDLE);
        super.destroy();
    }


    /**
     * Stops sending camera frames while backgrounded unless the user already left or local video
     * is off.
     */
    @Override
    public void enterBackground() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "enterBackground");
        if (!mIsUserDisconnect && localStream != null && isLocalVideoOn) {
            localStream.disableVideo();
        }
    }


    /**
     * Re-enables video that was on. When video is off, the local background image is redrawn in
     * whichever renderer shows local video.
     */
    @Override
    public void enterForeground() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "enterForeground");
        if (!mIsUserDisconnect) {
            if (localStream != null && isLocalVideoOn) {
                localStream.enableVideo();
            } else if (mLocalRenderBgImageUri != null) {
                if (bRenderSwitched) {
                    drawForwardRenderNoFrameImage(mLocalRenderBgImageUri);
                } else {
                    drawLocalRenderNoFrameImage(mLocalRenderBgImageUri);
                }
            }

        }
    }


    /**
     * Checks run in this order: front camera, no camera stream, camera switch in progress; only
     * then is the flash mode written to the camera parameters.
     */
    public synchronized void flashLightOff(RTCActionCallback<Void> callback) {
        if(isFrontCamera) {
            LogUtil.w("VideoConf", "RTCGroupCallManager", "Failed to turn off flash light: front camera.");
            if (callback != null) {
                callback.onFailure("Can't operation flash in front camera");
            }
            return;
        }

        if (localStream == null || !(localStream instanceof LocalCameraStream)) {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to turn off flash light. Local stream is null.");
            if (callback != null) {
                callback.onFailure("Camera not open");
            }
            return;
        }

        synchronized (pendingCameraOperationLock) {
            if (pendingCameraOperation) {
                LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to turn off flash light: camera in operation.");
                if (callback != null) {
                    callback.onFailure("Can't operation flash when camera in operation");
                }
                return;
            }
        }

        Parameters parameters = LocalCameraStream.getCameraParameters();
        if(parameters != null) {
            parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            LocalCameraStream.setCameraParameters(parameters);
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to turn off flash light. Parameter is null.");
            if (callback != null) {
                callback.onFailure("Failed to turn on");
            }
        }

    }


    /**
     * Sets torch mode after the same three checks as flashLightOff.
     */
    public synchronized void flashLightOn(RTCActionCallback<Void> callback) {
        if(isFrontCamera) {
            LogUtil.w("VideoConf", "RTCGroupCallManager", "Failed to turn on flash light: front camera.");
            if (callback != null) {
                callback.onFailure("Can't operation flash in front camera");
            }
            return;
        }

        if (localStream == null || !(localStream instanceof LocalCameraStream)) {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to turn on flash light: local stream is null.");
            if (callback != null) {
                callback.onFailure("Camera not open");
            }
            return;
        }

        synchronized (pendingCameraOperationLock) {
            if (pendingCameraOperation) {
                LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to turn on flash light: camera in operation.");
                if (callback != null) {
                    callback.onFailure("Can't operation flash when camera in operation");
                }
                return;
            }
        }

        Parameters parameters = LocalCameraStream.getCameraParameters();
        if(parameters != null) {
            parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            LocalCameraStream.setCameraParameters(parameters);
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to turn on flash light: parameter is null.");
            if (callback != null) {
                callback.onFailure("Failed to turn on");
            }
        }
    }


    /**
     * Skips while a camera switch runs or without a camera stream or auto focus. The focus square
     * is 200 units wide and the metering square 300 (coefficient 1.5), each weighted 600. The
     * listener is told when focusing begins and whether it succeeded.
     */
    public void focusLocalRenderer(MotionEvent event, CameraFocusListener listener) {
        synchronized (pendingCameraOperationLock) {
            if (pendingCameraOperation) {
                LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to focus: camera in operation.");
                return;
            }
        }

        if(localStream == null || !(localStream instanceof LocalCameraStream)) {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to focus: camera not open.");
            return;
        }

        final float x = event.getX(); 
        final float y = event.getY();

        Parameters parameters = LocalCameraStream.getCameraParameters();
        if (parameters == null) {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to focus.");
            return;
        }

        if(!parameters.getSupportedFocusModes()
                .contains(Parameters.FOCUS_MODE_AUTO)) {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Auto focus not supported");
            return;
        }

        Rect focusRect = calculateTapArea(x, y, 1f);
        Rect meteringRect = calculateTapArea(x, y, 1.5f);

        if(parameters.getMaxNumFocusAreas() > 0)
        {
            List<Area> focusAreas = new ArrayList<Area>();
            focusAreas.add(new Area(focusRect, 600));
            parameters.setFocusAreas(focusAreas);
        }

        if(parameters.getMaxNumMeteringAreas() > 0)
        {
            List<Area> meteringAreas = new ArrayList<Area>();
            meteringAreas.add(new Area(meteringRect, 600));
            parameters.setMeteringAreas(meteringAreas);
        }

        if (listener != null) {
            listener.onFocusBegin();
        }

        parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
        // Any running focus is cancelled before the new areas are applied, so the new autoFocus
        // uses them.
        LocalCameraStream.cancelAutoFocus();
        LocalCameraStream.setCameraParameters(parameters);
        LocalCameraStream.autoFocus(new AutoFocusCallback(){
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    camera.cancelAutoFocus();
                    if (listener != null) {
                        listener.onFocusEnd(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onFocusEnd(false);
                    }
                }
            }
        });
    }


    /**
     * The room id doubles as the call ASID, as set on the channel in invite, join and rejoin.
     */
    public String getCallASID() {
        return mRoomId;
    }


    /**
     * Returns -1 without a camera stream, 0 when zoom is unsupported or the parameters are
     * unavailable, else the current zoom index.
     */
    public int getCameraCurrentZoomFactor() {
        if(localStream == null || !(localStream instanceof LocalCameraStream)) {
            return -1;
        }

        Parameters parameters = LocalCameraStream.getCameraParameters();
        if (parameters != null && parameters.isZoomSupported()) {
            return parameters.getZoom();
        } else {
            return 0;
        }

    }


    /**
     * Same return rules as getCameraCurrentZoomFactor, but gives the maximum zoom index.
     */
    public int getCameraMaxZoomFactor() {
        if(localStream == null || !(localStream instanceof LocalCameraStream)) {
            return -1;
        }

        Parameters parameters = LocalCameraStream.getCameraParameters();
        if (parameters != null && parameters.isZoomSupported()) {
            return parameters.getMaxZoom();
        } else {
            return 0;
        }
    }


    public boolean getCameraStatus() {
        return mCameraOpenStatus;
    }


    public boolean getCurrentCamera() {
        return isFrontCamera;
    }


    /**
     * Channel events arrive as (event, fromId, message). Only "remotehandle" (gated once) and
     * "callfailure" are handled, and nothing runs while no listener is registered.
     */
    @Override
    protected RTCEmitter.Listener getEventListener() {
        return new RTCEmitter.Listener() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String event = (String) args[0];
                        final String fromId = (String) args[1];
                        String msg = (String) args[2];
                        LogUtil.d("VideoConf", "RTCGroupCallManager", "Got a sip event : " + event + ", from : " + fromId);
                        if (listener == null) {
                            return;
                        }
                        switch (event) {
                            case "remotehandle": {
                                if (bAcceptRemoteHandler) {
                                    listener.onRemoteHandle();
                                    bAcceptRemoteHandler = false;
                                } else {
                                    LogUtil.w("VideoConf", "RTCGroupCallManager", "Already got a remote handler/Already process the call, ignore.");
                                }
                                break;
                            }
                            case "callfailure": {
                                listener.onGroupCallRequestFailure(fromId, RTCError.getCallRequestErrMsg(msg));
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                });
            }
        };
    }


    /**
     * Channel messages arrive as (fromId, content). A bad argument is logged without reaching
     * processReceivedSipMessage.
     */
    @Override
    protected RTCEmitter.Listener getMessageListener() {
        return new RTCEmitter.Listener() {
            @Override
            public void call(final Object... args) {
                try {
                    String fromId = (String) args[0];
                    String msg = (String) args[1];
                    processReceivedSipMessage(fromId, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * A recovered network triggers one reconnect attempt if an unexpected disconnect is waiting. A
     * lost network leaves the room at once only when that is configured.
     */
    @Override
    protected RTCEmitter.Listener getNetworkStatusListener() {
        return new RTCEmitter.Listener() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isNetOn = (boolean) args[0];
                        LogUtil.d("VideoConf", "RTCGroupCallManager", "onReceiveNetChanged " + isNetOn);
                        if (isNetOn) {
                            if (mWaitNetRecover) {
                                //net changed from unavailable to available, should reconnect
                                if (mConnectStatus == ConnectStatus.DISCONNECTED && listener != null) {
                                    networkCheckBeforeConnect();
                                }
                                mWaitNetRecover = false;
                            }
                        } else {
                            //net changed from available to unavailable
                            if (mReconnectDependOnNetChange) {
                                leaveRoom(false);
                            }
                        }
                    }
                });
            }
        };
    }


    /**
     * Maps a user name to a participant id (the last match wins), then reads that user's stream
     * state. It returns 1 for on, 0 for off, and -1 for an unknown user, empty input or a type
     * other than "video" or "audio". With several streams from that user, the last one decides.
     */
    public int getRemoteStreamStatus(String uid, String type) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(type) || mRoom == null) {
            return -1;
        }

        String pid = null;
        for (RoomParticipant roomParticipant : mRoom.getRemoteUsers()) {
            pid = uid.equals(roomParticipant.getName()) ? roomParticipant.getId() : pid;
        }
        if (TextUtils.isEmpty(pid)) {
            return -1;
        }
        
        int status = -1;
        for (RemoteMediaStream remoteStream : mRoom.getRemoteStreams()) {
            if (!pid.equals(remoteStream.getFrom())) {
                continue;
            }
            switch (type) {
                case "video" : {
                    status = remoteStream.isVideoEnabled() ? 1 : 0;
                    break;
                }
                case "audio" : {
                    status = remoteStream.isAudioEnabled() ? 1 : 0;
                    break;
                }
                default:
                    break;
            }
        }

        return status;
    }


    public int getRoomUserCount() {
        return mRoomUserCount;
    }


    /**
     * Returns the names of the remote users currently in the room; without a room the list is
     * empty.
     */
    public List<String> getRoomUsers() {
        List<String> users = new ArrayList<String>();
        if (mRoom != null) {
            for (RoomParticipant roomParticipant : mRoom.getRemoteUsers()) {
                users.add(roomParticipant.getName());
            }
        }

        LogUtil.d("VideoConf", "RTCGroupCallManager", "getRoomUsers = " + users);
        return users;
    }


    public synchronized boolean getSwitchVideoViewsStatus() {
        return bRenderSwitched;
    }


    /**
     * Leaves as a user disconnect and tells the other side with a bye; no cancel is sent.
     */
    public void hangup() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User choose hangup.");
        leaveRoom(true);
        sendByeMessage();
    }


    /**
     * roomCreator is passed to inviteInternal as enableVideo, which reserves a new room, and
     * passThrough as the SIP-invite flag. Mobile data needs consent, types 1 or 3 proceed, and any
     * other type reports error 401.
     */
    public void invite(final List<String> uidList, final boolean roomCreator, final boolean passThrough) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User start invite.");
        int netType = NetTypeUtils.GetNetType(context);
        if(netType == 2) { //2 = mobile network
            if (mAcceptMobileNet) {
                inviteInternal(uidList, roomCreator, passThrough, "");
            } else {
                if (listener != null) {
                    listener.onGroupCallUsingMobileData(GROUP_CALL_INVITE, new UserCallback() {
                        @Override
                        public void onAccept(boolean isAlways) {
                            mAcceptMobileNet = true;
                            NetTypeUtils.savePermanentMobileDataInfo(context, isAlways);
                            inviteInternal(uidList, roomCreator, passThrough, "");
                        }
                        @Override
                        public void onDeny() {
                            mAcceptMobileNet = false;
                            NetTypeUtils.savePermanentMobileDataInfo(context, false);
                        }
                    });
                } 
            }
        } else if (netType == 1 || netType == 3) {
            inviteInternal(uidList, roomCreator, passThrough, "");
        } else {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Error : " + context.getString(AppResources.string.videotime_network_error));
            if (listener != null) {
                listener.onError(401);
            }
        }
    }


    /**
     * Accepts only a one-element list holding our own id; the device list is formatted into text
     * sent with the self-invite.
     */
    public void inviteSelf(final List<String> uidList, final boolean roomCreator, List<String> devices) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User start invite.");
        if (uidList == null || uidList.size() != 1 || !uidList.get(0).equals(mMyId)) {
            LogUtil.d("VideoConf", "RTCGroupCallManager", "uidList invalid.");
            return;
        }

        final String finalJsonDevices = StringUtils.formatDeviceListString(devices);
        int netType = NetTypeUtils.GetNetType(context);
        if(netType == 2) { //2 = mobile network
            if (mAcceptMobileNet) {
                inviteInternal(uidList, roomCreator, false, finalJsonDevices);
            } else {
                if (listener != null) {
                    listener.onGroupCallUsingMobileData(GROUP_CALL_INVITE, new UserCallback() {
                            @Override
                            public void onAccept(boolean isAlways) {
                                mAcceptMobileNet = true;
                                NetTypeUtils.savePermanentMobileDataInfo(context, isAlways);
                                inviteInternal(uidList, roomCreator, false, finalJsonDevices);
                            }
                            @Override
                            public void onDeny() {
                                mAcceptMobileNet = false;
                                NetTypeUtils.savePermanentMobileDataInfo(context, false);
                            }
                        });
                } 
            }
        } else if (netType == 1 || netType == 3) {
            inviteInternal(uidList, roomCreator, false, finalJsonDevices);
            
        } else {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Error : " + context.getString(AppResources.string.videotime_network_error));
            if (listener != null) {
                listener.onError(401);
            }
        }
     
    }


    public boolean isLiveShowRunning() {
        return isExternalOutputRunning;
    }


    /**
     * Same network gating as invite, then joinInternal announces the join and joins the room.
     */
    public void join() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User start join.");
        int netType = NetTypeUtils.GetNetType(context);
        if(netType == 2) { //2 = mobile network
            if (mAcceptMobileNet) {
                joinInternal();
            } else {
                if (listener != null) {
                    listener.onGroupCallUsingMobileData(GROUP_CALL_JOIN, new UserCallback() {
                        @Override
                        public void onAccept(boolean isAlways) {
                            mAcceptMobileNet = true;
                            NetTypeUtils.savePermanentMobileDataInfo(context, isAlways);
                            joinInternal();
                        }
                        @Override
                        public void onDeny() {
                            mAcceptMobileNet = false;
                            NetTypeUtils.savePermanentMobileDataInfo(context, false);
                        }
                    });
                } 
            }
        } else if (netType == 1 || netType == 3) {
            joinInternal();
        } else {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Error : " + context.getString(AppResources.string.videotime_network_error));
            if (listener != null) {
                listener.onError(401);
            }
        }
    }


    @Override
    protected void onListenersRegistered() {
    }


    /**
     * The stopped id is only logged; the running flag is cleared and the extra listener is told.
     */
    @Override
    public void onLiveShowEnded(final String stoppedId) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "onLiveShowEnded, subscription id = " + stoppedId);
        isExternalOutputRunning = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (extraListener != null) {
                    extraListener.onLiveShowEnded();
                }
            }
        });

    }


    /**
     * Keeps the first id the set's iterator returns; an empty set changes nothing.
     */
    @Override
    public void onLiveShowStarted(final Set<String> streamSet) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "onLiveShowStarted, subscription id size = " + streamSet.size());
        if (streamSet.size() > 0) {
            for (String streamId : streamSet) {
                mSubscriptionId = streamId;
                isExternalOutputRunning = true;
                break; //only the first subscription id is kept
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (extraListener != null) {
                        extraListener.onLiveShowStarted();
                    }
                }
            });
        }
        
    }


    /**
     * Expects JSON whose "value" string is itself JSON with a "message" field, for example
     * {"value":"{\"message\":\"open-pad\"}"}. Text that is not JSON and starts with
     * "user_will_rejoin" is split on "-", and the second part is reported as the rejoining uid.
     */
    @Override
    public void onMessageReceived(String sender, String message, boolean isMe) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "onMessageReceived from " + sender + ", msg=" + message);
        try {
            String jsonText = new JSONObject(message).optString("value");
            final String msgType =new JSONObject(jsonText).optString("message");
            
            if (!TextUtils.isEmpty(msgType)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (msgType) {
                        case "open-pad": {
                            if (extraListener != null) {
                                extraListener.onEtherpadOpened();
                            }
                            break;
                        }
                        default: break;
                        }
                    }
                });
            }
          
        } catch (JSONException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(message) && message.startsWith("user_will_rejoin")) {
                String[] msgs = message.split("-");
                if (msgs.length >= 2) {
                    final String uid = msgs[1];
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("VideoConf", "RTCGroupCallManager", "onUserWillRejoin " + uid);
                            if (listener != null) {
                                listener.onGroupCallUserWillRejoin(uid);
                            }
                        }
                    });
                }
                
            }
        }
    }


    /**
     * Forwards the quality degree from the quality manager to the extra listener on the UI thread.
     */
    @Override
    public void onQualityDegreeReady(final int degree) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (extraListener != null) {
                    extraListener.onQualityUpdate(degree);
                }
            }
        });
    }


    @Override
    public void onRecordStarted(final String uid) { 
        LogUtil.d("VideoConf", "RTCGroupCallManager", "onRecordStarted by " + uid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordStarted(uid);
                }
            }
        });
    }








  /**
   * Acts only while CONNECTED. It stops stats, clears the shown streams, marks the state
   * DISCONNECTED and reports the disconnect. Then it reconnects unless the user left or
   * auto-reconnect is off, in which case the local stream is closed.
   */
  @Override
  public void onServerDisconnected() {
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onServerDisconnected lastStatus=" + mConnectStatus);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "onRoomDisconnected ConnectStatus=" + mConnectStatus);
        if (mConnectStatus == ConnectStatus.CONNECTED) {
          if (statsTimer != null) {// if disconnect however stat is running, clear it.
            statsTimer.cancel();
            statsTimer = null;
          }
          lastScreenStream = null;
          lastMixedStream = null;
          lastForwardStream = null;
          mConnectStatus = ConnectStatus.DISCONNECTED;
          mHasStartSelfVideo = false;
          if (listener != null) {
            LogUtil.d("VideoConf", "RTCGroupCallManager", "listener.onRoomDisconnected userAction="
                    + mIsUserDisconnect + ", cameraStatus=" + (useCamera && mCameraOpenStatus));
            listener.onRoomDisconnected(mIsUserDisconnect, useCamera && mCameraOpenStatus);
          }
          if (!mIsUserDisconnect && mEnableAutoReconnect) {
            if (extraListener != null) {
              extraListener.onQualityUpdate(0);
            }
            // A server-requested reconnect rejoins at once, skipping the network check.
            if (mServerReconnectRequest) {
              mServerReconnectRequest = false;
              joinRoom(null);//重连流程
            } else {
              // Type 0 means no network, so the rejoin waits for the next "network on" event.
              if (NetTypeUtils.GetNetType(context) == 0) {
                // no network
                LogUtil.d("VideoConf", "RTCGroupCallManager", "server disconnect and wait reconnect.");
                mWaitNetRecover = true;
              } else {
                networkCheckBeforeConnect();
                // The wait flag is also set after trying, so a later network change can retry if
                // this attempt did not join.
                mWaitNetRecover = true;
              }
            }
          } else {
            if (localStream != null) {
              localStream.close();
              localStream = null;
            }
          }
        }
      }
    });
  }


  @Override
  public void onStatusReported(String code, String scenario, String message, String event, String callId) {
    LogUtil.e("VideoConf", "RTCGroupCallManager", "Receive statusReport code=" + code + " scenario=" + scenario
        + " message=" + message + " event=" + event + " callId=" + callId);
  }


  /**
   * Files the new stream by kind and subscribes it unless the mode does not need it. Our own
   * forward stream is recorded and re-applies the current video on/off state instead of being
   * subscribed.
   */
  @Override
  public synchronized void onStreamAdded(final RemoteMediaStream stream) {
    if (bUserDenyUseMobile) {
      return;
    }
    boolean needSubscribe = true;
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamAdded: streamId = " + stream.getId() + ", from " + stream.getFrom());
    if (stream instanceof RemoteScreenStream) {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamAdded event: RemoteScreenStream");
      screenStreamLists.add(stream);
    } else if (stream instanceof RemoteMixedStream) {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamAdded event: RemoteMixedStream");
      mixedStreamLists.add(stream);
      // Mixed streams are not subscribed in only-forward mode or while showing a forward stream.
      if (mOnlyForwardMode || mGroupVideoType == GroupVideoType.FORWARD) {
        LogUtil.i("VideoConf", "RTCGroupCallManager", "onStreamAdded event: RemoteMixedStream no need to subscribe."
            + " Reason: mOnlyForwardMode=" + mOnlyForwardMode + ", mGroupVideoType=" + mGroupVideoType);
        needSubscribe = false;
      }
    } else {// forward stream
      if (!TextUtils.isEmpty(stream.getFrom()) && stream.getFrom().equals(mMyChannelId)) {//self forward stream
        LogUtil.i("VideoConf", "RTCGroupCallManager", "onStreamAdded self forward stream, ignore it");
        final String localStreamId = stream.getId();
        selfForwardStreamIdLists.add(stream.getId());
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (listener != null) {
              listener.onLocalStreamPublished(localStreamId);
            }
          }
        });
        if (isLocalVideoOn) {
          startVideo();
        } else {
          stopVideo();
        }
        return;
      }
      if (selfForwardStreamIdLists.contains(stream.getId())) {
        LogUtil.i("VideoConf", "RTCGroupCallManager", "onStreamAdded self history forward stream, ignore it");
        return;
      }
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamAdded event: RemoteForwardStream");
      forwardStreamLists.add(stream);
      String currentStreamUserName = "";//上一条流旗帜用户名
      if (lastForwardStream != null) {
        currentStreamUserName = getUserNameByChannelId(lastForwardStream.getFrom());
      }
      String sameUserUsername = getUserNameByChannelId(stream.getFrom());
      // A new stream from the user already shown is subscribed to replace the old one. Otherwise a
      // forward stream is subscribed only in FORWARD mode with no forward stream subscribed yet.
      if (mGroupVideoType == GroupVideoType.FORWARD
              && !TextUtils.isEmpty(currentStreamUserName)
              && !TextUtils.isEmpty(sameUserUsername)
              && currentStreamUserName.equals(sameUserUsername)) { //是同一个用户
        LogUtil.i("VideoConf", "RTCGroupCallManager", "onStreamAdded " + lastForwardStream.getFrom() + " update stream");
      } else if (mGroupVideoType != GroupVideoType.FORWARD
              || (subscribeState & SUBSCRIBLE_FORWARD_MASK) != 0) {
        LogUtil.i("VideoConf", "RTCGroupCallManager", "onStreamAdded event: RemoteForwardStream no need to subscribe."
            + " Reason: mGroupVideoType=" + mGroupVideoType + ", subscribeState=" + subscribeState);
        needSubscribe = false;
      }
    }
    if (needSubscribe) {
      subscribeStream(stream);
    }
  }


  @Override
  public void onStreamError(MediaStream stream, WebRtcException exception) {
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamError, streamId=" + (stream != null ? stream.getId() : "null"));
  }


  /**
   * Looks up the sender's name and device. It does nothing without a room and skips events from
   * this same user and device. It reports the change to the extra listener, and for video it swaps
   * between live frames and the forward background image.
   */
  @Override
  public void onStreamOnOff(RemoteMediaStream stream, String key) {
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamOnOff streamId=" + stream.getId());
    final String uid;
    String uid_status = "";
    String devId = "";
    String devId_status = "";
    String channelId = stream.getFrom();
    if (mRoom != null) {
      for (RoomParticipant user : mRoom.getRemoteUsers()) {
        if (user.getId().equals(channelId)) {
          uid_status = user.getName();
          devId_status = user.getDeviceId();
          break;
        }
      }
      uid = uid_status;
      devId = devId_status;
      if (uid.equals(mMyId) && !TextUtils.isEmpty(devId) && devId.equals(mDeviceId)) {// skip my own device
        return;
      }
    } else {
      return;
    }
    if ("video".equals(key)) {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamOnOff uid=" + uid + ", video_status=" + stream.isVideoEnabled());
      final boolean on = stream.isVideoEnabled();
      // When the shown forward stream's video comes back, its renderer statistics restart.
      if (on && lastForwardStream != null && lastForwardStream.getId().equals(stream.getId())) {
        if (bRenderSwitched) {
          if (localStreamRenderer != null) {
            localStreamRenderer.resetStatistics();
          }
        } else {
          if (forwardStreamRenderer != null) {
            forwardStreamRenderer.resetStatistics();
          }
        }
      }
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (extraListener != null) {
            extraListener.onStreamChanged(uid, on ? STREAM_CHANGE_VIDEO_ON : STREAM_CHANGE_VIDEO_OFF);
          }
        }
      });

      if (on) {
        if (bRenderSwitched) {
          if (localStreamRenderer != null) {
            localStreamRenderer.setDisableFrameRender(false);
          }
        } else {
          if (forwardStreamRenderer != null) {
            forwardStreamRenderer.setDisableFrameRender(false);
          }
        }
      } else {
        // When video goes off, the forward background is drawn in whichever renderer currently
        // shows the forward stream.
        if (bRenderSwitched) {
          drawLocalRenderNoFrameImage(mForwardRenderBgImageUri);
        } else {
          drawForwardRenderNoFrameImage(mForwardRenderBgImageUri);
        }
      }
    } else if ("audio".equals(key)) {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamOnOff uid=" + stream.getFrom() + ", audio_status=" + stream.isAudioEnabled());
      final boolean on = stream.isAudioEnabled();
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (extraListener != null) {
            extraListener.onStreamChanged(uid, on ? STREAM_CHANGE_AUDIO_ON : STREAM_CHANGE_AUDIO_OFF);
          }
        }
      });

    }
  }


  /**
   * Removes the stream from its list. The mode is recomputed only when the removed stream is the
   * one currently shown. Removing a screen stream always ends screen-share mode.
   */
  @Override
  public synchronized void onStreamRemoved(RemoteMediaStream stream) {
    if (bUserDenyUseMobile) {
      return;
    }
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamRemoved: streamId = " + stream.getId());
    if (stream instanceof RemoteScreenStream) {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamRemoved event: RemoteScreenStream");
      mShareScreenMode = false;
      // Removing while iterating works because the copy-on-write iterator reads a snapshot; every
      // entry with the same id is removed.
      for (RemoteMediaStream localStream : screenStreamLists) {// remove record
        if (localStream.getId().equals(stream.getId())) {
          screenStreamLists.remove(localStream);
        }
      }
      if (null != lastScreenStream
              && !TextUtils.isEmpty(stream.getId())
              && stream.getId().equals(lastScreenStream.getId())) {
        changeGroupVideoType(mRoomUserCount, mShareScreenMode);
      }
    } else if (stream instanceof RemoteMixedStream) {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamRemoved event: RemoteMixedStream");
      for (RemoteMediaStream localStream : mixedStreamLists) {// remove record
        if (localStream.getId().equals(stream.getId())) {
          mixedStreamLists.remove(localStream);
        }
      }
      if (null != lastMixedStream
              && !TextUtils.isEmpty(stream.getId())
              && stream.getId().equals(lastMixedStream.getId())) {
        changeGroupVideoType(mRoomUserCount, mShareScreenMode);
      }
    } else {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamRemoved event: RemoteForwardStream");
      for (RemoteMediaStream localStream : forwardStreamLists) {// remove record
        if (localStream.getId().equals(stream.getId())) {
          forwardStreamLists.remove(localStream);
        }
      }
      if (null != lastForwardStream
              && !TextUtils.isEmpty(stream.getId())
              && stream.getId().equals(lastForwardStream.getId())) {
        // The shown forward stream is detached and its bit cleared. The mode is set to NONE so
        // changeGroupVideoType runs again and can pick another forward stream.
        try {
          WoogeenSurfaceRenderer shownRenderer = bRenderSwitched ? localStreamRenderer : forwardStreamRenderer;
          if (shownRenderer != null) {
            lastForwardStream.detach(shownRenderer);
          }
        } catch (WebRtcIllegalArgumentException e) {
          e.printStackTrace();
        }
        lastForwardStream = null;
        subscribeState &= ~SUBSCRIBLE_FORWARD_MASK;
        mGroupVideoType = GroupVideoType.NONE;
        changeGroupVideoType(mRoomUserCount, mShareScreenMode);
      }
    }
  }


  /**
   * The count comes from the participant list when one is given, else from userCount, else from
   * the room's remote users. The joiner is added to history whatever its role, and the listener is
   * told unless it is our own device or the controller role.
   */
  @Override
  public void onUserJoined(final RoomParticipant participant, int userCount, List<RoomParticipant> participants) {
    if (bUserDenyUseMobile) {
      return;
    }
    historyUserLists.add(participant);
    if (userCount != 0) {
      mRoomUserCount = userCount; // save the roomUserCount value
    } else {
      mRoomUserCount = mRoom.getRemoteUsers().size();
    }

    if (participants != null && participants.size() > 0) {
      mRoomUserCount = getValidUserCounts(participants);
    }
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onUserJoined name=" + participant.getName() + ", role=" + participant.getRole()
        + ", userCount=" + mRoomUserCount);
    changeGroupVideoType(mRoomUserCount, mShareScreenMode);
    if (!"control_subscribe".equals((participant.getRole()))) {//控制服务器的不要显示
      final String uid = participant.getName();
      final String s_devId = participant.getDeviceId();
      if (uid.equals(mMyId) && !TextUtils.isEmpty(s_devId) && s_devId.equals(mDeviceId)) {// skip my own device
        return;
      }
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (!TextUtils.isEmpty(uid) && listener != null) {
            listener.onGroupCallUserJoined(uid);
          }
        }
      });
    }
  }


  /**
   * Uses the same counting rules as onUserJoined. When someone other than our own user leaves and
   * only one user remains, the listener also receives onRoomEmpty.
   */
  @Override
  public void onUserLeft(final RoomParticipant participant, int userCount, List<RoomParticipant> participants) {
    if (bUserDenyUseMobile) {
      return;
    }
    if (userCount != 0) {
      mRoomUserCount = userCount;
    } else {
      mRoomUserCount = mRoom.getRemoteUsers().size();
    }
    if (participants != null && participants.size() > 0) {
      mRoomUserCount = getValidUserCounts(participants);
    }
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onUserLeft name=" + participant.getName() + ", role=" + participant.getRole()
        + ", userCount=" + mRoomUserCount);
    changeGroupVideoType(mRoomUserCount, mShareScreenMode);
    if (!"control_subscribe".equals((participant.getRole()))) {// filter the controller
      final String uid = participant.getName();
      final String s_devId = participant.getDeviceId();
      if (uid.equals(mMyId) && !TextUtils.isEmpty(s_devId) && s_devId.equals(mDeviceId)) {// skip my own device
        return;
      }
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (!TextUtils.isEmpty(uid)) {
            if (listener != null) {
              listener.onGroupCallUserLeft(uid);
            }
            if ((!uid.equals(mMyId))
              || (uid.equals(mMyId) && !TextUtils.isEmpty(s_devId) && s_devId.equals(mDeviceId))
              ) {
              if (mRoomUserCount == 1) { // ONLY ME IN ROOM.
                LogUtil.d("VideoConf", "RTCGroupCallManager", "Room only has one person : ME.");
                if (listener != null) {
                  listener.onRoomEmpty();
                }
              }
            }
          }
        }
      });
    }
  }


  /**
   * Passes raw capture buffers straight to the extra listener on the audio thread; the parameters
   * are the bytes, bits per sample, sample rate, channel count and size.
   */
  @Override
  public void onWebRtcAudioRecordDataReady(byte[] bytes, int i, int i1, int i2, int i3) {
    if (null != extraListener) {
      extraListener.onGotRecordAudioData(bytes, i, i1, i2, i3);
    }
  }


  @Override
  public void onRecordStoped(final String error) {
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onRecordStoped by " + error);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onRecordStoped(error);
        }
      }
    });
  }


  public void registerExtraListener(ExtraListener extraListener) {
    this.extraListener = extraListener;
  }


  // ---------- Public Method ----------
  public void registerListener(Listener listener) {
    // Any signaling queued before registration is replayed now that a listener can receive it.
    this.listener = listener;
    fetchQueuedSipMessage();
  }


  public void reject(String userName) {
    reject(userName, null);
  }


  /**
   * Sends a deny to the named inviter; nothing is sent without a channel or with an empty name.
   */
  public void reject(String userName, final String sipSipInfoMsg) {
    LogUtil.d("VideoConf", "RTCGroupCallManager", "User choose reject.");
    sendDenyMessage(userName, sipSipInfoMsg);
  }


  /**
   * Passes the stored subscription id to MSG_REMOVE_OUTPUT as the output to remove.
   */
  public void removeExernalOutput() {
    Message msg = new Message();
    msg.what = MSG_REMOVE_OUTPUT;
    msg.obj = mSubscriptionId;
    roomHandler.sendMessage(msg);
  }


  /**
   * Clears the camera filter; the filter is held by the camera stream class, not by this manager.
   */
  public void removeFilter() {
    LocalCameraStream.removeFilter();
  }


  /**
   * 设置localrendercontainer
   */
  public void resetLocalRenderContainer(FrameLayout newContainer, int marginTop, int marginRight) {
    // A null container changes nothing. Otherwise the old container is emptied, the renderer keeps
    // its layout params with new top and right margins on the overlay layer, and it moves into the
    // new container.
    if (newContainer != null) {
      if (localRenderContainer != null) {
        localRenderContainer.removeAllViews();
        localRenderContainer = null;
      }
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localStreamRenderer.getLayoutParams();
      if (params == null) {
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      }
      params.topMargin = marginTop;
      params.rightMargin = marginRight;
      if (localStreamRenderer != null) {
        localStreamRenderer.setLayoutParams(params);
        localStreamRenderer.setZOrderMediaOverlay(true);
      }
      localRenderContainer = newContainer;
      if (localRenderContainer != null) {
        localRenderContainer.removeAllViews();
        localRenderContainer.addView(localStreamRenderer);
      }
    }
  }


    /**
     * Moves the mixed renderer into a new container as a square sized to the shorter screen side.
     */
    public void resetMixedRenderContainer(FrameLayout container) {
        if (container != null) {
            if (this.mixedRenderContainer != null) {
                this.mixedRenderContainer.removeAllViews();
                this.mixedRenderContainer = null;
            }

            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int min = screenHeight > screenWidth ? screenWidth : screenHeight;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(min,min);

            if (this.mixedStreamRenderer != null) {
                this.mixedStreamRenderer.setLayoutParams(params);
            }
            this.mixedRenderContainer = container;
            if (this.mixedRenderContainer != null) {
                this.mixedRenderContainer.removeAllViews();
                this.mixedRenderContainer.addView(this.mixedStreamRenderer);
            }
        }
    }



    /**
     * Sizes the mixed renderer to the shorter video side, centred; 640x360 gives a 360x360 view.
     */
    public void resetMixedRenderContainer(FrameLayout container,int videoWidth, int videoHeight) {
        if (container != null) {
            if (this.mixedRenderContainer != null) {
                this.mixedRenderContainer.removeAllViews();
                this.mixedRenderContainer = null;
            }

            int min = videoHeight > videoWidth ? videoWidth : videoHeight;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(min,min);
            params.gravity = Gravity.CENTER;
            if (this.mixedStreamRenderer != null) {
                this.mixedStreamRenderer.setLayoutParams(params);
            }
            this.mixedRenderContainer = container;
            if (this.mixedRenderContainer != null) {
                this.mixedRenderContainer.removeAllViews();
                this.mixedRenderContainer.addView(this.mixedStreamRenderer);
            }
        }
    }


    /**
     * Moves the screen renderer into a new container; a null container changes nothing.
     */
    public void resetScreenRenderContainer(FrameLayout container) {
        if(container != null) {
            if(this.screenRenderContainer != null){
                this.screenRenderContainer.removeAllViews();
                this.screenRenderContainer = null;
            }

            this.screenRenderContainer = container;
            if (this.screenRenderContainer != null) {
                this.screenRenderContainer.removeAllViews();
                this.screenRenderContainer.addView(this.remoteScreenRenderer);
            }
        }
    }


    /**
     * Forwards to sendCustomMessageInternal; null or empty recipients send nothing.
     */
    public void sendCustomMessage(String message, List<String> to) {
        sendCustomMessageInternal(message, to);
    }


    /**
     * Must be called before the local camera stream is created for the byte-buffer choice to
     * apply, since capture mode is read then.
     */
    public void setFilter(VideoFrameFilterInterface filter) {
        // filter type 102 works on byte buffers instead of textures
        if (filter != null && filter.filterType() == 102) {
            this.bCaptureToTexture = false;
            LogUtil.i("VideoConf", "RTCGroupCallManager", "VideoFrameFilterInterface use byte buffer, CaptureToTexture=" + this.bCaptureToTexture);
        }
        LocalCameraStream.setFilter(filter);
    }


    /**
     * Stored only; it takes effect the next time the forward video goes off or the views are
     * swapped.
     */
    public void setForwardRenderBgImage(Uri uri) {
        this.mForwardRenderBgImageUri = uri;
    }


    /**
     * Applies to whichever renderer currently shows the forward stream; later swaps keep using the
     * stored value.
     */
    public synchronized void setForwardRenderScaleType(int type) {
        this.forwardRenderScaleType = type;
        if (this.bRenderSwitched) {
            if (this.localStreamRenderer != null) {
                this.localStreamRenderer.setRenderScaleType(this.forwardRenderScaleType);
            }
        } else if (this.forwardStreamRenderer != null) {
            this.forwardStreamRenderer.setRenderScaleType(this.forwardRenderScaleType);
        }
    }


    public void setForwardTelveLiaOn(boolean isForwardTelveLiaOn) {
        setForwardTelveLiaOn(isForwardTelveLiaOn, true);
    }


    /**
     * With isForwardLarge, the value goes to the renderer showing the forward stream when views
     * are not swapped; otherwise it applies only after a swap. switchVideoViewInternal re-applies
     * it using the same rule.
     */
    public void setForwardTelveLiaOn(boolean isForwardTelveLiaOn, boolean isForwardLarge) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "setForwardTelveLiaOn telveLiaOn = " + isForwardTelveLiaOn);
        LogUtil.d("VideoConf", "RTCGroupCallManager", "setForwardTelveLiaOn isForwardLarge = " + isForwardLarge);
        LogUtil.d("VideoConf", "RTCGroupCallManager", "setForwardTelveLiaOn bRenderSwitched = " + bRenderSwitched);
        mForwardLarge = isForwardLarge;
        mForwardTelveLiaOn = isForwardTelveLiaOn;
        if (!bRenderSwitched) {
            if (mForwardLarge && forwardStreamRenderer != null) {
                forwardStreamRenderer.setTelveLiaOn(isForwardTelveLiaOn);
            }
        } else {
            if (mForwardLarge == false && localStreamRenderer != null) {
                localStreamRenderer.setTelveLiaOn(isForwardTelveLiaOn);
            }
        }
    }


    /**
     * Stored only; used the next time local video stops or the views are swapped.
     */
    public void setLocalRenderBgImage(Uri uri) {
        this.mLocalRenderBgImageUri = uri;
    }


    /**
     * Applies to whichever renderer currently shows local video.
     */
    public synchronized void setLocalRenderScaleType(int type) {
        this.localRenderScaleType = type;
        if (this.bRenderSwitched) {
            if (this.forwardStreamRenderer != null) {
                this.forwardStreamRenderer.setRenderScaleType(this.localRenderScaleType);
            }
        } else if (this.localStreamRenderer != null) {
            this.localStreamRenderer.setRenderScaleType(this.localRenderScaleType);
        }
    }


    /**
     * Ignored in auto-mirror mode. The requested value is stored and its negation is passed to the
     * texture encoder.
     */
    public void setLocalVideoEncodeMirror(boolean mirror) {
        if (this.mAutoMirror) {
            LogUtil.w("VideoConf", "RTCGroupCallManager", "Fail to setLocalVideoEncodeMirror, in auto mirror mode.");
            return;
        }
        this.mCustomEncodeMirror = mirror;
        CustomCapturerTextureHelper.setTextureEncodeMirror(!mirror);
    }


    /**
     * Ignored in auto-mirror mode; otherwise the local renderer receives the negation of the
     * requested value.
     */
    public void setLocalVideoPreviewMirror(boolean mirror) {
        if (this.mAutoMirror) {
            LogUtil.w("VideoConf", "RTCGroupCallManager", "Fail to setLocalVideoPreviewMirror, in auto mirror mode.");
        } else if (this.localStreamRenderer != null) {
            this.localStreamRenderer.setMirror(!mirror);
        }
    }


    public synchronized void setMixedRenderScaleType(int type) {
        this.mixRenderScaleType = type;
        if (this.mixedStreamRenderer != null) {
            this.mixedStreamRenderer.setRenderScaleType(this.mixRenderScaleType);
        }
    }


    public void setMixedTelveLiaOn(boolean isMixedTelveLiaOn) {
        if (this.mixedStreamRenderer != null) {
            this.mixedStreamRenderer.setTelveLiaOn(isMixedTelveLiaOn);
        }
    }


    /**
     * Both choices unlock the speakerphone lock after selecting the device.
     */
    public void setSpeakerphoneOn(boolean on) {
        if (this.audioManager != null) {
            if (on) {
                this.audioManager.selectAudioDevice(AudioManager2.AudioDevice.SPEAKER_PHONE);
                this.audioManager.setSpeakerphoneLock(false);
            } else {
                this.audioManager.selectAudioDevice(AudioManager2.AudioDevice.EARPIECE);
                this.audioManager.setSpeakerphoneLock(false);
            }
        }
    }


    public void setVideoOpenDelay(boolean delay) {
        this.mVideoOpenDelay = delay;
    }


    /**
     * Unmutes the microphone and queues resuming local audio in the room; the room step does
     * nothing when there is no local stream.
     */
    public void startAudio() {
        if (this.audioManager != null) {
            this.audioManager.setMicrophoneMute(false);
        }
        Message msg = new Message();
        msg.what = MSG_PLAY_LOCAL_AUDIO;
        this.roomHandler.sendMessage(msg);
    }


    /**
     * The callback is stored after the message is queued; the recorder result is posted to the UI
     * thread.
     */
    public void startRecord(RTCActionCallback<String> callback) {
        Message msg = new Message();
        msg.what = MSG_START_RECORD;
        this.roomHandler.sendMessage(msg);
        this.mRecordEventCallback = callback;
    }


    public void startRemoteAudio() {
        Message msg = new Message();
        msg.what = MSG_PLAY_REMOTE_AUDIO;
        this.roomHandler.sendMessage(msg);
    }


    /**
     * When connected, the room is asked to play local video and the renderers update when that
     * succeeds. Otherwise the stream is enabled directly on whichever renderer shows local video.
     */
    public void startVideo() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "startVideo: mConnectStatus = " + this.mConnectStatus);
        if (this.mConnectStatus == ConnectStatus.CONNECTED) {
            Message msg = new Message();
            msg.what = MSG_PLAY_LOCAL_VIDEO;
            this.roomHandler.sendMessage(msg);
        } else if (this.localStream != null) {
            this.localStream.enableVideo();
            this.isLocalVideoOn = true;
            if (this.bRenderSwitched) {
                this.forwardStreamRenderer.enableFrameRender();
            } else {
                this.localStreamRenderer.enableFrameRender();
            }
        }
    }


    public void stopAudio() {
        if (this.audioManager != null) {
            this.audioManager.setMicrophoneMute(true);
        }
        Message msg = new Message();
        msg.what = MSG_PAUSE_LOCAL_AUDIO;
        this.roomHandler.sendMessage(msg);
    }


    public void stopRecord(RTCActionCallback<String> callback) {
        Message msg = new Message();
        msg.what = MSG_STOP_RECORD;
        this.roomHandler.sendMessage(msg);
        this.mRecordEventCallback = callback;
    }


    public void stopRemoteAudio() {
        Message msg = new Message();
        msg.what = MSG_PAUSE_REMOTE_AUDIO;
        this.roomHandler.sendMessage(msg);
    }


    /**
     * When connected, the room pauses local video and the UI switches to the background when that
     * succeeds. Otherwise the stream is paused directly and the background is drawn in the
     * renderer showing local video.
     */
    public void stopVideo() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "stopVideo: mConnectStatus = " + this.mConnectStatus);
        if (this.mConnectStatus == ConnectStatus.CONNECTED) {
            Message msg = new Message();
            msg.what = MSG_PAUSE_LOCAL_VIDEO;
            this.roomHandler.sendMessage(msg);
        } else if (this.localStream != null) {
            this.localStream.disableVideo();
            this.isLocalVideoOn = false;
            LogUtil.d("VideoConf", "RTCGroupCallManager", "stopVideo: mLocalRenderBgImageUri = " + this.mLocalRenderBgImageUri + ", bRenderSwitched = " + this.bRenderSwitched);
            if (this.mLocalRenderBgImageUri != null) {
                if (this.bRenderSwitched) {
                    drawForwardRenderNoFrameImage(this.mLocalRenderBgImageUri);
                } else {
                    drawLocalRenderNoFrameImage(this.mLocalRenderBgImageUri);
                }
            }
        }
    }


    public void switchCamera() {
        switchCamera(null);
    }


    /**
     * pendingCameraOperation is set before any check runs and is cleared on every exit below.
     */
    public void switchCamera(final RTCActionCallback<Boolean> callback) {
        synchronized (this.pendingCameraOperationLock) {
            this.pendingCameraOperation = true;
        }
        if (this.localStream == null || !(this.localStream instanceof LocalCameraStream)) {
            LogUtil.d("VideoConf", "RTCGroupCallManager", "Fail to switchCamera : no local stream");
            synchronized (this.pendingCameraOperationLock) {
                this.pendingCameraOperation = false;
            }
            if (callback != null) {
                callback.onFailure("Camera not open");
                return;
            }
            return;
        }
        // On success the camera facing is stored and the preview mirror of the renderer showing
        // local video is updated. The encode mirror is off for auto mirror or the back camera;
        // otherwise it is the negation of mCustomEncodeMirror.
        LocalCameraStream.switchCamera(new ActionCallback<Boolean>() {
            public void onFailure(WebRtcException exception) {
                LogUtil.d("VideoConf", "RTCGroupCallManager", "Fail to switchCamera : " + exception.getMessage());
                exception.printStackTrace();
                synchronized (RTCGroupCallManager.this.pendingCameraOperationLock) {
                    RTCGroupCallManager.this.pendingCameraOperation = false;
                }
                if (callback != null) {
                    callback.onFailure(exception.getMessage());
                }
            }

            public void onSuccess(Boolean isFront) {
                LogUtil.d("VideoConf", "RTCGroupCallManager", "switchCamera: " + isFront);
                if (callback != null) {
                    callback.onSuccess(isFront);
                }
                synchronized (RTCGroupCallManager.this.pendingCameraOperationLock) {
                    RTCGroupCallManager.this.pendingCameraOperation = false;
                }
                RTCGroupCallManager.this.isFrontCamera = isFront.booleanValue();
                if (RTCGroupCallManager.this.bRenderSwitched) {
                    if (RTCGroupCallManager.this.forwardStreamRenderer != null) {
                        RTCGroupCallManager.this.forwardStreamRenderer.setMirror(RTCGroupCallManager.this.isFrontCamera);
                    }
                } else if (RTCGroupCallManager.this.localStreamRenderer != null) {
                    RTCGroupCallManager.this.localStreamRenderer.setMirror(RTCGroupCallManager.this.isFrontCamera);
                }
                if (RTCGroupCallManager.this.mAutoMirror || !RTCGroupCallManager.this.isFrontCamera) {
                    CustomCapturerTextureHelper.setTextureEncodeMirror(false);
                    return;
                }
                CustomCapturerTextureHelper.setTextureEncodeMirror(!RTCGroupCallManager.this.mCustomEncodeMirror);
            }
        });
    }


    public void switchVideoViews() {
        switchVideoViews(null);
    }



    /**
     * Rejected with "pending" while a swap runs. The swap itself runs on the render thread and
     * only in FORWARD mode; other modes fail with "wrong state".
     */
    public void switchVideoViews(final RTCActionCallback<Boolean> callback) {
        synchronized (this.pendingRenderSwitchLock) {
            if (this.pendingRenderSwitch) {
                if (callback != null) {
                    callback.onFailure("pending");
                }
                LogUtil.w("VideoConf", "RTCGroupCallManager", "Switch video views failed: pending.");
                return;
            }
        }

        if (this.mRenderThreadHandler != null) {
            this.mRenderThreadHandler.post(new Runnable() {
                public void run() {
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "switchVideoViews start.");
                    if (RTCGroupCallManager.this.mGroupVideoType == GroupVideoType.FORWARD) {
                        RTCGroupCallManager.this.switchVideoViewInternal(callback);
                    } else {
                        if (callback != null) {
                            callback.onFailure("wrong state");
                        }
                        LogUtil.w("VideoConf", "RTCGroupCallManager", "Switch video views failed: wrong video modes.");
                    }
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "switchVideoViews end.");
                }
            });
        }
    }


    /**
     * Clears both listeners; later callbacks are dropped by their null checks.
     */
    public void unregisterListener() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "unregisterListener");
        this.listener = null;
        this.extraListener = null;
    }


    /**
     * The zoom is clamped to 0..max before it is applied; nothing happens without a camera stream
     * or zoom support.
     */
    public void zoomLocalRenderer(int zoom) {
        if (this.localStream != null && (this.localStream instanceof LocalCameraStream)) {
            LogUtil.i("VideoConf", "RTCGroupCallManager", "zoom camera: " + zoom);
            if (zoom < 0) {
                zoom = 0;
            }
            Camera.Parameters parameter = LocalCameraStream.getCameraParameters();
            if (parameter != null && parameter.isZoomSupported()) {
                int maxZoom = getCameraMaxZoomFactor();
                if (zoom > maxZoom) {
                    zoom = maxZoom;
                }
                parameter.setZoom(zoom);
                LocalCameraStream.setCameraParameters(parameter);
            }
        }
    }


    /**
     * Keeps a running scale factor clamped to 1..3 and converts it to a zoom step of (factor - 1)
     * * 30.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector) {
            RTCGroupCallManager.this.mScaleFactor = RTCGroupCallManager.this.mScaleFactor * detector.getScaleFactor();
            RTCGroupCallManager.this.mScaleFactor = Math.max(0.1f, Math.min(RTCGroupCallManager.this.mScaleFactor, 5.0f));
            if (RTCGroupCallManager.this.mScaleFactor < 1.0f) {
                RTCGroupCallManager.this.mScaleFactor = 1.0f;
            } else if (RTCGroupCallManager.this.mScaleFactor > 3.0f) {
                RTCGroupCallManager.this.mScaleFactor = 3.0f;
            }
            // Zoom is applied only after the factor moves at least 0.2 from the last applied
            // value. From 1.0, a gesture scale of 1.25 gives 1.25, a change of 0.25, and zoom
            // (0.25 * 30) = 7.
            if (((double) Math.abs(RTCGroupCallManager.this.mScaleFactor - RTCGroupCallManager.this.mLastScaleFactor)) >= 0.2d) {
                RTCGroupCallManager.this.zoomLocalRenderer((int) ((RTCGroupCallManager.this.mScaleFactor - 1.0f) * 30));
                RTCGroupCallManager.this.mLastScaleFactor = RTCGroupCallManager.this.mScaleFactor;
            } else if (Math.abs(RTCGroupCallManager.this.mScaleFactor - 1.0f) < 1e-05 && detector.getScaleFactor() < 1.0f) {
                RTCGroupCallManager.this.mScaleFactor = 1.0f;
                RTCGroupCallManager.this.zoomLocalRenderer((int) ((RTCGroupCallManager.this.mScaleFactor - 1.0f) * 30));
                RTCGroupCallManager.this.mLastScaleFactor = RTCGroupCallManager.this.mScaleFactor;
            }
            RTCGroupCallManager.this.localStreamRenderer.invalidate();
            return true;
        }
    }



	/**
	 * Runs each MSG_* request on the room thread, so blocking token fetches and conference calls
	 * stay off the UI thread; results come back through callbacks that post UI work.
	 */
	private class RoomHandler extends Handler {

        RoomHandler(Looper looper) {
            super(looper);
        }

		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("VideoConf", "RTCGroupCallManager", "RoomHandler msg == " + msg.what);
			switch (msg.what) {
			case MSG_CREATE_TOKEN: // refresh token
				// Blocking token fetch; the result is only logged and stored for the next login.
				mEncodeToken = ReservedRoomService.getToken(context, mRoomId, mMyId, mDeviceId, true);
				LogUtil.d("VideoConf", "RTCGroupCallManager", "get token, empty = " + TextUtils.isEmpty(mEncodeToken));
				break;
			// Success marks the state DISCONNECTED on the UI thread. Failure closes the local
			// stream and reports the disconnect, with the camera open only if it was used and is
			// running.
			case MSG_ROOM_DISCONNECTED: // leave room
				mRoom.leave(new ActionCallback<Void>(){

					@Override
					public void onFailure(WebRtcException t) {
						t.printStackTrace();

						LogUtil.w("VideoConf", "RTCGroupCallManager", "leave room failed:"
								+ t.getMessage());
						runOnUiThread(new Runnable() {
							@Override public void run() {
								boolean cameraStatus = true;
								if (localStream != null) {
									localStream.close();
									localStream = null;
								}
								if (listener != null) {
									LogUtil.d("VideoConf", "RTCGroupCallManager", "listener.onRoomDisconnected cameraStatus="+(useCamera&&mCameraOpenStatus));
									if (!useCamera||!mCameraOpenStatus) {
										cameraStatus = false;
									}
									listener.onRoomDisconnected(mIsUserDisconnect, cameraStatus);
								}
							}
						});
					}

					@Override
					public void onSuccess(Void none) {
						LogUtil.d("VideoConf", "RTCGroupCallManager", "leave room success.");
						runOnUiThread(new Runnable() {
							@Override public void run() {
								mConnectStatus = ConnectStatus.DISCONNECTED;
								mHasStartSelfVideo = false;
							}
						});
					}

				});
				break;
			// Defaults are 300 max and 30 min bitrate, with the start rate at half the max. With
			// no overrides that gives start 150; with a max of 800 the start is 400. Audio is
			// capped at 64, and the codec is H264 when the device prefers it, else VP8.
			case MSG_PUBLISH: // publish local stream
				if (localStream != null) {
					PublishOptions opts = new PublishOptions();
					int videoMaxBitRate = 300;
					if (videoOutMaxBitrate!=0) {
						videoMaxBitRate = videoOutMaxBitrate;
					}
					int videoMinBitRate = 30;
					if (videoOutMinBitrate!=0) {
						videoMinBitRate = videoOutMinBitrate;
					}
					int videoStartBitRate = videoMaxBitRate/2;
					if (videoOutStartBitrate!=0) {
						videoStartBitRate = videoOutStartBitrate;
					}
					opts.setMaxBitrate(videoMaxBitRate);
					opts.setMinBitrate(videoMinBitRate);
					opts.setStartBitrate(videoStartBitRate);
					opts.setMaxAudioBitrate(64);
					String videoCodec = MediaInfoUtils.getGroupEncoderCodecName(context);
					if (videoCodec.equals("H264")) {
						opts.setVideoCodec(MediaCodec.VideoCodec.H264);
					}
					else {
						opts.setVideoCodec(MediaCodec.VideoCodec.VP8);
					}
					LogUtil.d("VideoConf", "RTCGroupCallManager", "Publish rotate="+mCustomCameraRotate);
					opts.setCustomRotate(mCustomCameraRotate);
					mRoom.publish(localStream, opts, new ActionCallback<Void>() {
						@Override
						public void onFailure(WebRtcException t) {
							LogUtil.w("VideoConf", "RTCGroupCallManager", "onStreamPublish failed:"+t.getMessage());
							// A publish error caused by leaving the conference sends no error
							// pingback.
							if (t.getMessage()!=null&&!t.getMessage().startsWith("Left conference before")) {
								groupPingBack.sendErrorPingBack(NetTypeUtils.GetNetType(context),callStartedTimeMs,callConnectingTimeMs,mMyId,NetTypeUtils.getNetDetail(context),"205");
							}
							t.printStackTrace();
						}

						@Override
						public void onSuccess(Void arg0) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamPublished");
							runOnUiThread(new Runnable() {
								@Override public void run() {
									enableStatsEvents(true, 1000);
									if (mRoomEventCallback != null) {
										mRoomEventCallback.onPublishSuccess();
									}
								}
							});
							groupPingBack.sendPublishPingBack(NetTypeUtils.GetNetType(context),callStartedTimeMs,callConnectingTimeMs,mMyId,NetTypeUtils.getNetDetail(context));
						}
					});
					break;
				}
				// Without a local stream nothing is published, and the return skips
				// super.handleMessage for this message.
				return;
			case MSG_LOGIN: // join room
				// A missing token is fetched here. If it is still empty, error 301 and pingback
				// "202" are reported and the join is abandoned.
				if (TextUtils.isEmpty(mEncodeToken)) {
					LogUtil.d("VideoConf", "RTCGroupCallManager", "token is empty");
					mEncodeToken = ReservedRoomService.getToken(context, mRoomId, mMyId, mDeviceId, true);
					LogUtil.d("VideoConf", "RTCGroupCallManager", "get token, empty = " + TextUtils.isEmpty(mEncodeToken));
					if (TextUtils.isEmpty(mEncodeToken)) {
						runOnUiThread(new Runnable() {
							@Override public void run() {
								LogUtil.e("VideoConf", "RTCGroupCallManager", "Error : 105");
								if (listener != null) {
									listener.onError(301);
								}
								groupPingBack.sendErrorPingBack(NetTypeUtils.GetNetType(context),callStartedTimeMs,callConnectingTimeMs,mMyId,NetTypeUtils.getNetDetail(context),"202");
							}
						});
						return;
					}
				}else {
					LogUtil.d("VideoConf", "RTCGroupCallManager", "original token exists");
				}
					
				// The local stream is created on the room thread when the constructor did not
				// create it.
				if (localStream == null) {
					initLocalStream();
				}
				
				
				mRoom.join(mEncodeToken, new ActionCallback<RoomParticipant>() {
					
					@Override
					public void onFailure(WebRtcException t) {
						LogUtil.e("VideoConf", "RTCGroupCallManager", "join failure: " + t.getMessage());
						mEncodeToken = null;
						runOnUiThread(new Runnable() {
							@Override public void run() {
								LogUtil.e("VideoConf", "RTCGroupCallManager", "Error : 106");
								if (listener != null) {
									listener.onError(301);
								}
								groupPingBack.sendErrorPingBack(NetTypeUtils.GetNetType(context),callStartedTimeMs,callConnectingTimeMs,mMyId,NetTypeUtils.getNetDetail(context),"203");
							}
						});
					}
	
					@Override
					public void onSuccess(RoomParticipant self) {
						// If the user left while joining, the join is undone at once instead of
						// going on.
						if (mIsUserDisconnect) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "User already disconnect, redo leave");
							leaveRoom(true);
						}else {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "My channel Id: " + self.getId());
							mMyChannelId = self.getId();
							mConnectStatus = ConnectStatus.CONNECTED;
							mEncodeToken = null;

							// After a mobile data refusal only the join callback runs, which
							// leaves the room.
							if (bUserDenyUseMobile) {
								if (mRoomEventCallback!=null) {
									mRoomEventCallback.onJoinSuccess();
								}
							}else {
								if (mRoom.getRemoteUsers()!=null) {
									for(RoomParticipant roomParticipant:mRoom.getRemoteUsers()){
										historyUserLists.add(roomParticipant);
									}
								}

								// Counts valid remote users and picks the first view mode before
								// telling the listener the room is connected.
								mRoomUserCount = getValidUserCounts(mRoom.getRemoteUsers());
								LogUtil.d("VideoConf", "RTCGroupCallManager", "join success, userCount "+mRoomUserCount);
								changeGroupVideoType(mRoomUserCount, mShareScreenMode);
								audioManager.setAudioEnabled(true);
								runOnUiThread(new Runnable() {
									@Override public void run() {
										if (listener != null) {
											listener.onRoomConnected();
										}
										if (mRoomEventCallback!=null) {
											mRoomEventCallback.onJoinSuccess();
										}

										// Publishing starts after the listener and join callback
										// have run on the UI thread.
										startSelfVideo();
									}
								});

								// When a mapping listener is configured, the room id is turned
								// into a session id and type, and the extra listener receives
								// them.
								if (RTCConfig.getInstance().getConfIdMappingListener()!=null) {
									RTCConfig.getInstance().getConfIdMappingListener().onRoomIdTransfUniqueId(mRoomId, mIsAudioOnly,
											String.valueOf(mRoomType), new RTCActionCallback<SessionIDEntity>() {
												@Override public void onFailure(String errorMsg) {
													LogUtil.e("VideoConf", "RTCGroupCallManager", "Get session ID failed: "+errorMsg);
												}

												@Override public void onSuccess(SessionIDEntity sessionIDEntity) {
													mSessionId = (sessionIDEntity.getSessionId());
													mRoomType = (sessionIDEntity.getSessionType());
													LogUtil.d("VideoConf", "RTCGroupCallManager", "Get sessionID = "+mSessionId+" sessionType = "+mRoomType);
													runOnUiThread(new Runnable() {
														@Override public void run() {
															if (extraListener!=null) {
																extraListener.onGotSessionId(mSessionId,mRoomType);
															}
														}
													});
												}
											});
								}
							}
						}
					}
				});
				break;
			case MSG_SUBSCRIBE: // subscribe remote stream
				// Audio is always requested; video is requested unless the call is audio-only.
				SubscribeOptions subcriptionOption = new SubscribeOptions();
				subcriptionOption.setAudioEnabled(true);
				subcriptionOption.setVideoEnabled(!mIsAudioOnly);
				String videoCodec = MediaInfoUtils.getGroupDecoderCodecName(context);
				if (videoCodec.equals("H264")) {
					subcriptionOption.setVideoCodec(MediaCodec.VideoCodec.H264);
				} else {
					subcriptionOption.setVideoCodec(MediaCodec.VideoCodec.VP8);
				}
				final RemoteMediaStream remoteStream = (RemoteMediaStream)msg.obj;
				int width = MediaInfoUtils.getGroupDecoderWidth(context);
				int height = MediaInfoUtils.getGroupDecoderHeight(context);
				// For a mixed stream that lists layouts, the decoder size is requested, unless
				// audio-only, by passing the decoder height and then the width to setResolution.
				if (remoteStream instanceof RemoteMixedStream) {
					RemoteMixedStream mixedStream = (RemoteMixedStream)remoteStream;
					List<Hashtable<String, Integer>> list = mixedStream.getLayouts();
					if (list.size()!=0) {
						for (int i = 0; i < list.size(); i++) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "SupportedResolutions["+i+"] width = "+list.get(i).get("width")+" height = "+list.get(i).get("height"));
						}
						if (!mIsAudioOnly) {
							subcriptionOption.setResolution(height, width);
							LogUtil.d("VideoConf", "RTCGroupCallManager", "Require Resolutions width = "+width+" height = "+height);
						}
					}
				}
				groupPingBack.markSubscribeStart();
				LogUtil.d("VideoConf", "RTCGroupCallManager", "Subscribe Stream streamId="+ remoteStream.getId());
				mRoom.subscribe(remoteStream, subcriptionOption,
						new ActionCallback<RemoteMediaStream>() {

							@Override
							public void onFailure(WebRtcException t) {
								LogUtil.w("VideoConf", "RTCGroupCallManager", "onStreamSubscribe failed streamId="+ remoteStream.getId()+", err="+t.getMessage());
								if (t.getMessage()!=null&&!t.getMessage().startsWith("Left conference before")&&!t.getMessage().startsWith("Stream is in subscribing")) {
									groupPingBack.sendErrorPingBack(NetTypeUtils.GetNetType(context),callStartedTimeMs,callConnectingTimeMs,mMyId,NetTypeUtils.getNetDetail(context),"204");
								}
								t.printStackTrace();
							}

							@Override
							public void onSuccess(RemoteMediaStream remoteStream) {
								LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamSubscribed streamId="+ remoteStream.getId());
								try {
									// A stream whose id equals the local stream's id is ignored.
									if (localStream == null
											|| !remoteStream.getId().equals(localStream.getId())) {
										// 1 = mixed stream, 2 = forward stream, 3 = screen stream
										int finalType = 0;
										if (remoteStream instanceof RemoteMixedStream) {
											LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamSubscribed RemoteMixedStream");
											lastMixedStream = remoteStream;
											if (mixedStreamRenderer != null) {
												mixedStreamRenderer.resetStatistics();
												lastMixedStream.attach(mixedStreamRenderer);
											}
											finalType = STREAM_TYPE_MIXED_STREAM;
											subscribeState |= SUBSCRIBLE_MIX_MASK;
										} else if (remoteStream instanceof RemoteScreenStream) {
											
											LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamSubscribed RemoteScreenStream");
											mShareScreenMode = true;
											lastScreenStream = remoteStream;
											if (remoteScreenRenderer != null) {
												remoteScreenRenderer.resetStatistics();
												lastScreenStream.attach(remoteScreenRenderer);
											}
											finalType = STREAM_TYPE_SCREEN_STREAM;
											subscribeState |= SUBSCRIBLE_SCREEN_MASK;
											// A subscribed screen stream turns screen-share mode
											// on and recomputes the view mode, which then switches
											// to SCREEN.
											changeGroupVideoType(mRoomUserCount, mShareScreenMode);
										}else {
											LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamSubscribed ForwardStream");
											lastForwardStream = remoteStream;
											if (bRenderSwitched) {
												if (localStreamRenderer != null) {
													localStreamRenderer.resetStatistics();
													lastForwardStream.attach(localStreamRenderer);
												}
											} else {
												if (forwardStreamRenderer != null) {
													forwardStreamRenderer.resetStatistics();
													lastForwardStream.attach(forwardStreamRenderer);
												}
											}
											finalType = STREAM_TYPE_FORWARD_STREAM;
											subscribeState |= SUBSCRIBLE_FORWARD_MASK;
										}
										LogUtil.d("VideoConf", "RTCGroupCallManager", "Remote stream is attached to a view.");
										final int finalType2 = finalType;
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												if (listener != null) {
													listener.onRemoteStreamSubscribed(remoteStream.getId(), finalType2);
												}
												// The switch runs only when the subscribed kind
												// still fits the current mode; a mixed stream fits
												// MIXED or SELF. A stale result is logged and leaves
												// the view as it is.
												if (finalType2 == STREAM_TYPE_MIXED_STREAM && (mGroupVideoType == GroupVideoType.MIXED||mGroupVideoType == GroupVideoType.SELF)) {
													
												}else if (finalType2 == STREAM_TYPE_FORWARD_STREAM && mGroupVideoType == GroupVideoType.FORWARD) {
													
												}
												else if ((finalType2 == STREAM_TYPE_SCREEN_STREAM && mGroupVideoType == GroupVideoType.SCREEN)) {
													
												}else {
													LogUtil.w("VideoConf", "RTCGroupCallManager", "onStreamSubscribed stream type has changed, "+finalType2+"->"+mGroupVideoType);
													return;
												}
												switch (mGroupVideoType) {
												case FORWARD:
													switchToForwardMode();
													break;
		
												case MIXED:
													switchToMixedMode();
													break;
		
												case SELF:
													switchToSelfMode();
													break;
		
												case SCREEN:
													switchToScreenMode();
													break;
		
												default:
													break;
												}
											}
										});
										
										groupPingBack.sendSubscribePingBack(NetTypeUtils.GetNetType(context),callStartedTimeMs,callConnectingTimeMs,System.currentTimeMillis(),mMyId,NetTypeUtils.getNetDetail(context));
									}
								} catch (WebRtcException e) {
									e.printStackTrace();
								}
							}
						});
				break;
			// On success the matching renderer is detached, the last*Stream field is nulled and
			// its mask bit cleared.
			case MSG_UNSUBSCRIBE: // unsubscribe remote stream
				final RemoteMediaStream webStream2 = (RemoteMediaStream)msg.obj;
				LogUtil.d("VideoConf", "RTCGroupCallManager", "UnSubscribe Stream streamId="+ webStream2.getId());
				mRoom.unsubscribe(webStream2, new ActionCallback<java.lang.Void>() {

					@Override
					public void onFailure(WebRtcException t) {
						LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamUnSubscribed failed streamId="+ webStream2.getId()+", err="+t.getMessage());
						t.printStackTrace();
					}

					@Override
					public void onSuccess(Void none) {
						LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamUnSubscribed streamId="+ webStream2.getId());
						try {
							if (webStream2 instanceof RemoteScreenStream) {
								LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamUnSubscribed RemoteScreenStream");
								if (remoteScreenRenderer != null) {
									lastScreenStream.detach(remoteScreenRenderer);
								}
								lastScreenStream = null;
								subscribeState &= ~SUBSCRIBLE_SCREEN_MASK;
							}
							else if (webStream2 instanceof RemoteMixedStream) {
								LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamUnSubscribed RemoteMixedStream");
								if (mixedStreamRenderer != null) {
									lastMixedStream.detach(mixedStreamRenderer);
								}
								lastMixedStream = null;
								subscribeState &= ~SUBSCRIBLE_MIX_MASK;
							}else {
								LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamUnSubscribed ForwardStream");
								if (bRenderSwitched) {
									if (localStreamRenderer != null) {
										lastForwardStream.detach(localStreamRenderer);
									}
								} else {
									if (forwardStreamRenderer != null) {
										lastForwardStream.detach(forwardStreamRenderer);
									}
								}
								lastForwardStream = null;
								subscribeState &= ~SUBSCRIBLE_FORWARD_MASK;
							}
						} catch (WebRtcIllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			// On success the local stream is closed and dropped, so a later login creates a new
			// one.
			case MSG_UNPUBLISH: // unpublish local stream
				if (localStream != null) {
					mRoom.unpublish(localStream,
							new ActionCallback<java.lang.Void>() {

								@Override
								public void onFailure(WebRtcException t) {
									LogUtil.w("VideoConf", "RTCGroupCallManager", "onStreamUnPublished failed:"+t.getMessage());
									runOnUiThread(new Runnable() {
										@Override public void run() {
										}
									});
								}

								@Override
								public void onSuccess(Void none) {
									LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamUnPublished");
									localStream.close();
									localStream = null;
								}
							});
				}
				break;
			case MSG_REMOVE_OUTPUT: // remove output
				String rtspoutURL = (String)msg.obj;
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_REMOVE_OUTPUT url = "+rtspoutURL);
				mRoom.removeExternalOutput(rtspoutURL, new ActionCallback<Void>() {
					@Override
					public void onFailure(WebRtcException t0) {}
					@Override
					public void onSuccess(Void v0) {
						runOnUiThread(new Runnable() {
							@Override public void run() {
								if (listener != null) {
									listener.onOutputStreamRemoved();
								}
							}
						});
					}
				});
				break;

			// Output is added only when a mixed stream is known, with the current time in
			// milliseconds as its call id; failures are silently dropped.
			case MSG_ADD_OUTPUT: // add output
				final String rtspUrl = (String)msg.obj;
				if (mixedStreamLists!=null&&mixedStreamLists.size()>0&&mixedStreamLists.get(0)!=null) {
					LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_ADD_OUTPUT url = "+rtspUrl+" streamId = "+mixedStreamLists.get(0).getId());
					ExternalOutputOptions rtspOption = new ExternalOutputOptions();
					rtspOption.setCallId(String.valueOf(System.currentTimeMillis()));
					mRoom.addExternalOutput(rtspUrl, rtspOption,
							new ActionCallback<ExternalOutput>() {
								@Override
								public void onFailure(WebRtcException t0) {}
								@Override
								public void onSuccess(ExternalOutput rtspOption) {
									LogUtil.d("VideoConf", "RTCGroupCallManager", "StartRtspOut succeed: "+rtspOption.getUrl());
									mSubscriptionId = rtspOption.getSubscriptionId();
									runOnUiThread(new Runnable() {
										@Override public void run() {
											if (listener != null) {
												listener.onOutputStreamAdded();
											}
										}
									});
								}
							});
				}
				break;

			// After the room pauses our video, the stream is disabled and the renderer showing
			// local video either hides, in automatic render control with no background image, or
			// draws the background image.
			case MSG_PAUSE_LOCAL_VIDEO: // pause local video
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_PAUSE_LOCAL_VIDEO pause local video");
				mRoom.pauseVideo(localStream, new ActionCallback<Void>() {
					
					@Override
					public void onSuccess(Void arg0) {
						LogUtil.d("VideoConf", "RTCGroupCallManager", "pause local video succeed.");
						if (localStream!=null) {
							localStream.disableVideo();
						}

						isLocalVideoOn = false;

						runOnUiThread(new Runnable() {
							@Override public void run() {
								if(mGroupVideoType == GroupVideoType.FORWARD) {
									if(bRenderSwitched) {
										if (mLocalRenderBgImageUri ==null) {
											if (forwardStreamRenderer!=null&&mAutoRenderControl) {
												forwardStreamRenderer.setVisibility(View.GONE);
											}
										} else {
											drawForwardRenderNoFrameImage(mLocalRenderBgImageUri);
										}
									} else {
										if (mLocalRenderBgImageUri ==null) {
											if (localStreamRenderer!=null&&mAutoRenderControl) {
												localStreamRenderer.setVisibility(View.GONE);
											}
										} else {
											drawLocalRenderNoFrameImage(mLocalRenderBgImageUri);
										}
									}
								} else {
									if (mLocalRenderBgImageUri !=null) {
										drawLocalRenderNoFrameImage(mLocalRenderBgImageUri);
									}
								}
							}
						});
					}
					
					@Override
					public void onFailure(WebRtcException e) {
						LogUtil.w("VideoConf", "RTCGroupCallManager", "pause local video failed:"+e.getMessage());
						
					}
				});
				break;
				
			// After the room plays our video, the renderer showing local video resumes frame
			// rendering and is made visible when render control is automatic and the mode is
			// FORWARD.
			case MSG_PLAY_LOCAL_VIDEO: // play local video
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_PLAY_LOCAL_VIDEO play local video");
				mRoom.playVideo(localStream, new ActionCallback<Void>() {
					
					@Override
					public void onSuccess(Void arg0) {
						LogUtil.d("VideoConf", "RTCGroupCallManager", "play local video succeed.");

						if (localStream!=null) {
							localStream.enableVideo();
						}

						isLocalVideoOn = true;
						runOnUiThread(new Runnable() {
							@Override public void run() {
								if(mGroupVideoType == GroupVideoType.FORWARD) {
									if(bRenderSwitched) {
										if (forwardStreamRenderer!=null){
											if (mAutoRenderControl) {
												forwardStreamRenderer.setVisibility(View.VISIBLE);
											}
											forwardStreamRenderer.enableFrameRender();
										}
									}
									else {
										if (localStreamRenderer != null){
											if (mAutoRenderControl) {
												localStreamRenderer.setVisibility(View.VISIBLE);
											}
											localStreamRenderer.enableFrameRender();
										}
									}
								}else {
									if (localStreamRenderer != null){
										localStreamRenderer.enableFrameRender();
									}
								}
							}
						});
					}
					
					@Override
					public void onFailure(WebRtcException e) {
						LogUtil.w("VideoConf", "RTCGroupCallManager", "play local video failed:"+e.getMessage());
						
					}
				});
				break;
			// The recorder id is kept for stopRecord and passed to the stored callback.
			case MSG_START_RECORD: // start record
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_START_RECORD");
				mRoom.startRecorder(new ActionCallback<RecorderResult>() 
                {
                    @Override
                    public void onSuccess(RecorderResult option) 
                    {
                        mRecorderId = option.getRecorderId();
                        LogUtil.d("VideoConf", "RTCGroupCallManager", "startRecorder success, recordId = " + mRecorderId);
                        runOnUiThread(new Runnable() {
							@Override public void run() {
								if(mRecordEventCallback != null)
									mRecordEventCallback.onSuccess(mRecorderId);
							}
						});
                    }
                    @Override
                    public void onFailure(WebRtcException e) 
                    {
                        LogUtil.d("VideoConf", "RTCGroupCallManager", "startRecorder failed:" + e.getMessage());
                        runOnUiThread(new Runnable() {
							@Override public void run() {
								if(mRecordEventCallback != null)
									mRecordEventCallback.onFailure(e.getMessage());
							}
						});
                    }
                });
				break;
			case MSG_STOP_RECORD: // stop record
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_STOP_RECORD");
				// Without a recorder id the stored callback fails with "no record" and nothing is
				// sent.
				if(!TextUtils.isEmpty(mRecorderId))
				{
					RecorderOptions opts = new RecorderOptions();
					opts.setRecorderId(mRecorderId);
					mRoom.stopRecorder(opts, new ActionCallback<RecorderResult>() 
					{
						@Override
						public void onSuccess(RecorderResult option) 
						{
							LogUtil.d("VideoConf", "RTCGroupCallManager", "stopRecorder success");
							runOnUiThread(new Runnable() {
								@Override public void run() {
									if(mRecordEventCallback != null)
										mRecordEventCallback.onSuccess(mRecorderId);
								}
							});
						}
						@Override
						public void onFailure(WebRtcException e) 
						{
							LogUtil.d("VideoConf", "RTCGroupCallManager", "stopRecorder failed:" + e.getMessage());
							runOnUiThread(new Runnable() {
								@Override public void run() {
									if(mRecordEventCallback != null)
										mRecordEventCallback.onFailure(e.getMessage());
								}
							});
						}
					});
				}
				else
				{
					LogUtil.d("VideoConf", "RTCGroupCallManager", "RecorderId is null");
					runOnUiThread(new Runnable() {
						@Override public void run() {
							if(mRecordEventCallback != null)
								mRecordEventCallback.onFailure("no record");
						}
					});
				}				
				break;
			// Remote audio is paused and resumed only through the mixed stream; with no mixed
			// stream subscribed these messages do nothing.
			case MSG_PAUSE_REMOTE_AUDIO: // pause remote audio
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_PAUSE_REMOTE_AUDIO");
				if(lastMixedStream != null)
				{
					mRoom.pauseAudio(lastMixedStream, new ActionCallback<Void>() {

						@Override
						public void onFailure(WebRtcException e) {
							LogUtil.e("VideoConf", "RTCGroupCallManager", "pause remote audio failed:" + e.getMessage());
						}

						@Override
						public void onSuccess(Void arg0) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "pause remote audio success.");
						}
					});
				}
				break;
			case MSG_PLAY_REMOTE_AUDIO: // play remote audio
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_PLAY_REMOTE_AUDIO");
				if(lastMixedStream != null)
				{
					mRoom.playAudio(lastMixedStream, new ActionCallback<Void>() {

						@Override
						public void onFailure(WebRtcException e) {
							LogUtil.e("VideoConf", "RTCGroupCallManager", "play remote audio failed:" + e.getMessage());
						}

						@Override
						public void onSuccess(Void arg0) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "play remote audio success.");
						}
					});
				}
				break;
			// Local audio pause and play act on the published local stream; the microphone mute
			// itself is set in stopAudio and startAudio.
			case MSG_PAUSE_LOCAL_AUDIO: // pause local audio
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_PAUSE_LOCAL_AUDIO");
				if(localStream != null)
				{
					mRoom.pauseAudio(localStream, new ActionCallback<Void>() {

						@Override
						public void onFailure(WebRtcException e) {
							LogUtil.e("VideoConf", "RTCGroupCallManager", "pause local audio failed:" + e.getMessage());
						}

						@Override
						public void onSuccess(Void arg0) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "pause local audio success.");
						}
					});
				}
				break;
			case MSG_PLAY_LOCAL_AUDIO: // play local audio
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_PLAY_LOCAL_AUDIO");
				if(localStream != null)
				{
					mRoom.playAudio(localStream, new ActionCallback<Void>() {

						@Override
						public void onFailure(WebRtcException e) {
							LogUtil.e("VideoConf", "RTCGroupCallManager", "play local audio failed:" + e.getMessage());
						}

						@Override
						public void onSuccess(Void arg0) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "play local audio success.");
						}
					});
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}


	/**
	 * Main callbacks. Apart from a few raised directly on the room or caller thread, such as
	 * onSwitchTo* from the handlers, they are posted to the UI thread.
	 */
	public interface Listener {
		void onBusy(String userId);

		void onCameraClosed(boolean closed);

		void onConnectionStatus(ConnectionStats stats, boolean connected);

		void onCustomMessageReceived(String from, String content);

		void onError(int errorCode);

		void onFirstFrameAvailable(int streamType);

		void onFirstFrameRendered(int streamType);

		void onGroupCallAccepted(String roomId, String userId);

		void onGroupCallCancel(String roomId, String userId);

		void onGroupCallRejected(String roomId, String userId);

		void onGroupCallRequestFailure(String userId, int errorCode);

		void onGroupCallUserByeSelf();

		void onGroupCallUserJoined(String userId);

		void onGroupCallUserLeft(String userId);

		void onGroupCallUserWillRejoin(String userId);

		void onGroupCallUsingMobileData(int state, UserCallback callback);

		void onLocalStreamPublished(String streamId);

		void onOutputStreamAdded();

		void onOutputStreamRemoved();

		void onRecordStarted(String recordId);

		void onRecordStoped(String recordId);

		void onRemoteHandle();

		void onRemoteStreamSubscribed(String streamId, int streamType);

		void onRoomConnected();

		void onRoomDisconnected(boolean userDisconnect, boolean cameraOpen);

		void onRoomEmpty();

		void onSwitchToForwardMode();

		void onSwitchToMixedMode();

		void onSwitchToScreenMode();

		void onSwitchToSelfMode();
	}
}
