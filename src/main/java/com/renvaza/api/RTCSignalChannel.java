/*
 * Bridges a native SIP stack to the app: it turns stack callbacks into emitted RTC events,
 * call-invite callbacks and HTTP-over-UDP replies, and turns app requests into stack calls. The
 * constructor stores options and starts a sip server cluster allocation; open() then posts
 * initSip(), the phone-state listener and the connectivity receiver to the main thread, and
 * close() tears them down the same way. The shared busy state lives in SipStatusManager, is set to
 * BUSY or GROUPBUSY when an invite is handed to the listener, and is reset to IDLE on reject.
 * Plain messages that arrive with no RTC_MESSAGE listener are queued and can be read back for five
 * seconds.
 */
package com.renvaza.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.renvaza.disaster.DisasterListener;
import com.renvaza.core.ChannelRegistry;
import com.renvaza.core.SipRegStateStrategy;
import com.renvaza.bean.GroupCallInfo;
import com.renvaza.bean.PeerCallInfo;
import com.renvaza.bean.SipHttpMsgReq;
import com.renvaza.bean.SipHttpMsgResp;
import com.renvaza.utils.AES;
import com.renvaza.utils.DigestUtils;
import com.renvaza.utils.NetTypeUtils;
import com.renvaza.utils.PPPrefUtils;
import com.renvaza.utils.SdkUtils;
import com.renvaza.utils.SipLogger;
import com.peldenor.sipjni.SIPManager;
import com.peldenor.sipjni.SipServerAllocTask;
import com.peldenor.sipjni.SipStatusManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bradarex.apprtc.util.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hydra Signal Channel : It's whole sip signaling layer
 */
public class RTCSignalChannel extends RTCEmitter implements DisasterListener {
    /**
     * Log tag shared by every log line here; SUB_TAG is also the key used to register and
     * unregister this channel in ChannelRegistry.
     */
    private static final String TAG = "Sip";
    private static final String SUB_TAG = "RTCSignalChannel";

    /**
     * Set only when all five required options are non-empty, either in the constructor or by a
     * later login(...); open() skips the whole stack setup while it is false.
     */
    private boolean initialized = false; //Whether the sip manager is valid (param is valid)

    public static final String RTC_EVENT_VIDEO_INVITE = "video-invite";
    public static final String RTC_EVENT_INCALL_INVITE = "incall-invite";
    public static final String RTC_EVENT_SHARESCREEN_INVITE = "sharescreen-invite";
    public static final String RTC_EVENT_AUDIO_INVITE = "audio-invite";

    public static final String RTC_EVENT_VIDEO_ANSWER = "video-answer";
    public static final String RTC_EVENT_AUDIO_ANSWER = "audio-answer";

    public static final String RTC_EVENT_CALLFAILURE = "callfailure";
    public static final String RTC_EVENT_HUNGUP = "hungup";
    public static final String RTC_EVENT_CANCEL = "cancel";
    public static final String RTC_EVENT_REJECT = "reject";
    public static final String RTC_EVENT_BUSY = "busy";
    public static final String RTC_EVENT_ANSWERACK = "answerack";
    public static final String RTC_EVENT_RINGING = "ringing";
    public static final String RTC_EVENT_PROCEEDING = "proceeding";
    public static final String RTC_EVENT_REMOTEHANDLE = "remotehandle";
    public static final String RTC_REQUEST_LANDSCAPE = "requestlandscape";//request landscape orientation

    public static final String RTC_MESSAGE = "message";

    public static final String RTC_NETWORK_CHANGE = "networkchange";

    public static final String RTC_EVENT = "event";

    /**
     * onPeerInvited is called directly on the thread that delivers the sip_event callback, while
     * onGroupInvited runs on the main thread because group messages are handled inside a posted
     * Runnable; the two in-call methods follow the sip_event thread too.
     */
    public interface RTCCallListener {
        //Note : be careful whether run in ui thread
        void onPeerInvited(PeerCallInfo peerCallInfo);

        void onGroupInvited(GroupCallInfo groupCallInfo);

        void onInCallPeerInvited(PeerCallInfo peerCallInfo);

        void onInCallGroupInvited(GroupCallInfo groupCallInfo);
    }

    /**
     * Invoked from the phone-state listener whenever the device call state becomes ringing or
     * off-hook.
     */
    public interface TelephoneCallListener {
        void onCatchTelephoneCall();
    }

    /**
     * onSipHttpMsgResp receives replies to sendSipHttpMsg, matched by id; onSipHttpMsgReceived
     * receives server-pushed bodies only after decryption and signature check succeed.
     */
    public interface SipHttpListener {
        void onSipHttpMsgResp(SipHttpMsgResp sipHttpMsgResp);

        void onSipHttpMsgReceived(String sipHttpMsg);
    }

    /**
     * Bound to the main looper in the constructor and never cleared, so every runOnUiThread call
     * posts work to the main thread.
     */
    private Handler mainHandler;//handler in ui

    private RTCSignalOptions options;//sip options
    private Context context;

    /**
     * Stays null until initSip() runs and is set back to null by close(); every public action
     * checks it and returns false or does nothing while it is null.
     */
    private SIPManager sipManager;//sip stack manager
    private RTCCallListener listener;//call listener
    private TelephoneCallListener telephoneCallListener;//catch telephone call listener
    private SipHttpListener sipHttpListener;

    private SipLogger logger;//sip log module

    /**
     * Gates whether register success or failure events are forwarded to SipRegStateStrategy and
     * whether a lost network stops that strategy; set by login() and relogin(), cleared by
     * logout().
     */
    private boolean hasLogin = false;//whether login has been requested

    private PhoneStateListener phoneStateListener; //telephone call listener

    /**
     * Created once with the channel, so the same instance is registered in open() and unregistered
     * in close().
     */
    private NetworkReceiver mNetworkReceiver = new NetworkReceiver();//net work receiver

    /**
     * Zero means no allocation has run yet; sipServerAlloc uses that both to skip the throttle and
     * to pass true as the alloc flag on the very first run.
     */
    private long mLastTime = 0;//last sip server alloc time, used to throttle repeated allocs

    /**
     * Throttle window in seconds for non-forced allocations; multiplied by 1000 before comparing
     * with millisecond times.
     */
    private final int SIP_SERVER_ALLOC_GAP = 1;

    /**
     * Copy-on-write so the getters can iterate while the main thread appends; entries are never
     * removed except by clearQueuedSipMessage, and the getters only filter by age.
     */
    private List<SipMessageEntity> queuedSipMessages = new CopyOnWriteArrayList<>();

    /**
     * One queued incoming message with its arrival time; isGroupType marks group-chat messages so
     * getQueuedGroupSipMessages can pick them out.
     */
    private class SipMessageEntity {

        String peerId;

