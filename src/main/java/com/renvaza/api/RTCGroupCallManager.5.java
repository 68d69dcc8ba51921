package com.renvaza.api;

import android.net.Uri;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.renvaza.quality.QualityDegreeManager;
import com.intel.webrtc.signaling.a_2;
import com.intel.webrtc.base.i;
import com.intel.webrtc.base.q;
import com.intel.webrtc.base.u;
import com.peldenor.sipjni.SipStatusManager;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bradarex.apprtc.util.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

public class RTCGroupCallManager extends RTCBaseManager implements QualityDegreeManager.ConferenceEventListener,
        a_2.a_3,
        WebRtcAudioRecord.WebRtcAudioRecordDataCallback {

    private boolean isCallSelf;
    private boolean bAcceptRemoteHandler;

    private String mRoomId;
    private String mCallId;

    private boolean bInviteResetFlag;
    private boolean mIsUserDisconnect;
    private boolean mHasStartSelfVideo; // uses for control self video

    private QualityDegreeManager qualityDegreeManager;

    private EglBase rootEglBase;
    private org.bradarex.apprtc.a_2 audioManager;

    private boolean isFrontCamera;
    private boolean mAutoMirror;
    private boolean isLocalVideoOn;
    // true: renderer visibility is switched automatically on mode changes
    private boolean mAutoRenderControl;

    private final Object pendingRenderSwitchLock;
    private volatile boolean pendingRenderSwitch;

    private Uri mLocalRenderBgImageUri;
    private Uri mForwardRenderBgImageUri;

    // request info
    private String mMyId;
    private boolean mIsAudioOnly;
    private int mNetRetryCount;
    private String mPtMessage;
    private Map<String, String> extraInfo;

    private String mPeerToGroupPeerId;
    private String mGroupId;
    private String mCreatorId;

    private i localStream;
    private Set<String> inviteMembers = new HashSet<>();
    private List<q> mixedStreamLists = new CopyOnWriteArrayList<q>();
    private q lastMixedStream;
    private q lastForwardStream;
    private q lastScreenStream;

    // state
    private static final int SUBSCRIBLE_MIX_MASK = 1;
    /**
     * The subscription flags use separate bits (1, 16, 256), so several subscriptions can be
     * recorded together in subscribeState.
     */
    private static final int SUBSCRIBLE_FORWARD_MASK = 1 << 4;
    private static final int SUBSCRIBLE_SCREEN_MASK = 1 << 8;
    private int subscribeState;

    // views
    private boolean bRenderSwitched;
    private WoogeenSurfaceRenderer localStreamRenderer;
    private WoogeenSurfaceRenderer forwardStreamRenderer;
    private WoogeenSurfaceRenderer mixedStreamRenderer;
    private WoogeenSurfaceRenderer remoteScreenRenderer;
    private int localRenderScaleType;
    private int forwardRenderScaleType;
    private boolean mForwardTelveLiaOn;
    private boolean mForwardLarge;
    private Listener listener;
    private ExtraListener extraListener;

    // threads and handlers
    private HandlerThread roomThread;
    private RoomHandler roomHandler;

    /**
     * Does nothing for a null or empty user list. The same JSON payload is sent to each user one
     * at a time.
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
     * A deny addressed to our own id is marked "deny_self" and sets isCallSelf.
     * bAcceptRemoteHandler is cleared only when the message is actually sent.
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
     * For a SIP call, only the peer equal to mPeerToGroupPeerId gets the SIP flag. If that peer is
     * absent, every peer gets isSipCall as passed.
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
     * Side effect: sets isCallSelf for every recipient, so after a loop it reflects the last peer
     * sent to.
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
                // The Reset flag is consumed by the first invite built after it was set, so only
                // one recipient in a batch sees it.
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

                // Entries in extraInfo are written last and overwrite any top-level key of the
                // same name, including "status" or "roomId".
                if (extraInfo != null && !extraInfo.isEmpty()) {
                    for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                        inviteMessage.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String invite = inviteMessage.toString();

            // The peer is recorded as invited before sending, even when channel is null at send
            // time.
            inviteMembers.add(creator);
            if (isCallSelf) {
                if (channel != null) {
                    channel.sendMessage(creator, invite, customMessage);
                }
            } else {
                LogUtil.d("VideoConf", "RTCGroupCallManager", "send invite to user = " + creator);
                // A non-self invite never goes to our own id; self invites use sendMessage with
                // the custom message instead.
                if (!creator.equals(mMyId)) {
                    if (channel != null) {
                        channel.sendMessageWithPassThrough(creator, invite, isSipCall);
                    }
                }
            }
        }
    }

    /**
     * Posts message 99 at most once per instance; mHasStartSelfVideo is never cleared in this
     * method. It is synchronized so that concurrent callers cannot both post the message.
     */
    private synchronized void startSelfVideo() {
        if (!mHasStartSelfVideo) {
            mHasStartSelfVideo = true;
            Message msg = new Message();
            msg.what = 99; // handled by RoomHandler
            roomHandler.sendMessage(msg);
        }
    }

    /**
     * Subscribe and unsubscribe are posted to roomHandler, so they run in order on the room
     * thread, not on the caller's thread.
     */
    private void subscribeStream(q stream) {
        Message msg = Message.obtain();
        msg.obj = stream;
        msg.what = 101; // subscribe, handled by RoomHandler
        roomHandler.sendMessage(msg);
    }

    /**
     * Forward mode keeps any subscribed forward stream and drops screen and mixed subscriptions.
     * Renderer visibility changes only when mAutoRenderControl is set. The listener is always
     * notified.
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
     * Mixed mode first undoes any view swap, so the local and forward renderers are back in their
     * own places before they are hidden.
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
     * Unlike the other modes, screen mode changes renderer visibility whatever mAutoRenderControl
     * is set to. If no mixed stream is subscribed yet, it subscribes the first mixed stream when
     * one exists.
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
     * Self mode keeps only the local renderer visible and drops screen and forward subscriptions.
     * A mixed subscription is left in place.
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
     * Swaps which renderer shows the local stream and which shows the forward stream. It needs
     * both localStream and lastForwardStream; with either missing it only reports "no streams".
     * Each call toggles bRenderSwitched, so two calls in a row bring the views back to their
     * original places.
     */
    private void switchVideoViewInternal(final RTCActionCallback<Boolean> callback) {
        if (localStream != null && lastForwardStream != null) {
            // mark pending render switch
            synchronized (pendingRenderSwitchLock) {
                pendingRenderSwitch = true;
            }

            try {
                // Statistics are read before any reattachment and then handed to the opposite
                // renderer, so they follow the stream rather than the view.
                WoogeenSurfaceRenderer.RenderStatistics localStreamStat = localStreamRenderer != null ? localStreamRenderer.getStatistics() : null;
                WoogeenSurfaceRenderer.RenderStatistics forwardStreamStat = forwardStreamRenderer != null ? forwardStreamRenderer.getStatistics() : null;
                // The first branch restores the normal layout (local on localStreamRenderer,
                // forward on forwardStreamRenderer); the second branch crosses them.
                if (bRenderSwitched) {
                    // Each stream is detached with j() before being attached with a(...) to its
                    // new renderer.
                    localStream.j();
                    if (localStreamRenderer != null) {
                        localStream.a(localStreamRenderer);
                        localStreamRenderer.setStatistics(forwardStreamStat);
                        localStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.LOCAL);
                        localStreamRenderer.setRenderScaleType(localRenderScaleType);
                        localStreamRenderer.setTelveLiaOn(false); // no zoom AI for local preview
                    }

                    lastForwardStream.j();
                    if (forwardStreamRenderer != null) {
                        lastForwardStream.a(forwardStreamRenderer);
                        forwardStreamRenderer.setStatistics(localStreamStat);
                        forwardStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.FORWARD);
                        forwardStreamRenderer.setRenderScaleType(forwardRenderScaleType);
                        // Zoom AI for the forward stream is applied only while that stream is
                        // shown large; in the crossed layout this choice is reversed.
                        if (mForwardLarge) {
                            forwardStreamRenderer.setTelveLiaOn(mForwardTelveLiaOn);
                        } else {
                            forwardStreamRenderer.setTelveLiaOn(false);
                        }
                    }
                } else {
                    localStream.j();
                    if (forwardStreamRenderer != null) {
                        localStream.a(forwardStreamRenderer);
                        forwardStreamRenderer.setStatistics(localStreamStat);
                        forwardStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.LOCAL);
                        forwardStreamRenderer.setRenderScaleType(localRenderScaleType);
                        forwardStreamRenderer.setTelveLiaOn(false); // no zoom AI for local preview
                    }

                    lastForwardStream.j();
                    if (localStreamRenderer != null) {
                        lastForwardStream.a(localStreamRenderer);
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

                // This flips only when neither branch threw; on an exception the flag keeps its
                // old value and the callback gets "exception".
                bRenderSwitched = !bRenderSwitched;

                // The mirror calls are not null-checked, so with mAutoMirror set both renderers
                // have to exist at this point.
                if (mAutoMirror) {
                    // only the renderer showing the local front camera is mirrored
                    forwardStreamRenderer.setMirror(bRenderSwitched && isFrontCamera);
                    localStreamRenderer.setMirror(!bRenderSwitched && isFrontCamera);
                }
                // Runs after bRenderSwitched has flipped, so the background images follow the new
                // layout.
                swithRenderBgImageInternal();

                if (callback != null) {
                    callback.onSuccess(bRenderSwitched);
                }
                LogUtil.i("VideoConf", "RTCGroupCallManager", "switch video views success.");
            } catch (u e) {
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
     * Does nothing unless at least one background URI is set. Otherwise it assumes both renderers
     * are non-null.
     */
    private void swithRenderBgImageInternal() {
        if (mForwardRenderBgImageUri == null && mLocalRenderBgImageUri == null) {
            return;
        }
        // The draw-background flags are read before the URIs are reassigned.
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
        // A renderer stops drawing frames when the other renderer was drawing a background; the
        // two flags are applied crosswise.
        localStreamRenderer.setDisableFrameRender(bForwardBg);
        forwardStreamRenderer.setDisableFrameRender(bLocalBg);
    }

    private void unsubscribeStream(q stream) {
        Message msg = Message.obtain();
        msg.obj = stream;
        msg.what = 102; // unsubscribe, handled by RoomHandler
        roomHandler.sendMessage(msg);
    }

    public void accept(String invitorUid) {
        accept(invitorUid, null);
    }

    /**
     * Waits for a network before accepting. A Timer on its own thread checks checkNetType() at
     * once and then every 500 ms. After 5 failed retries (about 2.5 s plus the first check) it
     * gives up and calls acceptWithoutNet(). mNetRetryCount is reset to 0 on both exits so a later
     * accept starts fresh.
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

    public void addExternalOutput(String url) {
        Message msg = new Message();
        msg.what = 104; // external output, handled by RoomHandler
        msg.obj = url;
        roomHandler.sendMessage(msg);
    }

    public void cancel() {
        cancel(null);
    }

    /**
     * Leaves the room first, then sends cancel and bye. A null receiver list is passed through to
     * sendCancelMessage.
     */
    public void cancel(String customMessage) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User choose cancel.");
        leaveRoom(true);
        sendCancelMessage(null, customMessage);
        sendByeMessage();
    }

    public void cancel(List<String> customReceiver, String customMessage) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User choose cancel.");
        leaveRoom(true);
        sendCancelMessage(customReceiver, customMessage);
        sendByeMessage();
    }

    /**
     * Renderers are released before the room thread quits and before the local stream is disposed.
     * The static audio callbacks are cleared so WebRTC does not call back into this destroyed
     * instance. The instance is then removed from the container and the SIP status is set back to
     * IDLE before the base class cleans up.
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
            audioManager.b();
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
            localStream.d();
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
     * The local stream is touched only while local video is on and the user has not disconnected.
     */
    @Override
    public void enterBackground() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "enterBackground");
        if (!mIsUserDisconnect && localStream != null && isLocalVideoOn) {
            localStream.c();
        }
    }
}
