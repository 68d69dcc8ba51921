package com.renvaza.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.client.android.app.R;
import com.renvaza.b.QualityDegreeManager;
import com.renvaza.d.GroupPingBack;
import com.renvaza.e.GroupDataLogger;
import com.renvaza.k.MediaInfoUtils;
import com.renvaza.utils.Cons;
import com.renvaza.utils.NetTypeUtils;
import com.intel.webrtc.signaling.a_2;
import com.intel.webrtc.signaling.o;
import com.intel.webrtc.base.ConnectionStats;
import com.intel.webrtc.base.VideoFrameGeneratorInterface;
import com.intel.webrtc.base.i;
import com.intel.webrtc.base.q;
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

public class RTCGroupCallManager extends RTCBaseManager implements QualityDegreeManager.ConferenceEventListener,
        a_2.a_3, WebRtcAudioRecord.WebRtcAudioRecordDataCallback {

    private final static String TAG = "VideoConf";
    private final static String SUB_TAG = "RTCGroupCallManager";

    private EglBase rootEglBase;
    private a_2 mRoom;

    private Map<String, String> extraInfo;
    private i localStream;
    private q lastMixedStream;
    private q lastForwardStream;
    private q lastScreenStream;

    private boolean isCallSelf;
    private Set<String> inviteMembers = new HashSet<String>();
    private List<q> forwardStreamLists = new CopyOnWriteArrayList<q>();
    private List<q> screenStreamLists = new CopyOnWriteArrayList<q>();
    private List<q> mixedStreamLists = new CopyOnWriteArrayList<q>();
    private List<String> selfForwardStreamIdLists = new CopyOnWriteArrayList<>();
    private List<o> historyUserLists = new CopyOnWriteArrayList<>();
    /**
     * Each mask bit marks one subscription kind, mixed, forward or screen, so subscribeState can
     * hold any combination.
     */
    private final int MIXED_SUB_MASK = 0x0001;
    private final int FORARD_SUB_MASK = 0x0010;
    private final int SCREEN_SUB_MASK = 0x0100;
    private int subscribeState = 0;

    private String mSessionId;
    private int mRoomUserCount;
    private String mEncodeToken;

    public static final int STREAM_TYPE_LOCAL_STREAM = 0;
    public static final int STREAM_TYPE_MIXED_STREAM = 1;
    public static final int STREAM_TYPE_FORWARD_STREAM = 2;
    public static final int STREAM_TYPE_SCREEN_STREAM = 3;

    public static final int STREAM_CHANGE_VIDEO_ON = 0;
    public static final int STREAM_CHANGE_VIDEO_OFF = 1;
    public static final int STREAM_CHANGE_AUDIO_ON = 2;
    public static final int STREAM_CHANGE_AUDIO_OFF = 3;

    private int renderZorderType = 0;

    private int localBackgroundColor = 0;
    private int forwardBackgroundColor = 0;
    private int mixedBackgroundColor = 0;
    private int remoteBackgroundColor = 0;
    private org.bradarex.apprtc.a_2 audioManager = null;

    private ConnectStatus mConnectStatus = ConnectStatus.DISCONNECTED;
    private String mCallId = null;
    private String mRecorderId;
    private String mSubscriptionId = "";
    private boolean bRenderSwitched = false;
    private boolean bAcceptRemoteHandler = true;

    private boolean bInviteResetFlag = true;
    private boolean mUseForwardMode = false;
    private boolean mOnlyForwardMode = false;
    private boolean mIsUserDisconnect = false;
    private boolean mWaitNetRecover = false;
    private boolean mAcceptMobileNet = false;
    private boolean mHasJoinRoom = false;
    private boolean mShareScreenMode = false;
    private boolean mHasStartSelfVideo = false;
    private boolean mServerReconnectRequest = false;
    private boolean isFrontCamera = true;
    private boolean mAutoMirror = true;
    private boolean mCustomEncodeMirror = false;
    private boolean mEnableAudioProcessing = true;
    private boolean mEnableAudioRecordData = false;
    private boolean mEnableAutoReconnect = true;
    private boolean mReconnectDependOnNetChange = false;
    private boolean isExternalOutputRunning = false;
    private boolean isLocalVideoOn = true;
    private boolean useCamera = false;
    private boolean mInviteOnly = false;
    private boolean mAcceptOnce = false;
    private boolean mAutoRenderControl = true;
    private boolean mRoomJoined = false;

    private long callStartedTimeMs = 0;
    private long callConnectingTimeMs = 0;
    private float mScaleFactor = 1.f;  //缩放比例
    private GroupVideoType mGroupVideoType = GroupVideoType.NONE;

    //handle camera switch
    private final Object pendingCameraOperationLock = new Object();
    /**
     * Set while a camera switch is in progress; guarded by pendingCameraOperationLock and volatile
     * so other threads see the change.
     */
    private volatile boolean pendingCameraOperation = false;

    //handle  RenderSwitch
    private final Object pendingRenderSwitchLock = new Object();
    /**
     * Set while a render switch is in progress; guarded by pendingRenderSwitchLock.
     */
    private volatile boolean pendingRenderSwitch = false;
    private boolean mCameraOpenStatus = false;

    /**
    * 本地视频处理
    * */
    private boolean mUseFakeCamera = false;
    private Uri mLocalFakeCameraImageUri = null;
    private VideoFrameGeneratorInterface mCustomizedVideoFrameGenerator = null;
    private boolean mCustomCameraRotate = true;

    //从视频渲染背景图
    private Uri mLocalRenderBgImageUri = null;
    private Uri mForwardRenderBgImageUri = null;
    private boolean mVideoOpenDelay = false;
    private boolean mForwardTelveLiaOn = false;
    private boolean mForwardLarge = true;
    private boolean bCaptureToTexture = true;

    private boolean bReportAudioDeviceError = false;
    private boolean bUserDenyUseMobile = false;

    private RTCGroupCallManager.RoomEventCallback mRoomEventCallback = null;
    private RTCActionCallback mRecordEventCallback = null;

    private int mCameraOpenCount = 0;
    private int mNetRetryCount = 0;
    private float mLastScaleFactor = 1.f;

    public static final int GROUP_CALL_INVITE = 101;
    public static final int GROUP_CALL_ACCEPT = 102;
    public static final int GROUP_CALL_NETCHANGE = 103;
    public static final int GROUP_CALL_JOIN = 104;

    private String mCreatorId;
    private String mGroupId;
    private String mMyId;
    private String mPeerToGroupPeerId;
    private String mDeviceId;
    private boolean mIsAudioOnly;
    private int mRoomType;
    private int videoOutWidth;
    private int videoOutHeight;
    private int videoOutMaxBitrate;
    private int videoOutMinBitrate;
    private int videoOutStartBitrate;
    private int videoOutMaxFps;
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
    private String mMyChannelId;
    private GroupPingBack groupPingBack;
    private GroupDataLogger groupDataLogger;

    private QualityDegreeManager qualityDegreeManager;

    private interface RoomEventCallback {

        void onJoinSuccess();

        void onPublishSuccess();

        void onSubscribeSuccess();
    }

    private enum ConnectStatus {
        // Not connected to Room.
        DISCONNECTED,
        // Connecting to Room.
        CONNECTING,
        // Connected to Room.
        CONNECTED
    }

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

    enum GroupVideoType {
        SELF,
        MIXED,
        FORWARD,
        SCREEN,
        NONE
    }

    private Listener listener;

    private WoogeenSurfaceRenderer localStreamRenderer;

    private WoogeenSurfaceRenderer forwardStreamRenderer;
    private WoogeenSurfaceRenderer mixedStreamRenderer;
    private WoogeenSurfaceRenderer remoteScreenRenderer;

    private RoomHandler roomHandler;
    private HandlerThread roomThread;
    private HandlerThread mRenderThread;
    private Handler mRenderThreadHandler;

    /**
     * Message codes for roomHandler; they must stay distinct from one another. 101 to 104 reuse
     * the values of the public GROUP_CALL constants, but those are a separate code space.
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

    private ConnectionStats downlinkStats;
    private ConnectionStats uplinkStats;
    private Timer statsTimer;

    public RTCGroupCallManager(Context context, RTCGroupOptions options) {
        this(context, null, options);
    }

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
        // When per-view colors are given, the array must hold at least four entries in the order
        // local, forward, mixed, remote; a shorter array throws here.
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

        // With no mixed container but both local and forward containers present, the call can only
        // render forwarded streams, so forward mode is forced on whatever options.useForwardMode
        // said.
        if (mixedRenderContainer == null && localRenderContainer != null && forwardRenderContainer != null) {
            mOnlyForwardMode = true;
            mUseForwardMode = true;
        }


        // VoIP communication mode is the inverse of the disable flag, so playback and capture are
        // switched together and always share the same mode.
        WebRtcAudioTrack.setCommunicationMode(RTCConfig.getInstance().isDisableVoIPMode() ? false: true);
        WebRtcAudioRecord.setCommunicationMode(RTCConfig.getInstance().isDisableVoIPMode() ? false: true);
        // The record data callback is registered only when enableAudioRecordData is set; otherwise
        // null is passed so captured audio is not handed to this instance.
        WebRtcAudioRecord.setRecordDataCallback(mEnableAudioRecordData ? this : null);
        WebRtcAudioRecord.enableAudioHwEffect(RTCConfig.getInstance().isAudioHwEffectEnable());
        // Record and playback dumps go to the same directory under the storage root, built from
        // the configured log root dir.
        if (RTCConfig.getInstance().isAudioDumpEnable()) {
            String dumpDir = Cons.ROOT_STORAGE_DIR + File.separator + RTCConfig.getInstance().getLogRootdir();
            WebRtcAudioRecord.enableRecordDump(true, dumpDir);
            WebRtcAudioTrack.enableTrackDump(true, dumpDir);
        }
        // Every playback error path reports with false and every capture error path below reports
        // with true, so reportAudioDeviceError can tell output from input failures.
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

        // The texture is mirrored at encode time only when auto mirror is off and the front camera
        // is in use; every other combination clears the flag, so a previous call's setting never
        // carries over.
        if (!mAutoMirror && isFrontCamera) {
            CustomCapturerTextureHelper.setTextureEncodeMirror(true);
        } else {
            CustomCapturerTextureHelper.setTextureEncodeMirror(false);
        }
        // Dynamic bitrate for the hardware codec is always enabled for group calls.
        CustomCapturerTextureHelper.setHWCodecDynamicRatesEnable(true);

        // Empty call and room ids are ignored, so mCallId stays null and mRoomId stays unset
        // rather than holding an empty string.
        if (!TextUtils.isEmpty(options.callId)) {
            mCallId = options.callId;
        }
        if (!TextUtils.isEmpty(options.roomId)) {
            mRoomId = options.roomId;
        }

        // Call start time is taken before the audio manager, renders and conference client are set
        // up, so setup time is counted in the call duration.
        callStartedTimeMs = System.currentTimeMillis();

        groupPingBack = new GroupPingBack(context, true);
        qualityDegreeManager = new QualityDegreeManager();
        // This manager receives quality degree events through the ConferenceEventListener
        // interface it implements.
        qualityDegreeManager.setEventListener(this);

        // To initialize the audio manager and apply the appropriate audio settings
        audioManager = org.bradarex.apprtc.a_2.a(context.getApplicationContext(), false, new Runnable() {
            @Override
            public void run() {
            }
        });

        LogUtil.d(TAG, SUB_TAG, "Initializing the audio manager...");
        // The audio manager is started before the SIP status is set to group busy and before the
        // renders and conference client are created.
        audioManager.a();

        // Marking SIP as group busy here happens for every instance, whether it is the inviter or
        // an invitee.
        SipStatusManager.getInstance().setStatus(SipStatusManager.SipStatus.GROUPBUSY);
        MediaInfoUtils.applyHardwareSettings(context);
        initializeLogger();
        initializeRenders();
        initializeConferenceClient();
        // The container is given this instance only after the logger, renders and conference
        // client are initialized.
        RTCManagerContainer.getInstance().setGroupManager(RTCGroupCallManager.this);
        // Only the inviter builds the local stream at construction time; an invitee's local stream
        // is not created here.
        if (options.inviter) {
            initLocalStream();
        }
    }

    /**
     * The accept message is sent before joining the room; the join is made with a null argument.
     */
    private void acceptInternal(String inviterId, final String subscribeStreamId) {
        sendAcceptMessage(inviterId, subscribeStreamId);
        joinRoom(null);
    }


    /**
     * Network type 0x2 needs consent before accepting, 0x1 and 0x3 accept at once, and any other
     * value does nothing, with no callback and no error.
     */
    private void acceptWithNet(final String inviterId, final String subscribeStreamId) {
        int netType = NetTypeUtils.GetNetType(context);
        if (netType == 0x2) {
            // Once mobile data has been accepted in this call, later accepts skip the prompt.
            if (mAcceptMobileNet) {
                acceptInternal(inviterId, subscribeStreamId);
            } else {
                // The consent prompt is raised on the UI thread; if no listener is set, the accept
                // is silently dropped.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGroupCallUsingMobileData(GROUP_CALL_ACCEPT, new UserCallback() {
                                @Override
                                public void onAccept(boolean isAcceptPermanently) {
                                    // The accept is started from the user callback, so it runs on
                                    // whatever thread the listener invokes onAccept from.
                                    mAcceptMobileNet = true;
                                    NetTypeUtils.savePermanentMobileDataInfo(context, isAcceptPermanently);
                                    acceptInternal(inviterId, subscribeStreamId);
                                }

                                @Override
                                public void onDeny() {
                                    // Denying also saves false as the permanent choice, clearing
                                    // any earlier permanent consent.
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
     * Reports error 401 to the listener on the UI thread; nothing is reported when no listener is
     * set.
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

}