        String msg;

        long timestamp;

        boolean isGroupType;

        public SipMessageEntity(String peerId, String msg, boolean isGroupType) {
            this.peerId = peerId;
            this.msg = msg;
            this.isGroupType = isGroupType;
            // Arrival time used by the five-second freshness filter in the queue getters.
            this.timestamp = System.currentTimeMillis();
        }

        public String getMsg() {
            return msg;
        }

        public String getPeerId() {
            return peerId;
        }

        public boolean isGroupType() {
            return isGroupType;
        }
    }

    /**
     * Stores the options, prepares the main handler, clears any leftover SIP status and starts the
     * first server allocation, but does not create the SIP manager; that waits for open() or
     * login(...).
     */
    public RTCSignalChannel(Context context, RTCSignalOptions options) {
        this.context = context;
        // A null argument still yields a usable options object, so getUsername() and the login
        // paths can write fields without null checks.
        this.options = options != null ? options : new RTCSignalOptions();

        initialized = false;

        Looper mainLooper = context.getMainLooper();

        mainHandler = new Handler(mainLooper);//init main handler

        SipStatusManager.getInstance().clearStatus();//initialize reset the sip status

        // First call of the process for this instance, so mLastTime is 0, the throttle is skipped
        // and the task runs with alloc true, even when the options turn out to be invalid.
        sipServerAlloc(false);//initialize alloc the sip server cluster information

        sipManager = null;

        // Reads the parameter rather than the field, so a null argument leaves initialized false
        // even though a default options object was stored above.
        if (options != null
                && !TextUtils.isEmpty(options.username)
                && !TextUtils.isEmpty(options.nickname)
                && !TextUtils.isEmpty(options.password)
                && !TextUtils.isEmpty(options.serverToken)
                && !TextUtils.isEmpty(options.deviceId))//check the sip params in sip options
        {
            initialized = true;//initialized success
        } else {
            Log.w(TAG, "RTCSignalChannel invalid options: can't initialize SIP yet!");//initialized failed
        }
    }

    /**
     * ==========================================================================
     * sip module load
     * ==========================================================================
     */
    public int open() {
        // Registration happens at once on the calling thread, while the stack setup below is
        // deferred to the main thread; the return value is always 0.
        ChannelRegistry.getInstance().register(SUB_TAG, this);//register sip channel to channel registry

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "RTCSignalChannel open: initialized = " + initialized);

