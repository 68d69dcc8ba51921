package com.renvaza.api;

import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.renvaza.quality.QualityDegreeManager;
import com.renvaza.pingback.GroupPingBack;
import com.renvaza.datalog.GroupDataLogger;
import com.renvaza.datalog.PeerDataLogInfo;
import com.renvaza.room.ReservedRoomService;
import com.renvaza.utils.NetTypeUtils;
import com.intel.webrtc.signaling.a_2;
import com.intel.webrtc.signaling.l;
import com.intel.webrtc.base.q;
import com.intel.webrtc.base.u;
import com.peldenor.sipjni.SipStatusManager;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bradarex.apprtc.util.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.voiceengine.WebRtcAudioRecord;

/**
 * Group call controller: keeps the room connection state, the invite/accept/cancel/bye signaling
 * sent over channel, and the renderers bound to the mixed, forward and screen streams.
 */
public class RTCGroupCallManager
        extends RTCBaseManager implements
        QualityDegreeManager.ConferenceEventListener,
        a_2.a_3,
        WebRtcAudioRecord.WebRtcAudioRecordDataCallback {

    /**
     * Join only starts from DISCONNECTED; joinRoom moves it to CONNECTING, and any other state
     * makes a second joinRoom call a logged no-op.
     */
    private enum ConnectStatus {DISCONNECTED, CONNECTING, CONNECTED}

    enum GroupVideoType {
        SELF,
        MIXED,
        FORWARD,
        SCREEN,
        NONE
    }

    private Listener listener;

    private String mCreatorId;
    private String mMyId;
    private String mRoomId;
    private Set<String> inviteMembers = new HashSet<>();

    private ConnectStatus mConnectStatus;
    private boolean bAcceptRemoteHandler;
    private String mCallId;
    private boolean mIsUserDisconnect;
    private boolean mAcceptMobileNet;
    private boolean mServerReconnectRequest;
    private org.bradarex.apprtc.a_2 audioManager;
    private boolean mInviteOnly;
    private boolean mAcceptOnce;
    private boolean bInviteResetFlag;
    private boolean bReportAudioDeviceError;
    private RoomHandler roomHandler;
    private GroupPingBack groupPingBack;
    private long callStartedTimeMs;
    private long callConnectingTimeMs;
    private boolean isCallSelf;
    private GroupDataLogger groupDataLogger;
    private boolean bUserDenyUseMobile;
    private RoomEventCallback mRoomEventCallback;

    private WoogeenSurfaceRenderer mixedStreamRenderer;
    private WoogeenSurfaceRenderer localStreamRenderer;
    private WoogeenSurfaceRenderer remoteScreenRenderer;
    private WoogeenSurfaceRenderer forwardStreamRenderer;

    private q lastMixedStream;
    private q lastForwardStream;
    private q lastScreenStream;

    private List<q> forwardStreamLists = new CopyOnWriteArrayList<>();
    private List<q> screenStreamLists = new CopyOnWriteArrayList<>();
    private List<q> mixedStreamLists = new CopyOnWriteArrayList<>();

    private int subscribeState;
    private boolean bRenderSwitched;

    private GroupVideoType mGroupVideoType;

    private interface RoomEventCallback {
        void onJoinSuccess();

        void onPublishSuccess();

        void onSubscribeSuccess();
    }

    /**
     * When not yet connected, video calls reserve a fresh room first and audio calls reuse
     * mRoomId; unless mInviteOnly is set, the invite goes out only after publishing succeeds, so
     * invitees never join an empty room.
     */
    private void inviteInternal(final List<String> uids, boolean enableVideo, boolean needInviteSelfDevice, String deviceName) {
        if (mConnectStatus == ConnectStatus.CONNECTED) {
            // Already in the room: only the invitation has to be sent
            sendInviteMessage(uids, needInviteSelfDevice, deviceName);
        } else {
            if (enableVideo) {
                // Salt is in 0..65535, so two quick reservations by the same user get different
                // room names, e.g. "alice_40213".
                int salt = (int) (Math.random() * 65536);
                final String roomName = mMyId + "_" + salt;
                LogUtil.d("VideoConf", "RTCGroupCallManager", "roomName = " + roomName);
                new AsyncTask<String, Void, l>() {
                    @Override
                    protected l doInBackground(String... roomNames) {
                        // Runs off the UI thread because the reservation blocks; a null result
                        // means the reservation failed.
                        return ReservedRoomService.reserveRoom(context, roomNames[0], true, null);
                    }

                    @Override
                    protected void onPostExecute(l room) {
                        if (room == null) {
                            // Listener and pingback calls are pushed to the UI thread; "201" is
                            // the call result code reported for a failed reservation.
                            runOnUiThread(() -> {
                                LogUtil.e("VideoConf", "RTCGroupCallManager", "Error : 104");
                                if (listener != null) {
                                    listener.onError(301);
                                }
                                groupPingBack.reportCallResult(NetTypeUtils.GetNetType(context), callStartedTimeMs, callConnectingTimeMs, mMyId, NetTypeUtils.getNetDetail(context), "201");
                            });
                        } else {
                            // The room id must be set before the ASID and call id are derived from
                            // it, and before any invite that carries them.
                            mRoomId = room.a();
                            if (channel != null) {
                                channel.setGroupChatASID(mRoomId);
                                LogUtil.d("VideoConf", "RTCGroupCallManager", "set group ASID: " + mRoomId);
                                generateCallId(mRoomId);
                            }

                            // In invite-only mode the room is not joined here; it is joined later,
                            // on the first accept (see the accept case below).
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
                // With video off no room is reserved, so mRoomId must already hold a room id from
                // earlier; otherwise the ASID and call id are built from a null id.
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
     * Joins an existing call: it announces "join" under the caller's own id, then connects. The
     * ASID and call id are set first so the message carries the new values.
     */
    private void joinInternal() {
        if (channel != null) {
            channel.setGroupChatASID(mRoomId);
            LogUtil.d("VideoConf", "RTCGroupCallManager", "set group ASID: " + mRoomId);
            generateCallId(mRoomId);
        }
        // Joining counts as answering, so the pending-invite reset flag is cleared.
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

        // The callback is null, so nothing is sent after join or publish succeeds.
        joinRoom(null);
    }

    /**
     * Stale stream bindings are cleared before the handler starts the connection, so subscriptions
     * from a previous session do not leak in. The callback is stored after the message is queued;
     * this relies on the handler running later.
     */
    private void joinRoom(final RoomEventCallback cb) {
        if (mConnectStatus == ConnectStatus.DISCONNECTED) {
            mConnectStatus = ConnectStatus.CONNECTING;
            LogUtil.d("VideoConf", "RTCGroupCallManager", "joinRoom");

            resetStreamStatus();
            Message message = new Message();
            message.what = 100;
            roomHandler.sendMessage(message);
            mRoomEventCallback = cb;
            // Marks SIP as group-busy for as long as the group call is being set up or held.
            SipStatusManager.getInstance().setStatus(SipStatusManager.SipStatus.GROUPBUSY);
            openDataLogger();

            if (audioManager != null) {
                // The audio manager mode follows the VoIP config, switching between its two modes.
                if (RTCConfig.getInstance().isDisableVoIPMode()) {
                    audioManager.d();
                } else {
                    audioManager.c();
                }
            }
            // Keeps the time of the first connect attempt only; rejoins after a reconnect do not
            // move it, so the reported connecting time covers the whole call.
            if (callConnectingTimeMs == 0) {
                callConnectingTimeMs = System.currentTimeMillis();
            }
        } else {
            LogUtil.w("VideoConf", "RTCGroupCallManager", "joinRoom failed: wrong state " + mConnectStatus);
        }
    }

    /**
     * leaveRoom(false) is used for the server-driven leave/rejoin: it does not set
     * mIsUserDisconnect, but a flag already set by an earlier user leave stays set and still
     * triggers the pingback.
     */
    private void leaveRoom(boolean byUser) {
        if (byUser) {
            mIsUserDisconnect = true;
        }
        Message message = new Message();
        // Message 98 asks the room handler to disconnect; 100 (in joinRoom) asks it to connect.
        message.what = 98;
        roomHandler.sendMessage(message);
        closeDataLogger();
        if (mIsUserDisconnect && RTCConfig.getInstance().isNeedPingback()) {
            groupPingBack.reportUserLeave();
        }
    }

    private void networkCheckBeforeConnect() {

        int netType = NetTypeUtils.GetNetType(context);

        // Net types 1 and 3 join at once, and 2 (mobile) asks the user first. Any other value
        // joins nothing.
        if (netType == 1 || netType == 3) {
            joinRoom(null);
        } else if (netType == 2) {
            // On mobile data the user has to agree before the room is joined
            if (listener != null) {
                listener.onGroupCallUsingMobileData(103, new UserCallback() {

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
                        // After a deny the room is still joined, and then left at once on join
                        // success with byUser=true. This keeps the leave on the normal path so a
                        // user-leave pingback is sent.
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

    private void openDataLogger() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "openDataLogger ");

        PeerDataLogInfo logInfo = new PeerDataLogInfo();

        logInfo.userId = mMyId;
        logInfo.callType = "groupcall";
        logInfo.callerId = mCreatorId;
        logInfo.localId = mMyId;
        // The role is "caller" only when this user created the call. mMyId must not be null here.
        logInfo.role = mMyId.equals(mCreatorId) ? "caller" : "callee";
        groupDataLogger = new GroupDataLogger(logInfo, RTCConfig.getInstance().getLogRootdir());
        // If the log cannot be opened the logger is dropped, so any other use of groupDataLogger
        // has to handle null.
        if (!groupDataLogger.open()) {
            groupDataLogger = null;
        }
    }


    private void processReceivedSipMessage(final String fromId, final String content) {

        // All parsing and state changes run on the UI thread, so they do not race with UI-side
        // calls that touch the same fields.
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
                            // Only acted on when the "role" field equals our own id, which is how
                            // a reconnect aimed at another member is filtered out.
                            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(roomID) && mMyId.equals(role)) {
                                // mServerReconnectRequest makes duplicate reconnect requests
                                // no-ops while one is running. It is not cleared here.
                                if (mServerReconnectRequest) {
                                    LogUtil.i("VideoConf", "RTCGroupCallManager", "server reconnect request already run");
                                } else if (mConnectStatus != ConnectStatus.DISCONNECTED) {
                                    mServerReconnectRequest = true;
                                    LogUtil.i("VideoConf", "RTCGroupCallManager", "server reconnect request start : leave->rejoin");
                                    // While connected only the leave happens now. The rejoin is
                                    // left to the rest of the flow; roomID is not stored on this
                                    // branch.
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

                            // An event is kept if either asid is empty; only two non-empty,
                            // different asids cause it to be dropped.
                            if (!TextUtils.isEmpty(asid) && !TextUtils.isEmpty(currentAsid) && !asid.equals(currentAsid)) {
                                LogUtil.w("VideoConf", "RTCGroupCallManager", "Invalid asid, ignore this event");
                                return;
                            }

                            if (!TextUtils.isEmpty(status)) {
                                String ptMessage = "";
                                int action = -1;
                                // The "_self" statuses come from this user's other devices and are
                                // handled the same as their plain forms. A plain "bye" is not
                                // mapped, so it falls to default and is ignored.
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
                                        // A busy, deny or accept ends the handling of the remote
                                        // invite, so the flag is cleared.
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
                                        // In invite-only mode the first accept from anyone
                                        // triggers the one and only join; mAcceptOnce stops later
                                        // accepts from rejoining.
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

    private void reportAudioDeviceError(final boolean record, final String err) {
        // Only the first audio device error is reported for the life of this object, because the
        // flag is never reset.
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
     * Detaches every last-bound stream from the renderer it was attached to, then clears the
     * stream lists and render state. An exception from the detach skips the remaining detaches but
     * not the resets below.
     */
    private void resetStreamStatus() {
        LogUtil.i("VideoConf", "RTCGroupCallManager", "resetStreamStatus");

        try {
            if (lastForwardStream != null) {
                // When renders are switched, the forward stream is drawing on the local renderer,
                // so it is detached from that one instead.
                if (bRenderSwitched) {
                    if (localStreamRenderer != null) {
                        lastForwardStream.b(localStreamRenderer);
                    }
                } else {
                    if (forwardStreamRenderer != null) {
                        lastForwardStream.b(forwardStreamRenderer);
                    }
                }
                lastForwardStream = null;
            }

            if (lastScreenStream != null) {
                if (remoteScreenRenderer != null) {
                    lastScreenStream.b(remoteScreenRenderer);
                }
                lastScreenStream = null;
            }

            if (lastMixedStream != null) {
                if (mixedStreamRenderer != null) {
                    lastMixedStream.b(mixedStreamRenderer);
                }
                lastMixedStream = null;
            }

        } catch (u e) {
            e.printStackTrace();
        }

        forwardStreamLists.clear();
        screenStreamLists.clear();
        mixedStreamLists.clear();
        subscribeState = 0;
        mGroupVideoType = GroupVideoType.NONE;
        bRenderSwitched = false;
    }

    private void sendAcceptMessage(String remoteUid, String ptMessage) {
        if (channel != null && !TextUtils.isEmpty(remoteUid)) {
            bInviteResetFlag = false;

            JSONObject data = new JSONObject();
            try {
                data.put("type", "groupChat");
                data.put("roomId", mRoomId);
                data.put("callId", mCallId);
                data.put("asid", mRoomId);
                // Accepting our own id means answering from another device of the same user, hence
                // "accept_self". isCallSelf then makes the later bye be "bye_self" as well.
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
                // An extra object is always sent, empty when there is no ptMessage.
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
                // Bye is sent to our own id rather than to members, which relies on the channel
                // fanning it out to the group by ASID.
                channel.sendMessage(mMyId, data.toString());
                bAcceptRemoteHandler = false;
            }
        }
    }

    private void sendCancelMessage(List<String> remoteUids, String ptMessage) {
        // Nothing is sent unless someone has been invited.
        if (channel != null && inviteMembers.size() > 0) {
            JSONObject data = new JSONObject();
            try {
                data.put("type", "groupChat");
                data.put("roomId", mRoomId);
                data.put("callId", mCallId);
                data.put("asid", mRoomId);
                // Cancelling an invite whose only member is ourselves counts as a self call.
                if (inviteMembers.size() == 1 && inviteMembers.contains(mMyId)) {
                    isCallSelf = true;
                    data.put("status", "cancel_self");
                } else {
                    data.put("status", "cancel");
                }
                // A null list cancels for every invited member. An empty, non-null list sends no
                // "members" field at all.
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
}