                // When the options were invalid, neither the phone-state listener nor the network
                // receiver is registered here; a later login(...) only starts the stack.
                if (initialized) {
                    initSip();

                    initPhoneCallListener();//register phone call listener module

                    regNetWorkReceiver();//register network listener module
                }
            }
        });

        return 0;
    }

    /**
     * ==========================================================================
     * sip module unload
     * ==========================================================================
     */
    public int close() {
        // Unregistration is immediate, but stopping the stack and removing listeners happen later
        // on the main thread, after any work already posted there.
        ChannelRegistry.getInstance().unregister(SUB_TAG);//remove the sip channel

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, SUB_TAG, "RTCSignalChannel close");

                if (sipManager != null) //stop the sip stack module
                {
                    // The stack is stopped before its listeners are removed and the reference is
                    // cleared, so later calls on this channel see a null manager and become
                    // no-ops.
                    sipManager.stopStack();
                    sipManager.off();
                    sipManager = null;
                }

                SipRegStateStrategy.getInstance().reset();//reset the sip register state strategy

                destroyPhoneCallListener();//stop the phone call listener module

                unregNetWorkReceiver();//stop the network reachable listener
            }
        });

        return 0;
    }

    /**
     * Init phone status change listener
     * In order to handle interrupt status from telephone call
     */
    private void initPhoneCallListener() {
        // Any incoming or ongoing phone call is reported through telephoneCallListener; the idle
        // state falls to the default branch and is ignored.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);

                switch (state) {
                    // Ringing and off-hook share one branch, so the listener may be notified twice
                    // for a single answered call: once when it rings and once when it goes
                    // off-hook.
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        LogUtil.d(TAG, SUB_TAG, "TelephoneCall: onCatchTelephoneCall");
                        if (telephoneCallListener != null) {
                            LogUtil.d(TAG, SUB_TAG, "TelephoneCall: notify RTCManager");
                            telephoneCallListener.onCatchTelephoneCall();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Destroy phone status change listener
     */
    private void destroyPhoneCallListener() {
        // Listening with LISTEN_NONE detaches the listener from TelephonyManager; the field is
        // cleared even when it was already null, so calling this twice is harmless.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneStateListener != null) {
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
    }

    /**
     * Init sip module
     */
    private void initSip() {
        // Persists the credentials through PPPrefUtils before the stack starts, so they are stored
        // whichever path triggered initSip.
        PPPrefUtils.setHydraUid(context, options.username);//Save account user name(uid)
        PPPrefUtils.setHydraToken(context, options.password);//Save account password(token)
        PPPrefUtils.setServerToken(context, options.serverToken);//Save sip server token

        logger = SipLogger.init(options.username,
                RTCConfig.getInstance().getLogRootdir(),
                RTCConfig.getInstance().getAppId(),
                RTCConfig.getInstance().getLog4jLevel(),
                RTCConfig.getInstance().isUseBreakpad());

        LogUtil.d(TAG, SUB_TAG, "Hydra SDK Info : " + SdkUtils.getSdkVersion());

        // The manager comes from SIPManager.getInstance, and every credential and heartbeat
        // setting from the options is pushed into it before startStack at the end.
        sipManager = SIPManager.getInstance(this.context);

        sipManager.setUsername(options.username);//sip username

        sipManager.setDisplayName(options.nickname);

        sipManager.setPassword(options.password);//sip password

        sipManager.setDeviceId(options.deviceId);//sip device id

        sipManager.setRegisterExpiry(options.expireTime);//sip register expire time

        sipManager.setRealm(options.serverToken);

        // minHeartbeatInterval is passed as the minimum and initialHeartbeatInterval as the
        // maximum heartbeat interval.
        sipManager.setHeartbeatMinInterval(options.minHeartbeatInterval);

        sipManager.setHeartbeatMaxInterval(options.initialHeartbeatInterval);

        sipManager.setTcpOnly(RTCConfig.getInstance().isUseSipTcp());

        // The strategy flag is only pushed when it is disabled, together with the current time; an
        // enabled flag leaves the stack at its own setting.
        if (!options.isSipStrategyEnabled) {
            sipManager.setStrategyEnabled(options.isSipStrategyEnabled, System.currentTimeMillis());
        }

        // Listeners are reset before the two handlers are attached, and the chained on(...) calls
        // attach both to the same manager.
        sipManager.off();
        sipManager.on("sip_message", new RTCEmitter.Listener() {

            @Override
            public void call(final Object... args) {
                // The callback arguments are read as peer id, peer name, message text and a self
                // flag, in that order.
                if (args.length <= 1) {
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String peerId = (String) args[0];
                        String peerName = (String) args[1];
                        String msg = (String) args[2];
                        boolean isSelf = (boolean) args[3];

                        // Dispatch order matters: HTTP-over-UDP messages are checked first, then
                        // group-chat messages, and anything else is a plain message that is
                        // emitted as RTC_MESSAGE or queued when nobody listens yet.
                        if (isSipHttpOverUdpMsg(msg)) {
                            handleHttpOverUdpMsg(peerId, msg);
                        } else if (isGroupChat(msg)) {
                            handleGroupMessage(peerId, peerName, msg, isSelf);
                        } else {
                            // Queuing covers the gap before the upper layer subscribes; it can
                            // later pull messages per peer with getQueuedSipMessages within five
                            // seconds of arrival.
                            if (!hasListeners(RTC_MESSAGE)) {
                                addQueuedSipMessage(peerId, msg, false);
                            } else {
                                emit(RTC_MESSAGE, peerId, msg);
                            }
                        }
                    }
                });
            }
        }).on("sip_event", new RTCEmitter.Listener() {
            @Override
            public void call(Object... args) {
                // Arguments are read as event type, peer id and peer name; for server events the
                // third value carries the event name and for register failure the second carries
                // the response code.
                final int type = (Integer) args[0];
                final String peerId = (String) args[1];
                final String peerName = (String) args[2];

                // Server events never become RTC events; only an authcookie_expire name reaches
                // the login-status listener, reported with the code "201" and the event name.
                if (SIPManager.UA_CHECK_SERVER_EVENT == type) {//server event
                    LogUtil.d(TAG, SUB_TAG, "It's a server event : " + peerName);

                    if (RTCLoginStatusManager.getInstance().getLoginStatusListener() != null
                            && "authcookie_expire".equalsIgnoreCase(peerName)) {

                        LogUtil.d(TAG, SUB_TAG, "call onRTCLoginFailure : ERR_CODE_AUTHCOOKIE_ERR");
                        RTCLoginStatusManager.getInstance().getLoginStatusListener()
                                .onRTCLoginFailure("201", peerName);
                    }

                    return;
                }

                // Register results are consumed here and never emitted; they only reach
                // SipRegStateStrategy while a login has been requested.
                if (SIPManager.UA_REGISTER_SUCC == type) {//register success
                    if (hasLogin) {
                        SipRegStateStrategy.getInstance().handleRegisterResult(true, false);
                    }

                    return;
                }

                if (SIPManager.UA_REGISTER_FAILURE == type) {//register failed
                    if (hasLogin) {
                        // A 403 (forbidden) is reported with the second flag true, so the strategy
                        // can tell it apart from any other failure code.
                        if ("403".equals(peerId)) {
                            LogUtil.d(TAG, SUB_TAG, "SipRegStateStrategy : 403 forbidden");
                            SipRegStateStrategy.getInstance().handleRegisterResult(false, true);
                        } else {
                            LogUtil.d(TAG, SUB_TAG, "SipRegStateStrategy : unknown failed");
                            SipRegStateStrategy.getInstance().handleRegisterResult(false, false);
                        }
                    }

                    return;
                }

                // Starts empty; a type with no matching case keeps it empty and still reaches the
                // emit at the end with an empty sub-event.
                String rtcEvent = "";

                switch (type) {
                    case SIPManager.UAS_RECIEVE_AUDIO_CALL://audio call
                    case SIPManager.UAS_RECIEVE_VIDEO_CALL://video call
                    case SIPManager.UAS_RECIEVE_SCREEN_CALL://share screen call
                        // Only an audio call turns video off, and only a screen call sets
                        // shareScreen; for example a screen call gives useVideo true and
                        // shareScreen true.
                        boolean useVideo = (type != SIPManager.UAS_RECIEVE_AUDIO_CALL);
                        boolean shareScreen = (type == SIPManager.UAS_RECIEVE_SCREEN_CALL);

                        //Check whether in a telephone call
                        if (telephoneInUse()) {
                            LogUtil.d(TAG, SUB_TAG, "In a telephone call, reject this sip call.");
                            reject();//don't allow in telephone call for the sip call
                            return;
                        }

                        //Check whether in a call,
                        SipStatusManager.SipStatus sipStatus = SipStatusManager.getInstance().getStatus();
                        // A peer call is refused when either a peer or a group call is already in
                        // progress.
                        if (sipStatus == SipStatusManager.SipStatus.BUSY || sipStatus == SipStatusManager.SipStatus.GROUPBUSY) {
                            reject();
                            return;
                        } else if (listener != null) {
                            SipStatusManager.getInstance().setStatus(SipStatusManager.SipStatus.BUSY);//set busy

                            PeerCallInfo peerCallInfo = new PeerCallInfo();
                            peerCallInfo.setPeerId((String) args[1]);
                            peerCallInfo.setPeerName((String) args[2]);
                            peerCallInfo.setUseVideo(useVideo);
                            peerCallInfo.setShareScreen(shareScreen);

                            LogUtil.d(TAG, SUB_TAG, "Receive a peer call from " + peerCallInfo.peerId +
                                    "(" + peerCallInfo.peerName + ")");
                            listener.onPeerInvited(peerCallInfo);//notify upper layer SignalChannel
                        }
                        // Incoming invites return here and are never emitted as RTC events.
                        return;
                    case SIPManager.UAS_RECEIVE_CANCEL_CALL:
                        rtcEvent = RTC_EVENT_CANCEL;
                        break;
                    case SIPManager.UAC_RECIEVE_AUDIO_ANSWER:
                        rtcEvent = RTC_EVENT_AUDIO_ANSWER;
                        break;
                    case SIPManager.UAC_RECIEVE_VIDEO_ANSWER:
                        rtcEvent = RTC_EVENT_VIDEO_ANSWER;
                        break;
                    case SIPManager.UAC_RECIEVE_REJECT:
                        rtcEvent = RTC_EVENT_REJECT;
                        break;
                    case SIPManager.UA_RECIEVE_HANGUP:
                        rtcEvent = RTC_EVENT_HUNGUP;
                        break;
                    case SIPManager.UAC_CALL_PROCEEDING:
                        rtcEvent = RTC_EVENT_PROCEEDING;
                        break;
                    case SIPManager.UAS_RECIEVE_ANSWER_ACK:
                        rtcEvent = RTC_EVENT_ANSWERACK;
                        break;
                    case SIPManager.UAC_RECIEVE_BUSY:
                        rtcEvent = RTC_EVENT_BUSY;
                        break;
                    case SIPManager.UAC_RECIEVE_RINGING:
                        rtcEvent = RTC_EVENT_RINGING;
                        break;
                    case SIPManager.UAS_REMOTE_HANDLE:
                        rtcEvent = RTC_EVENT_REMOTEHANDLE;
                        break;
                    case SIPManager.UA_REQUEST_LANDSCAPE:
                        rtcEvent = RTC_REQUEST_LANDSCAPE;
                        break;
                    case SIPManager.UAC_RECEIVE_CALLFAILURE:
                        rtcEvent = RTC_EVENT_CALLFAILURE;
                        break;
                    // In-call invites are decoded from the message text and passed to the in-call
                    // listener methods instead of being emitted.
                    case SIPManager.UAS_RECEIVE_INCALL_INVITE://in-call invite
                        final String inCallPeerId = (String) args[1];
                        final String inCallMsg = (String) args[2];
                        handleInCallInvite(inCallPeerId, inCallMsg);
                        return;
                }

                // Copied to a final local so the posted Runnable can read it; the emit carries the
                // sub-event name, peer id and peer name.
                final String subEvent = rtcEvent;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emit(RTC_EVENT, subEvent, peerId, peerName);
                    }
                });
            }
        });

        sipManager.startStack();//Start the sip stack module
    }

    /**
     * Expects a JSON message with an integer call_type and an optional extra_info string: 0 means
     * an in-call peer invite and 1 an in-call group invite; any other value, an empty peer id or
     * message, or a missing call_type is dropped.
     */
    private void handleInCallInvite(String peerId, String msg) {
        if(!TextUtils.isEmpty(peerId) && !TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                int callType = jsonObject.getInt("call_type");
                // optString yields an empty string when extra_info is absent, which makes the
                // group parser fail to build a JSON object and return a nearly empty
                // GroupCallInfo.
                String extraInfo = jsonObject.optString("extra_info");

                if (callType == 0) {
                    if (listener != null) {
                        LogUtil.d(TAG, SUB_TAG, "Receive a in peer call invite from " + peerId);
                        listener.onInCallPeerInvited(parsePeerCallInfoJson(peerId, extraInfo));
                    }
                } else if (callType == 1) {
                    if (listener != null) {
                        LogUtil.d(TAG, SUB_TAG, "Receive a in group call invite from " + peerId);
                        listener.onInCallGroupInvited(parseGroupCallInfoJson(peerId, extraInfo));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.d(TAG, SUB_TAG, "handleInCallInvite failure.");
            }
        }
    }

    /**
     * Only messages whose type is groupChat get past the first checks; an empty or invite status
     * starts group-invite handling and every other status is passed on as a plain RTC_MESSAGE or
     * queued.
     */
    private void handleGroupMessage(String peerId, String peerName, String msg, boolean isSelf) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String type = jsonObject.optString("type");

        if (TextUtils.isEmpty(type)
                || !type.equals("groupChat")) {
            return;
        }

        String status = jsonObject.optString("status");

        // A missing status is treated like an invite; inviteMessage_self marks an invite sent from
        // the user's own account and only changes the acknowledgement status.
        if (TextUtils.isEmpty(status)
                || "inviteMessage".equals(status)
                || "inviteMessage_self".equals(status)) {
            boolean shareScreen = isGroupScreenShare(jsonObject);
            boolean audioOnly = isGroupAudio(jsonObject);

            String ptMessage = getPtMessage(jsonObject);
            String reserveSingleTalkRoomId = getSingleTalkReserveRoomMessage(jsonObject);

            // A group invite without roomId is ignored without any reply, since the ack and deny
            // messages both need it.
            String roomId = jsonObject.optString("roomId");

            if (TextUtils.isEmpty(roomId)) {
                return;
            }

            // Each invite gets a fresh call id from the room id and the current millisecond time;
            // for room "r7" at 123456 ms the id is "r7_123456".
            String callId = roomId + "_" + System.currentTimeMillis();

            //Check whether in a telephone call
            if (telephoneInUse()) {
                LogUtil.d(TAG, SUB_TAG, "In a telephone call, ignore this sip group call.");
                sendGroupChatBusyMessage(peerId, roomId, callId, null, true);
                return;
            }

            SipStatusManager.SipStatus sipStatus = SipStatusManager.getInstance().getStatus();

            //Check whether in a call
            if (sipStatus == SipStatusManager.SipStatus.GROUPBUSY) {
                sendGroupChatBusyMessage(peerId, roomId, callId, null, true);
                return;
            } else if (sipStatus == SipStatusManager.SipStatus.BUSY) {
                sendGroupChatAckMessage(peerId, roomId, callId, "inviteMessage_self".equals(status));
                emit(RTC_MESSAGE, peerId, msg, callId);
                return;
            }

            // reserved single-talk room: don't accept the call while idle
            if (!TextUtils.isEmpty(reserveSingleTalkRoomId)) {
                LogUtil.w(TAG, SUB_TAG, "Ignore single call to group call from when idle");
                return;
            }

            // The acknowledgement is sent even when no listener is registered; only the status
            // change and the callback depend on the listener.
            sendGroupChatAckMessage(peerId, roomId, callId, "inviteMessage_self".equals(status));

            if (listener != null) {
                // GROUPBUSY makes later peer invites get rejected and later group invites get a
                // busy deny until the status is reset.
                SipStatusManager.getInstance().setStatus(SipStatusManager.SipStatus.GROUPBUSY);//set busy

                GroupCallInfo groupCallInfo = new GroupCallInfo();
                groupCallInfo.setRoomId(roomId);
                groupCallInfo.setPeerId(peerId);
                groupCallInfo.setPeerName(peerName);
                groupCallInfo.setGroupId(jsonObject.optString("groupId"));
                groupCallInfo.setCreatorId(jsonObject.optString("creator"));
                groupCallInfo.setCallId(callId);
                groupCallInfo.setAudioOnly(audioOnly);
                groupCallInfo.setShareScreen(shareScreen);
                groupCallInfo.setMembers(jsonObject.optString("members"));

                if (!TextUtils.isEmpty(ptMessage)) {
                    groupCallInfo.setPtMessage(ptMessage);
                }

                LogUtil.d(TAG, SUB_TAG, "Receive a group call from " + groupCallInfo.peerId +
                        "(" + groupCallInfo.peerName + ")");
                listener.onGroupInvited(groupCallInfo);//notify upper layer SignalChannel
            }
        } else if (!hasListeners(RTC_MESSAGE)) {
            addQueuedSipMessage(peerId, msg, true);
        } else {
            emit(RTC_MESSAGE, peerId, msg);
        }
    }

    /**
     * Appends with the current time; nothing trims the list, so old entries stay until
     * clearQueuedSipMessage runs.
     */
    private void addQueuedSipMessage(String peerId, String msg, boolean isGroupType) {
        SipMessageEntity messageEntity = new SipMessageEntity(peerId, msg, isGroupType);
        queuedSipMessages.add(messageEntity);
        LogUtil.d(TAG, SUB_TAG, "add queued sip message[" + peerId + "] : " + messageEntity.getMsg());
    }

    void clearQueuedSipMessage() {
        queuedSipMessages.clear();
        LogUtil.d(TAG, SUB_TAG, "clear queued sip messages");
    }

    /**
     * Returns false without touching native state when the stack has not been created.
     */
    boolean clearNativeSipStatus(String peerId) {
        boolean result = false;
        if (sipManager != null) {
            result = sipManager.clearSipStatus(peerId);
            LogUtil.i(TAG, SUB_TAG, "clear sip native status " + (result ? "success." : "failure."));
        }
        return result;
    }

    boolean clearAllNativeSipStatus() {
        boolean result = false;
        if (sipManager != null) {
            result = sipManager.clearAllSipStatus();
            LogUtil.i(TAG, SUB_TAG, "force clear sip native status " + (result ? "success." : "failure."));
        }
        return result;
    }

    /**
     * Returns only group-type entries no older than 5000 ms, as peer id and message pairs; for an
     * entry queued at 1000 ms, a read at 5900 ms includes it and one at 6100 ms does not. Entries
     * stay in the queue after being read.
     */
    List<Pair<String, String>> getQueuedGroupSipMessages() {
        List<Pair<String, String>> queuedMessages = new ArrayList<>();
        LogUtil.d(TAG, SUB_TAG, "start get queued group type sip message");
        long timestamp = System.currentTimeMillis();
        for (SipMessageEntity messageEntity : queuedSipMessages) {
            if (messageEntity.isGroupType()
                    && (timestamp - messageEntity.timestamp) <= 5000) {
                queuedMessages.add(new Pair<String, String>(messageEntity.getPeerId(), messageEntity.getMsg()));
                LogUtil.d(TAG, SUB_TAG, "get queued group type sip message[" + messageEntity.getPeerId() + "] : " + messageEntity.getMsg());
            }
        }
        return queuedMessages;
    }

    /**
     * Same five-second filter keyed by peer id; peerId must be non-null because equals is called
     * on it.
     */
    List<String> getQueuedSipMessages(String peerId) {
        List<String> queuedMessages = new ArrayList<>();
        LogUtil.d(TAG, SUB_TAG, "start get queued sip message[" + peerId + "]");
        long timestamp = System.currentTimeMillis();
        for (SipMessageEntity messageEntity : queuedSipMessages) {
            if (peerId.equals(messageEntity.getPeerId())
                    && (timestamp - messageEntity.timestamp) <= 5000) {
                queuedMessages.add(messageEntity.getMsg());
                LogUtil.d(TAG, SUB_TAG, "get queued sip message[" + peerId + "] : " + messageEntity.getMsg());
            }
        }
        return queuedMessages;
    }

    /**
     * Returns null when the message has no extra object (getJSONObject throws) and an empty string
     * when extra exists without ptMessage; callers test with TextUtils.isEmpty, which covers both.
     */
    private String getPtMessage(JSONObject jsonObject) {
        String ptMessage = null;
        try {
            JSONObject extra = jsonObject.getJSONObject("extra");
            ptMessage = extra.optString("ptMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ptMessage;
    }

    /**
     * Same null-or-empty convention as getPtMessage; a non-empty result is what makes an idle
     * device ignore a group invite.
     */
    private String getSingleTalkReserveRoomMessage(JSONObject jsonObject) {
        String roomId = null;
        try {
            JSONObject extra = jsonObject.getJSONObject("extra");
            roomId = extra.optString("single-talk-reserve-room-id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roomId;
    }

    /**
     * Alloc the sip server cluster information, at most once per gap unless forced
     */
    private synchronized void sipServerAlloc(boolean isServerChange) {
        // Throttling example: with mLastTime at 10000 ms, a call at 10500 ms is ignored because
        // 500 is under 1000, unless isServerChange forces it; a call at 11200 ms proceeds.
        long currentTime = System.currentTimeMillis();

        if (!isServerChange && 0 != mLastTime && currentTime - mLastTime < SIP_SERVER_ALLOC_GAP * 1000) {
            LogUtil.d(TAG, SUB_TAG, "Ignore sipServerAlloc between " + SIP_SERVER_ALLOC_GAP + " sec.");
            return;
        }

        // Only the very first allocation passes alloc true to the task; every later one, forced or
        // not, passes false.
        boolean alloc = true;

        if (0 != mLastTime) {
            alloc = false;
        }

        // The time is updated before the task starts, so a second call during a slow allocation is
        // still throttled. The method is synchronized because it is reached from the constructor,
        // the main thread and the disaster callback.
        mLastTime = currentTime;

        // Runs on the shared thread pool so several AsyncTasks are not serialized behind each
        // other; the cluster URL comes from RTCConfig.
        new SipServerAllocTask(context, this, alloc).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RTCConfig.getInstance().getSipClusterUrl());
    }

    /**
     * To make device register
     */
    public void login() {
        // Registers with whatever credentials the stack already has; hasLogin is set even when the
        // stack does not exist yet, so later register events are still forwarded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sipManager != null) {
                    sipManager.registerSip();
                }
                hasLogin = true;
            }
        });
    }

    /**
     * To login sip manager and register device
     *
     * @param username
     * @param nickname
     * @param password
     * @param sipServerToken
     * @param expireTime
     * @param deviceId
     */
    public void login(final String username, final String nickname, final String password, final String sipServerToken, final long expireTime, final String deviceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, SUB_TAG, "RTCSignalChannel login");

                // deviceId is not part of this check, and when these are valid the previous
                // credentials are replaced without a prior logout.
                if (TextUtils.isEmpty(username)
                        || TextUtils.isEmpty(nickname)
                        || TextUtils.isEmpty(password)
                        || TextUtils.isEmpty(sipServerToken)) {
                    LogUtil.w(TAG, SUB_TAG, "RTCSignalChannel login failed: invalid params");
                    return;
                }

                // First successful login on a channel whose constructor options were invalid:
                // fills the options and starts the stack, but the phone-state listener and network
                // receiver are left as open() set them.
                if (!initialized) {
                    LogUtil.d(TAG, SUB_TAG, "Initialize the sip manager");

                    options.username = username;
                    options.nickname = nickname;
                    options.password = password;
                    options.serverToken = sipServerToken;
                    options.expireTime = expireTime;
                    options.deviceId = deviceId;

                    initialized = true;

                    initSip();
                } else if (!options.username.equals(username) || !options.password.equals(password)) {
                    LogUtil.d(TAG, SUB_TAG, "Username/Password has changed, re-init the sipManager");

                    options.username = username;
                    options.nickname = nickname;
                    options.password = password;
                    options.serverToken = sipServerToken;
                    options.expireTime = expireTime;
                    options.deviceId = deviceId;

                    PPPrefUtils.setHydraUid(RTCSignalChannel.this.context, options.username);//Save account user name(uid)
                    PPPrefUtils.setHydraToken(RTCSignalChannel.this.context, options.password);//Save account password(token)
                    PPPrefUtils.setServerToken(RTCSignalChannel.this.context, options.serverToken);//Save sip server token

                    if (sipManager != null) {
                        sipManager.setUsername(options.username);//sip username
                        sipManager.setDisplayName(options.nickname);
                        sipManager.setPassword(options.password);//sip password
                        sipManager.setRealm(options.serverToken);
                        sipManager.setRegisterExpiry(options.expireTime);//sip register expire time
                        sipManager.setDeviceId(options.deviceId);
                    }
                }

                // Registration runs in both branches and also when nothing changed.
                if (sipManager != null) {
                    sipManager.registerSip();
                }

                hasLogin = true;
            }
        });
    }

    /**
     * To logout the sip account
     */
    public void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, SUB_TAG, "RTCSignalChannel logout");

                if (sipManager != null) {
                    // Blanking credentials before unregistering keeps the stack from
                    // re-registering with the old account; the server token is left in the
                    // options.
                    sipManager.setUsername("");//set uid invalid
                    sipManager.setDisplayName("");
                    sipManager.setPassword("");//set password invalid
                    sipManager.setDeviceId("");//set deviceId invalid
                    sipManager.unregisterSip();//let client go offline
                }

                if (options != null) {
                    options.username = "";
                    options.nickname = "";
                    options.password = "";
                    options.deviceId = "";//set deviceId invalid
                }

                hasLogin = false;

                // The register strategy is reset after hasLogin is cleared, so register events
                // arriving afterwards are no longer forwarded.
                SipRegStateStrategy.getInstance().reset();//reset register state
            }
        });
    }

    /**
     * To reset the sip talker, re-login
     */
    public void relogin() {
        // Forces a new server allocation past the one-second throttle; registration itself is left
        // to what the allocation task does next.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, SUB_TAG, "RTCSignalChannel relogin");
                sipServerAlloc(true);
                hasLogin = true;
            }
        });
    }

    /**
     * To invite peer call
     *
     * @return
     */
    boolean invite(String peerId, boolean useVideo) {
        return inviteSpecifiedDevices(peerId, "", useVideo);
    }

    /**
     * An empty device string is what invite() passes, which addresses the peer without naming
     * devices.
     */
    boolean inviteSpecifiedDevices(String peerId, String devices, boolean useVideo) {
        return sipManager != null && sipManager.inviteCall(peerId, devices, useVideo);
    }

    /**
     * To answer
     *
     * @return
     */
    boolean answer(boolean useVideo) {
        // Returns false when no stack exists, otherwise the stack's own answer result.
        return sipManager != null && sipManager.answerCall(useVideo);
    }

    /**
     * To hung up
     *
     * @return
     */
    boolean hungup(boolean isTaker) {
        // isTaker true hangs up the call as the SIP client side (the call this device placed),
        // false as the server side (a call it received).
        if (sipManager != null) {
            if (isTaker) {
                return sipManager.hangupUacCall();
            } else {
                return sipManager.hangupUasCall();
            }
        }

        return false;
    }

    /**
     * To reject
     *
     * @return
     */
    public boolean reject() {
        boolean result = false;

        if (sipManager != null) {
            result = sipManager.rejectCall();
            SipStatusManager.getInstance().setStatus(SipStatusManager.SipStatus.IDLE);//reset the busy state
        }

        return result;
    }

    /**
     * To cancel
     */
    boolean cancel() {
        boolean result = false;

        if (sipManager != null) {
            result = sipManager.cancelCall();
        }

        return result;
    }

    /**
     * To send sip group chat ACK
     *
     * @param peerId
     * @param roomId
     * @param callId
     */
    private void sendGroupChatAckMessage(String peerId, String roomId, String callId, boolean isSelf) {
        // Nothing is sent without a peer id; otherwise the room id is first set as the stack's
        // group ASID and then sent in both the roomId and asid fields.
        if (TextUtils.isEmpty(peerId)) {
            return;
        }

        setGroupChatASID(roomId);
        LogUtil.d(TAG, SUB_TAG, "set group ASID: " + roomId);

        JSONObject message = new JSONObject();
        try {
            message.put("type", "groupChat");
            message.put("roomId", roomId);
            message.put("callId", callId);
            message.put("asid", roomId);
            // The _self suffix mirrors an invite that came from the user's own account.
            message.put("status",
                    isSelf ? "ack_self" : "ack");

            sendMessage(peerId, message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * To send sip group chat BUSY
     *
     * @param peerId
     * @param roomId
     * @param callId
     */
    private void sendGroupChatBusyMessage(String peerId, String roomId, String callId, String ptMessage, boolean isBusy) {
        if (TextUtils.isEmpty(peerId)) {
            return;
        }

        // Unlike the ack, the self flag here is computed by comparing the peer id with the
        // logged-in username.
        boolean isSelf = peerId.equals(options.username);

        JSONObject message = new JSONObject();
        try {
            message.put("type", "groupChat");
            message.put("roomId", roomId);
            message.put("callId", callId);
            message.put("asid", roomId);
            message.put("status",
                    isSelf ? "deny_self" : "deny");
            // busy is sent as the string "true" or "false", and extra is always present, empty
            // when there is no ptMessage.
            message.put("busy", String.valueOf(isBusy));

            JSONObject extra = new JSONObject();
            if (!TextUtils.isEmpty(ptMessage)) {
                extra.put("ptMessage", ptMessage);
            }

            message.put("extra", extra);

            sendMessage(peerId, message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * To reject a group call by sending a sip group chat deny message
     */
    public boolean groupCallReject(GroupCallInfo groupCallInfo, String ptMessage) {
        LogUtil.i(TAG, SUB_TAG, "groupCallReject");

        boolean result = false;

        if (groupCallInfo != null) {
            sendGroupChatBusyMessage(groupCallInfo.peerId, groupCallInfo.roomId,
                    groupCallInfo.callId, ptMessage, false);
            SipStatusManager.getInstance().setStatus(SipStatusManager.SipStatus.IDLE);//reset the busy state
            result = true;
        }

        return result;
    }

    /**
     * Get the call hangup ASID
     *
     * @return
     */
    String getCallASID() {
        // Returns null when the stack does not exist yet.
        String result = null;
        if (sipManager != null) {
            result = sipManager.getCallAsid();
        }
        return result;
    }

    /**
     * To set the group call ASID
     *
     * @param ASID
     * @return
     */
    boolean setGroupChatASID(String ASID) {
        // Called by the ack path with the room id; a false return is ignored there.
        boolean result = false;
        if (sipManager != null) {
            result = sipManager.setGroupChatAsId(ASID);
        }
        return result;
    }

    boolean setGroupChatCallId(String callId) {
        boolean result = false;
        if (sipManager != null) {
            result = sipManager.setGroupChatCallId(callId);
        }
        return result;
    }

    /**
     * 发送Sip消息
     *
     * @param peerId
     * @param message
     */
    boolean sendMessage(final String peerId, final String message) {
        // Sends without pass-through and with an empty peerMore value.
        return sendMessageWithPassThrough(peerId, message, false);
    }

    boolean sendMessage(final String peerId, final String message, final String peerMore) {
        return sendMessageWithPassThrough(peerId, message, false, peerMore);
    }

    /**
     * 发送Sip消息
     *
     * @param peerId
     * @param message      消息
     * @param passThrough  是否透傳服务器消息
     */
    boolean sendMessageWithPassThrough(String peerId, String message, boolean passThrough) {
        return sendMessageWithPassThrough(peerId, message, passThrough, "");
    }

    /**
     * Every send overload ends here; with no stack nothing is sent or logged and false is
     * returned.
     */
    boolean sendMessageWithPassThrough(String peerId, String message, boolean passThrough, String peerMore) {
        boolean result = false;

        if (sipManager != null) {
            result = sipManager.sendMessage(peerId, message, passThrough, peerMore);
            LogUtil.i(TAG, SUB_TAG, "send sipMessage[" + peerId + "][" + passThrough + "] : "
                    + message);
        }
        return result;
    }

    /**
     * To get the sip stack info
     *
     * @return sip stack info
     */
    public String sipStackInfo() {
        // Without a stack the fixed placeholder string is returned.
        String stackInfo = "Unknow";

        if (sipManager != null) {
            stackInfo = "Platform-" + sipManager.getSipPlatform()
                    + ", Version-" + sipManager.getSipVersion();
        }

        return stackInfo;
    }

    /**
     * ==========================================================================
     * get sip status
     * ==========================================================================
     */

    /**
     * Get the sip connect status : busy state
     *
     * @return
     */
    @Deprecated
    public boolean isBusy() {
        return SipStatusManager.getInstance().isBusy();
    }

    /**
     * Get the sip account info
     *
     * @return
     */
    String getUsername() {
        return options.username;
    }

    /**
     * Get the sip login status
     *
     * @return
     */
    boolean hasRegister() {
        // False until initSip has created the stack, then whatever the stack reports.
        return sipManager != null && sipManager.isRegistered();
    }

    /**
     * Get device ID
     *
     * @return
     */
    String getDeviceId() {
        return options.deviceId;
    }

    /**
     * Called on a sip server disaster, re-alloc the sip server
     */
    @Override
    public void onDisasterOccurred() {
        // Forces a new allocation regardless of the one-second throttle.
        Log.d(TAG, "onDisasterOccurred");
        sipServerAlloc(true);
    }

    /**
     * to register hydra user's callback
     *
     * @param listener
     */
    public void registerListener(RTCCallListener listener) {
        // Only one listener of each kind is kept; registering again replaces the previous one, and
        // the unregister methods set it to null.
        this.listener = listener;
    }

    public void registerTelephoneCallListener(TelephoneCallListener listener) {
        this.telephoneCallListener = listener;
    }

    public void regSipHttpMsgListener(SipHttpListener listener) {
        this.sipHttpListener = listener;
    }

    /**
     * unregister hydra user's callback
     */
    public void unregisterListener() {
        this.listener = null;
    }

    public void unregisterTelephoneCallListener() {
        this.telephoneCallListener = null;
    }

    public void unregSipHttpMsgListener() {
        this.sipHttpListener = null;
    }

    /**
     * ==========================================================================
     * sip heart beat module
     * ==========================================================================
     */
    /**
     * Set the sip heartbeat strategy
     * 600: idle heartbeat
     * 601: calling heartbeat
     * other values fall back to 600
     *
     * @param strategy
     */
    void setSipHeartbeatStrategy(int strategy) {
        // Accepts 600 for idle and 601 for calling; any other value, for example 42, is sent as
        // 600. Nothing is sent while the stack does not exist.
        switch (strategy) {
            case RTC_SIP_HEARTBEAT_IDLE:
                if (sipManager != null) {
                    sipManager.handleStrategyCommand(RTC_SIP_HEARTBEAT_IDLE);
                }
                break;
            case RTC_SIP_HEARTBEAT_CALLING:
                if (sipManager != null) {
                    sipManager.handleStrategyCommand(RTC_SIP_HEARTBEAT_CALLING);
                }
                break;
            default:
                if (sipManager != null) {
                    sipManager.handleStrategyCommand(RTC_SIP_HEARTBEAT_IDLE);
                }
                break;
        }
    }

    /**
     * ==========================================================================
     * sip network reachability callback listener
     * ==========================================================================
     */

    public static final int RTC_SIP_HEARTBEAT_IDLE = 600;

    public static final int RTC_SIP_HEARTBEAT_CALLING = 601;

    /**
     * Registered on the application context, so the registration does not depend on the lifetime
     * of the context given to the constructor.
     */
    private void regNetWorkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.getApplicationContext().registerReceiver(mNetworkReceiver, intentFilter);
    }

    private void unregNetWorkReceiver() {
        if (mNetworkReceiver != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered,
                // which happens when open() skipped registration or close() runs twice; that case
                // is ignored.
                context.getApplicationContext().unregisterReceiver(mNetworkReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Ringing and off-hook both count as in use; idle and any other value do not.
     */
    private boolean telephoneInUse() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = manager.getCallState();
        boolean result;

        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                LogUtil.d(TAG, SUB_TAG, "TelephonyManager: CALL_STATE_IDLE");
                result = false;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                LogUtil.d(TAG, SUB_TAG, "TelephonyManager: CALL_STATE_RINGING");
                result = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                LogUtil.d(TAG, SUB_TAG, "TelephonyManager: CALL_STATE_OFFHOOK");
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Update the sip state on the ui thread after a network change and notify listeners.
     */
    private void setNetworkReachable(final boolean hasNetWork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The status is set to UNREGISTERED on every connectivity change, also when the
                // network comes back, before registering again.
                SipStatusManager.getInstance().setStatus(SipStatusManager.SipStatus.UNREGISTERED);
                if (hasNetWork) {
                    if (sipManager != null) {
                        sipManager.registerSip();
                    }
                } else if (hasLogin) {
                    SipRegStateStrategy.getInstance().stopStrategy();
                }

                // Listeners get a single boolean telling whether a network is available.
                emit(RTC_NETWORK_CHANGE, hasNetWork);
            }
        });
    }

    /**
     * Always posts, even when already on the main thread, so the work runs on a later loop turn
     * and in posting order.
     */
    private void runOnUiThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // A network type of 0 is treated as no network; any other value triggers a new
                // registration.
                if (NetTypeUtils.GetNetType(context) != 0) {
                    LogUtil.d(TAG, SUB_TAG, "NetworkReceiver: true");
                    setNetworkReachable(true);
                } else {
                    LogUtil.d(TAG, SUB_TAG, "NetworkReceiver: false");
                    setNetworkReachable(false);
                }
            }
        }
    }

    /**
     * Returns false for empty text, non-JSON text, or any type other than http_over_udp.
     */
    private boolean isSipHttpOverUdpMsg(String message) {
        boolean ret = false;
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject json = new JSONObject(message);
                String type = json.optString("type");
                if (!TextUtils.isEmpty(type) && type.equals("http_over_udp")) {
                    ret = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public void sendSipHttpMsg(SipHttpMsgReq msgReq) {
        // Reads the field into a local once, so a close() running on the main thread cannot null
        // it between the check and the send.
        SIPManager sipManager = RTCSignalChannel.this.sipManager;
        if (sipManager == null || msgReq == null) {
            return;
        }

        JSONObject message = null;
        try {
            message = new JSONObject();
            message.put("type", "http_over_udp");
            message.put("request", "udp2http_request");
            message.put("post", msgReq.isPost());
            message.put("url", msgReq.getUrl());
            message.put("id", msgReq.getId());
            message.put("body", msgReq.getBody());

            // The request is addressed to the user's own username, with no pass-through and an
            // empty peerMore; replies come back as udp2http_response and are matched by id.
            sipManager.sendMessage(
                    options == null ? "" : options.username,
                    message.toString(),
                    false,
                    "");

            LogUtil.i(TAG, SUB_TAG, "send sendSipHttpMsg[" +
                    (options == null ? "" : options.username) +
                    "] : " +
                    message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleHttpOverUdpMsg(String peerId, String message) {
        try {
            JSONObject json = new JSONObject(message);
            String request = json.optString("request");
            if (!TextUtils.isEmpty(request)) {
                // A response carries the request id and its body in the message field; it is
                // passed on without any check.
                if ("udp2http_response".equalsIgnoreCase(request)) {
                    String id = json.optString("id");
                    String body = json.optString("message");
                    SipHttpMsgResp sipHttpMsgResp = new SipHttpMsgResp(id, body);
                    //notify sdk user
                    if (sipHttpListener != null) {
                        LogUtil.d(TAG, SUB_TAG, "receive a sip http msg resp: " + json.toString());
                        sipHttpListener.onSipHttpMsgResp(sipHttpMsgResp);
                    }
                } else if ("http2udp_req_from_server".equalsIgnoreCase(request)) {
                    // Server pushes are only accepted when userId matches the logged-in username,
                    // ignoring case.
                    String userId = json.optString("userId");
                    if (!TextUtils.isEmpty(userId)
                            && userId.equalsIgnoreCase(options.username)) {
                        String sign = json.optString("sign");
                        String encryptedBody = json.optString("message");

                        // The AES key is the 16-character MD5 of the server token in lowercase; a
                        // missing or wrong-length digest drops the message.
                        String md5password = DigestUtils.encode16BitMD5(options.serverToken);
                        if (TextUtils.isEmpty(md5password) || md5password.length() != 16) {
                            return;
                        }

                        String ecbPassword = md5password.toLowerCase();//aes128
                        String body = AES.getInstance().decryptECB(encryptedBody, "UTF-8", ecbPassword);

                        // The decrypted body is delivered only when the sign field equals the
                        // body's MD5, ignoring case; a missing or mismatching sign drops it
                        // silently.
                        if (!TextUtils.isEmpty(sign)
                                && sign.equalsIgnoreCase(DigestUtils.encodeMD5(body))) {
                            if (sipHttpListener != null) {
                                LogUtil.d(TAG, SUB_TAG, "receive a sip http msg: " + body);
                                sipHttpListener.onSipHttpMsgReceived(body);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for empty text, non-JSON text or any other type, so such messages are handled
     * as plain messages.
     */
    private boolean isGroupChat(String msg) {
        boolean result = false;
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String type = jsonObject.optString("type");
                if (!TextUtils.isEmpty(type) && type.equals("groupChat")) {
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The peer id is set only after the message parses; on a JSON error the returned object is
     * empty apart from defaults. callId and peerName are never filled here.
     */
    private GroupCallInfo parseGroupCallInfoJson(String peerId, String msg) {
        GroupCallInfo groupCallInfo = new GroupCallInfo();

        try {
            JSONObject jsonObject = new JSONObject(msg);
            String ptMessage = getPtMessage(jsonObject);

            groupCallInfo.setPeerId(peerId);
            groupCallInfo.setRoomId(jsonObject.optString("roomId"));
            groupCallInfo.setGroupId(jsonObject.optString("groupId"));
            groupCallInfo.setCreatorId(jsonObject.optString("creator"));
            groupCallInfo.setAudioOnly(isGroupAudio(jsonObject));
            groupCallInfo.setShareScreen(isGroupScreenShare(jsonObject));
            groupCallInfo.setMembers(jsonObject.optString("members"));

            if (!TextUtils.isEmpty(ptMessage)) {
                groupCallInfo.setPtMessage(ptMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return groupCallInfo;
    }

    /**
     * Uses only the peer id; the message argument is not read.
     */
    private PeerCallInfo parsePeerCallInfoJson(String peerId, String msg) {
        PeerCallInfo peerCallInfo = new PeerCallInfo();
        peerCallInfo.peerId = peerId;

        return peerCallInfo;
    }

    /**
     * Both media checks read the same extra.type field, so "screen" and "audio" exclude each
     * other, and a missing extra object makes both false.
     */
    private boolean isGroupScreenShare(JSONObject jsonObject) {
        boolean shareScreen = false;
        try {
            JSONObject extra = jsonObject.getJSONObject("extra");
            String type = extra.optString("type");

            if (!TextUtils.isEmpty(type) && "screen".equals(type)) {
                LogUtil.d(TAG, SUB_TAG, "receive a group screen call.");
                shareScreen = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return shareScreen;
    }

    private boolean isGroupAudio(JSONObject jsonObject) {
        boolean audioOnly = false;
        try {
            JSONObject extra = jsonObject.getJSONObject("extra");
            String type = extra.optString("type");

            if (!TextUtils.isEmpty(type) && "audio".equals(type)) {
                audioOnly = true;
                LogUtil.d(TAG, SUB_TAG, "receive a group audio call.");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return audioOnly;
    }
}
