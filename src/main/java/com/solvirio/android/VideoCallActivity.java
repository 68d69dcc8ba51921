/*
 * Runs one audio or video call screen on top of RTCGroupCallManager. onCreate reads the call
 * parameters from the Intent, shows the waiting layout and starts the ringtone. When isInvited is
 * true it first checks microphone and camera permission and then starts the manager; otherwise it
 * starts the manager at once and waits for the user to accept. The manager's callbacks move
 * callState from 2 (waiting) to 3 (in call), and hangup sets 4. One Handler carries every timeout:
 * the 30 s no-answer check, the 15 s connection-failure hangups, the one-second call timer and the
 * delayed finish. onDestroy releases the manager, uploads a call record and resets CallManager.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvaza.api.RTCActionCallback;
import com.renvaza.api.RTCGroupCallManager;
import com.renvaza.api.RTCGroupOptions;
import com.renvaza.api.UserCallback;
import com.iflytek.image.BlurPostprocessor;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.CallRecordInfo;
import com.intel.webrtc.base.ConnectionStats;
import com.solvirio.android.call.CallActivityRegistry;
import com.solvirio.android.call.CallLogRegistry;
import com.solvirio.android.call.CallManager;
import com.solvirio.android.call.CallTone;
import com.solvirio.android.call.mvp.BaseMVPAcitivity;
import com.solvirio.android.call.mvp.VideoCallPresenter;
import com.solvirio.android.permission.PermissionHelper;
import com.solvirio.android.permission.PermissionMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the call's view, the manager's two listeners and the permission callback at once, so
 * every RTC event and button click lands in this class and is steered by the shared callState
 * field.
 */
public class VideoCallActivity extends BaseMVPAcitivity<VideoCallPresenter>
        implements View.OnClickListener, RTCGroupCallManager.ExtraListener, RTCGroupCallManager.Listener,
        PermissionHelper.PermissionResultListener {

    /**
     * The three what-codes share one Handler; HANDLER_HANGUP and HANDLER_FINISH are queued with
     * delays and removed in bulk by onSwitchToForwardMode and onDestroy.
     */
    private static final int HANDLER_MSG_TIME_UPDATE_VALUE = 200;
    // 判断通话是否结束
    private static final int HANDLER_FINISH = 100;
    // 通话连接失败
    private static final int HANDLER_HANGUP = 300;

    /**
     * Read from the Intent with a default of true; nothing else in this class reads it after that.
     */
    private boolean peerCameraOn;
    /**
     * Set to the first entry of invite_members on the inviting side when the list is non-empty.
     */
    private String firstInvitee;
    /**
     * True makes this side send the invite (startCall invites or joins and shows the outgoing
     * cancel buttons); false makes it wait for the user to accept or reject.
     */
    private boolean isInvited = true;
    /**
     * Written into the ptMessage JSON, and when true it also sets inviteOnly and inviter from
     * isGroupInvite.
     */
    private boolean isP2pMode = false;
    /**
     * Peer avatar URL; it starts as "" but is overwritten from the Intent and later by presenter
     * event 3, so it may be null.
     */
    private String portrait = "";
    // 真实姓名 是否来源于手机
    private boolean fromPhone = true;

    /**
     * Taken from CallManager.getMapId(); it is compared with the single invite_members entry to
     * detect selfInvited.
     */
    String currentUserId;
    /**
     * On the inviting side startCall generates this as a 32-character UUID with the hyphens
     * removed; on the other side it comes from the extra_call_id Intent extra. It tags every
     * presenter-built message and becomes the record uid on the receiving side.
     */
    String extraCallId;
    AudioManager audioManager;

    /**
     * 视频会议邀请列表
     */
    List<String> invitedMembers = new ArrayList<String>();

    /**
     * 自己是否被邀请
     */
    private boolean selfInvited = false;

    /**
     * 是否为视频通话界面
     */
    private boolean isVideoMode = true;

    /**
     * 音视频通话状态
     */
    private int callState = 2;// 默认为邀请等待状态

    /**
     * Set once, when forward mode first starts; -1 means the call never connected, and
     * saveCallRecord then falls back to fallbackStartTime.
     */
    private long callStartTime = -1;
    /**
     * Set in onCreate so that a call which never connects still gets a start time and duration in
     * its record.
     */
    private long fallbackStartTime = -1;

    /**
     * 结束时间
     */
    private long callEndTime = -1;

    /**
     * 是否本地挂断
     */
    private boolean hangupByLocal = false;

    /**
     * Null until startCall runs, which on the inviting side happens only after permissions are
     * granted; onDestroy and hangup check for null, but click handlers and forward-mode callbacks
     * use it directly.
     */
    private RTCGroupCallManager groupCallManager;
    /**
     * 是否加入房间连接成功
     */
    private boolean roomConnected = false;

    /**
     * Key returned by CallLogRegistry.openSession in onCreate; onDestroy closes the session with
     * it.
     */
    private String logSessionKey;

    private static final String VideoCallActivityLog = "VideoCallActivityLog";
    /**
     * Set by onRemoteHandle; while true, onDestroy skips its own hangup or rejectInCall because
     * the call was already handled elsewhere.
     */
    private boolean remoteHandled = false;
    /**
     * Flipped on every toggleViewSwitch request, whether or not the switch succeeds.
     */
    private boolean viewsSwitched = false;

    /**
     * Counts plain permission denials; the third denial closes the screen.
     */
    private int permissionDenyCount = 0;

    /**
     * True when the activity was recreated from saved state; onCreate then finishes at once, and
     * onDestroy only unregisters instead of tearing down a call it never set up.
     */
    private boolean recreated = false;

    // 视频通话
    private RelativeLayout videoCallLayout;
    private RelativeLayout audioCallLayout;
    private RelativeLayout videoWaitingLayout;
    private FrameLayout bigFrame;
    private FrameLayout smallFrame;

    private TextView videoInSwitchAudioView;
    private TextView videoInCancelView;
    private TextView videoInAcceptView;
    private TextView audioAcceptView;
    private TextView audioHangupView;
    private TextView videoOutCancelView;
    private TextView videoOutSwitchAudioView;
    private TextView audioNameView;
    private TextView audioWaitingView;
    private TextView audioCancelView;
    private TextView audioMessageView;
    private TextView audioTimeView;
    private SimpleDraweeView audioHeaderImage;
    private SimpleDraweeView videoHeadImage;
    private SimpleDraweeView videoBackImage;
    private TextView videoNameView;
    private TextView videoWaitView;
    private TextView videoControlAudioView;
    private TextView videoControlCancelView;
    private TextView videoSwitchCameraView;
    private TextView videoTimeView;

    private String roomId = "";
    private boolean isGroupInvite;
    private boolean useVideo = true;
    private boolean selfCameraOn = true;
    private boolean videoStoppedCanOpen;
    /**
     * Own phone number from the Intent; it is only sent out in the ptMessage JSON.
     */
    private String phoneNumber;
    private String callId;
    private String creatorId;
    private String peerName;
    /**
     * Peer number used as the fallback display name, as the record's tono, and compared with the
     * bound phone to pick the avatar, the name and whether to save a record.
     */
    private String peerPhoneNumber;
    /**
     * Target of accept, reject and the audio-switch message on the answering side, and the
     * fallback hangup recipient when invitedMembers is null.
     */
    private String inviterId;

    /**
     * Lets loadPeerAvatar load the audio-layout avatar only once, even though refreshCallView
     * calls it on every refresh.
     */
    private boolean headerLoaded = false;
    private boolean recordAudioMissing;
    private boolean cameraMissing;

    /**
     * Created during the activity's construction, so its messages and posted runnables run on the
     * main thread; delayed UI work goes through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Queued 1 s after a no-answer or remote-handled toast and 1.5 s after hangup, so
                // the toast is visible before the screen closes.
                case HANDLER_FINISH: {
                    finish();
                    break;
                }
                // updateCallTimer re-posts this code every second while callState is 3, which
                // keeps the timer running.
                case HANDLER_MSG_TIME_UPDATE_VALUE: {
                    updateCallTimer();
                    break;
                }
                // Fires 15 s after an accept, room connect or user-left event unless
                // onSwitchToForwardMode removes it first; the true argument records the hangup as
                // local.
                case HANDLER_HANGUP: {
                    hangup(getString(R.string.video_connect_fail), true);
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each window flag is applied before setContentView, and requestWindowFeature must come
        // before content is set or Android throws.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        logSessionKey = CallLogRegistry.getInstance().openSession(VideoCallActivityLog);

        CallActivityRegistry.getInstance().register(this);

        setContentView(R.layout.activity_video_call);

        // A non-null bundle means the system recreated the screen; the call's state is not
        // restored, so it is closed instead.
        if (savedInstanceState != null) {
            recreated = true;
            finish();
        } else {
            // Order matters here: the presenter must exist before readIntentExtras calls
            // setPeerName, and bindViews must run before refreshCallView touches the views.
            CallManager.getInstance().setCallState(100);
            initActivity(false);
            presenter = new VideoCallPresenter(getApplicationContext(), view);
            bindViews();
            callState = 2;

            readIntentExtras();

            refreshCallView();

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // The inviting side hears its waiting tone on the music stream and the answering side
            // on the ring stream; onSwitchToForwardMode later moves both to the voice-call stream.
            if (isInvited) {
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
            } else {
                setVolumeControlStream(AudioManager.STREAM_RING);
            }

            // 播放邀请的响铃
            CallTone.start();
            // The peer's details are fetched when this side is answering or when no portrait was
            // passed; presenter event 3 then applies them.
            if (!isInvited || !StringUtil.isNotEmpty(portrait)) {
                presenter.loadPeerInfo(peerPhoneNumber);
            }

            fallbackStartTime = System.currentTimeMillis();

            // Only the inviting side asks for permissions up front; the answering side creates the
            // manager now and checks permissions when the user taps accept.
            if (isInvited) {
                requestCallPermissions();
            } else {
                startCall();
            }

            // 30秒无响应则结束
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callState == 2) {
                        handler.sendEmptyMessageDelayed(HANDLER_FINISH, 1000);
                        ToastUtil.toast(R.string.video_no_response);
                    }
                }
            }, 30 * 1000);
        }
    }

    /**
     * Requests only the permissions that are missing (both, microphone only or camera only) with
     * this activity as listener, and goes straight to startCall when none are missing.
     */
    private void requestCallPermissions() {
        // A true result from needsPermission leads to a permission request, so true here means the
        // permission is still missing.
        recordAudioMissing = needsPermission("android.permission.RECORD_AUDIO");
        cameraMissing = needsPermission("android.permission.CAMERA");
        // Logs how many denials have been counted so far.
        LogUtil.i(VideoCallActivityLog, "permission" + "  as:" + permissionDenyCount);

        if (recordAudioMissing || cameraMissing) {
            if (recordAudioMissing && cameraMissing) {
                PermissionHelper.requestPermissions(VideoCallActivity.this,
                        "android.permission.RECORD_AUDIO",
                        "android.permission.CAMERA").setListener(this);
            } else {
                if (recordAudioMissing) {
                    PermissionHelper.requestPermissions(VideoCallActivity.this,
                            new String[]{"android.permission.RECORD_AUDIO"}).setListener(this);
                } else {
                    PermissionHelper.requestPermissions(VideoCallActivity.this,
                            new String[]{"android.permission.CAMERA"}).setListener(this);
                }
            }
        } else {
            startCall();
        }
    }

    @Override
    public void onPermissionResult(boolean granted, boolean requestRationale) {
        if (granted) {
            startCall();
        } else if (requestRationale) {
            PermissionHelper.showRevokeDialog(PermissionMessages.videoCallAudioCameraTip,
                    getSupportFragmentManager(), new PermissionHelper.RevokeListener() {
                @Override
                public void onRevokeResult(boolean go) {
                    if (go) {
                        recheckPermissions();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            permissionDenyCount++;
            if (permissionDenyCount >= 3) {
                finish();
            } else {
                requestCallPermissions();
            }
        }
    }

    /**
     * Re-checks both permissions every 1.5 s until neither is missing, then starts the call; the
     * polling continues until both are granted or onDestroy removes the pending runnable.
     */
    private void recheckPermissions() {
        recordAudioMissing = needsPermission("android.permission.RECORD_AUDIO");
        cameraMissing = needsPermission("android.permission.CAMERA");
        if (recordAudioMissing || cameraMissing) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recheckPermissions();
                }
            }, 1500);
        } else {
            startCall();
        }
    }

    /**
     * Must run after the presenter exists, because it passes the peer name to it. invitedMembers
     * is replaced by the Intent list and may become null.
     */
    private void readIntentExtras() {

        Intent fromIntent = getIntent();
        roomId = fromIntent.getStringExtra("roomId");
        isInvited = fromIntent.getBooleanExtra("is_invited", true);
        callId = fromIntent.getStringExtra("call_id");
        isP2pMode = fromIntent.getBooleanExtra("is_p2pMode", false);
        creatorId = fromIntent.getStringExtra("creator_id");
        useVideo = fromIntent.getBooleanExtra("useVideo", true);
        selfCameraOn = fromIntent.getBooleanExtra("selfCameraOn", true);
        videoStoppedCanOpen = fromIntent.getBooleanExtra("videoStoppedCanOpen", videoStoppedCanOpen);
        phoneNumber = fromIntent.getStringExtra("phoneNumber");
        invitedMembers = fromIntent.getStringArrayListExtra("invite_members");
        peerName = fromIntent.getStringExtra("peerName");
        peerPhoneNumber = fromIntent.getStringExtra("peerPhoneNumber");
        inviterId = fromIntent.getStringExtra("inviter_id");
        peerCameraOn = fromIntent.getBooleanExtra("peerCameraOn", true);
        portrait = fromIntent.getStringExtra("portrait");
        fromPhone = fromIntent.getBooleanExtra("fromPhone", true);

        presenter.setPeerName(peerName);

        currentUserId = CallManager.getInstance().getMapId();

        // A non-empty invite list marks a group invite. A list holding only this user's own id
        // sets selfInvited, which makes startCall use inviteSelf instead of invite.
        if (isInvited) {
            if (invitedMembers != null && invitedMembers.size() > 0) {
                isGroupInvite = true;
                firstInvitee = invitedMembers.get(0);
                if (invitedMembers.size() == 1 && invitedMembers.get(0).equals(currentUserId)) {
                    selfInvited = true;
                }
            }
        } else {
            // Only the answering side receives the call id; the inviting side creates its own in
            // startCall.
            extraCallId = fromIntent.getStringExtra("extra_call_id");
        }
    }

    /**
     * When the peer number equals the bound phone and either no portrait was given or the call is
     * not from a phone, the first logged-in account's head image is used; otherwise the portrait
     * is returned.
     */
    private String resolveAvatarUrl() {
        String url = "";
        if ((TextUtils.isEmpty(portrait) && ApplicationPrefsManager.getInstance().getBindPhone().equals(peerPhoneNumber)) ||
                (!fromPhone && ApplicationPrefsManager.getInstance().getBindPhone().equals(peerPhoneNumber))) {
            List<UserLoginInfo> info = UserAccountMgr.getInstance().getUserLoginInfoList();
            if (info != null && !info.isEmpty() && info.get(0) != null) {
                return url + info.get(0).getHeadImg();
            }
        }
        url += portrait;
        return url;
    }

    /**
     * 切换视频通话/音频通话
     */
    private void refreshCallView() {
        // Video and audio layouts are mutually exclusive. Within each, state 3 hides the waiting
        // widgets and state 2 shows outgoing or incoming controls by isInvited; state 4 changes
        // only the name.
        if (isVideoMode) {
            audioCallLayout.setVisibility(View.GONE);
            videoCallLayout.setVisibility(View.VISIBLE);
            videoNameView.setText(resolveDisplayName());
            if (callState == 3) {
                videoWaitingLayout.setVisibility(View.GONE);
                videoWaitView.setVisibility(View.GONE);
                videoNameView.setVisibility(View.GONE);
                videoHeadImage.setVisibility(View.GONE);
            } else if (callState == 2) {
                videoWaitingLayout.setVisibility(View.VISIBLE);
                videoOutSwitchAudioView.setVisibility(View.GONE);
                videoOutCancelView.setVisibility(View.GONE);
                videoInCancelView.setVisibility(View.GONE);
                videoInAcceptView.setVisibility(View.GONE);
                videoInSwitchAudioView.setVisibility(View.GONE);

                // The same avatar URL is shown blurred as the video background and faded in as the
                // head image.
                BlurPostprocessor blurPostprocessor = new BlurPostprocessor(getApplication(), 25);
                // 加载头像图片逻辑
                FrescoHelper.disPlayBlurImg(videoBackImage, resolveAvatarUrl(), blurPostprocessor);
                FrescoHelper.disPlayFadeImg(resolveAvatarUrl(), videoHeadImage);

                if (isInvited) {
                    videoOutSwitchAudioView.setVisibility(View.VISIBLE);
                    videoOutCancelView.setVisibility(View.VISIBLE);
                    videoWaitView.setText(getString(R.string.call_video_wait_accept));
                } else {
                    videoInCancelView.setVisibility(View.VISIBLE);
                    videoInAcceptView.setVisibility(View.VISIBLE);
                    videoInSwitchAudioView.setVisibility(View.VISIBLE);
                    videoWaitView.setText(getString(R.string.call_video_request));
                }
            }
        } else {
            videoCallLayout.setVisibility(View.GONE);
            audioCallLayout.setVisibility(View.VISIBLE);
            audioNameView.setText(resolveDisplayName());
            // The audio avatar loads only once (see headerLoaded).
            loadPeerAvatar();
            audioNameView.setText(resolveDisplayName());
            // In a connected audio call the cancel button is relabelled as hang up and the timer
            // is shown, while the separate accept and hang-up buttons are hidden.
            if (callState == 3) {
                audioWaitingView.setVisibility(View.INVISIBLE);
                audioCancelView.setText(getString(R.string.call_hangup));
                audioTimeView.setVisibility(View.VISIBLE);
                audioHangupView.setVisibility(View.GONE);
                audioAcceptView.setVisibility(View.GONE);
                audioCancelView.setVisibility(View.VISIBLE);
            } else if (callState == 2) {
                audioTimeView.setVisibility(View.GONE);
                // The inviting side sees a waiting text and a cancel button; the answering side
                // sees accept and hang-up and has its cancel button hidden.
                if (isInvited) {
                    audioWaitingView.setVisibility(View.VISIBLE);
                    audioCancelView.setText(getString(R.string.cancel));
                    audioHangupView.setVisibility(View.GONE);
                    audioAcceptView.setVisibility(View.GONE);
                    audioMessageView.setVisibility(View.VISIBLE);
                } else {
                    audioMessageView.setVisibility(View.GONE);
                    audioHangupView.setVisibility(View.VISIBLE);
                    audioAcceptView.setVisibility(View.VISIBLE);
                    audioWaitingView.setVisibility(View.GONE);
                    audioCancelView.setVisibility(View.GONE);
                }
            }
        }

    }

    private void loadPeerAvatar() {
        String url = resolveAvatarUrl();
        // An empty URL leaves headerLoaded false, so a later refresh can still load the avatar
        // after presenter event 3 supplies a portrait.
        if (StringUtil.isNotEmpty(url) && !headerLoaded) {
            FrescoHelper.disPlayFadeImg(url, audioHeaderImage);
            headerLoaded = true;
        }
    }

    /**
     * A null, all-space or "null" (any case) peer name falls back to the phone number. If the peer
     * is the bound phone and the call is either not from a phone or started here, the
     * R.string.my_captain text replaces both.
     */
    private String resolveDisplayName() {
        String name = peerName;
        if (peerName == null
                || peerName.replaceAll(" ", "").length() < 1
                || "null".equals(peerName.toLowerCase())) {
            name = peerPhoneNumber;
        }
        if ((!fromPhone || isInvited)
                && ApplicationPrefsManager.getInstance().getBindPhone().equals(peerPhoneNumber)) {
            name = getString(R.string.my_captain);
        }
        return name;
    }

    /**
     * Every clickable view, including both frames, is routed to onClick; only the small frame's id
     * has a case there.
     */
    private void bindViews() {
        videoCallLayout = (RelativeLayout) findViewById(R.id.relVideoCall);
        audioCallLayout = (RelativeLayout) findViewById(R.id.relAudioCall);

        videoWaitingLayout = (RelativeLayout) findViewById(R.id.relVideoWaitiing);

        bigFrame = (FrameLayout) findViewById(R.id.framBig);
        smallFrame = (FrameLayout) findViewById(R.id.framSmall);
        videoInSwitchAudioView = (TextView) findViewById(R.id.tvVideoInSwitchAudio);
        videoInCancelView = (TextView) findViewById(R.id.tvVideoInCancle);
        videoInAcceptView = (TextView) findViewById(R.id.tvVideoInAccept);
        videoOutSwitchAudioView = (TextView) findViewById(R.id.tvVideoOutSwitchAudio);
        videoOutCancelView = (TextView) findViewById(R.id.tvVideoOutCancle);
        videoTimeView = (TextView) findViewById(R.id.tvVideoTime);

        // 音频通话
        audioHeaderImage = (SimpleDraweeView) findViewById(R.id.imageAudioHeader);
        audioNameView = (TextView) findViewById(R.id.tvAudioName);
        audioWaitingView = (TextView) findViewById(R.id.tvAudioWaitting);
        audioCancelView = (TextView) findViewById(R.id.tvAudioCancle);

        videoHeadImage = (SimpleDraweeView) findViewById(R.id.imageVideoHead);
        videoBackImage = (SimpleDraweeView) findViewById(R.id.imageVideoBack);

        videoNameView = (TextView) findViewById(R.id.tvVideoName);

        videoWaitView = (TextView) findViewById(R.id.tvVideoWait);

        videoControlAudioView = (TextView) findViewById(R.id.tvVideoContrlAudio);
        videoControlCancelView = (TextView) findViewById(R.id.tvVideoContrlCancle);

        videoSwitchCameraView = (TextView) findViewById(R.id.tvVideoSwitchCamera);
        audioAcceptView = (TextView) findViewById(R.id.tvAudioAccept);
        audioHangupView = (TextView) findViewById(R.id.tvAudioHangup);
        audioMessageView = (TextView) findViewById(R.id.tvAudioMessage);
        audioTimeView = (TextView) findViewById(R.id.tvAudioTime);

        videoInSwitchAudioView.setOnClickListener(this);
        videoInCancelView.setOnClickListener(this);
        videoInAcceptView.setOnClickListener(this);
        videoOutSwitchAudioView.setOnClickListener(this);
        videoOutCancelView.setOnClickListener(this);
        audioCancelView.setOnClickListener(this);
        videoSwitchCameraView.setOnClickListener(this);
        videoControlCancelView.setOnClickListener(this);
        videoControlAudioView.setOnClickListener(this);

        bigFrame.setOnClickListener(this);
        smallFrame.setOnClickListener(this);

        audioAcceptView.setOnClickListener(this);
        audioHangupView.setOnClickListener(this);
    }

    @Override
    protected void handleViewEvent(int eventType, String stringExtra, Object obj) {
        switch (eventType) {
            case 1:
                switchVideoToAudio(false);
                break;
            case 2:
                hangup(getString(R.string.call_rejected), false);
                break;
            case 3:
                peerName = stringExtra;
                portrait = (String) obj;
                refreshCallView();
                break;
            case 4:
                finish();
                break;
        }
    }

    /**
     * The swap is asked of the manager first. On success the presenter re-lays out both frames,
     * posted through the handler so it runs on the main thread; failure is only logged.
     */
    private void toggleViewSwitch() {
        LogUtil.i(VideoCallActivityLog, "switchView:" + groupCallManager.getSwitchVideoViewsStatus());
        groupCallManager.switchVideoViews(new RTCActionCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSwitchSuccess((Boolean) o);
            }

            @Override
            public void onFailure(String s) {
                LogUtil.i(VideoCallActivityLog, "switchView onFailure:" + s);
            }

            public void handleSwitchSuccess(Boolean aBoolean) {
                LogUtil.i(VideoCallActivityLog, "switchView onSuccess:" + aBoolean);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.swapViews(bigFrame, smallFrame, fromPhone, groupCallManager);
                    }
                });
            }
        });
        // This runs right after the request is issued, before the callback reports success or
        // failure.
        viewsSwitched = !viewsSwitched;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the small preview swaps which stream is shown in the big frame.
            case R.id.framSmall:
                toggleViewSwitch();
                break;
            // Every cancel and hang-up button ends the call as a local hangup, whatever the
            // current state.
            case R.id.tvVideoContrlCancle:
            case R.id.tvVideoOutCancle:
            case R.id.tvVideoInCancle:
            case R.id.tvAudioCancle:
            case R.id.tvAudioHangup:
                hangup(getString(R.string.call_finish), true);
                break;
            case R.id.tvVideoInAccept:
                acceptVideoCall();
                break;
            case R.id.tvAudioAccept:
            // Answering through the video screen's switch-to-audio button takes the same path as
            // the audio accept button.
            case R.id.tvVideoInSwitchAudio:
                acceptAudioCall();
                break;
            // Switching to audio from the outgoing waiting screen or during a video call also
            // notifies the peers.
            case R.id.tvVideoOutSwitchAudio:
            case R.id.tvVideoContrlAudio:
                switchVideoToAudio(true);
                break;
            case R.id.tvVideoSwitchCamera:
                groupCallManager.switchCamera();
                break;
            default:
                break;
        }
    }

    /**
     * 接听音频通话
     */
    private void acceptAudioCall() {
        // After a grant the listener calls acceptAudioCall again to run the accept branch; any
        // denial closes the screen.
        PermissionHelper.PermissionResultListener resultListener = new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean granted, boolean requestRationale) {
                if (granted) {
                    acceptAudioCall();
                } else {
                    handler.sendEmptyMessage(HANDLER_FINISH);
                }
            }
        };

        recordAudioMissing = needsPermission("android.permission.RECORD_AUDIO");
        // Only a missing microphone triggers a request here, although the request also asks for
        // the camera.
        if (recordAudioMissing) {
            PermissionHelper.requestPermissions(this,
                    "android.permission.RECORD_AUDIO",
                    "android.permission.CAMERA").setListener(resultListener);
        } else {
            // The callState check makes repeated taps or a second grant callback accept only once.
            // The accept message is built by the presenter from extraCallId; false is passed to
            // switchVideoToAudio so no separate switch message is sent.
            if (callState != 3) {
                callState = 3;

                switchVideoToAudio(false);
                groupCallManager.accept(inviterId, presenter.buildAudioAcceptMessage(extraCallId, videoStoppedCanOpen));

                CallTone.stop();
                // If forward mode does not start within 15 s, HANDLER_HANGUP ends the call as a
                // connection failure.
                handler.sendEmptyMessageDelayed(HANDLER_HANGUP, 15 * 1000);// 通话连接超时
            }
        }
    }

    /**
     * 接听视频通话
     */
    private void acceptVideoCall() {
        PermissionHelper.PermissionResultListener resultListener = new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean granted, boolean requestRationale) {
                if (granted) {
                    acceptVideoCall();
                } else {
                    handler.sendEmptyMessage(HANDLER_FINISH);
                }
            }
        };

        recordAudioMissing = needsPermission("android.permission.RECORD_AUDIO");
        cameraMissing = needsPermission("android.permission.CAMERA");

        // A missing microphone is checked first; the camera is requested on its own only when the
        // microphone is already granted.
        if (recordAudioMissing) {
            PermissionHelper.requestPermissions(this,
                    "android.permission.RECORD_AUDIO",
                    "android.permission.CAMERA").setListener(resultListener);
        } else if (cameraMissing) {
            PermissionHelper.requestPermissions(this,
                    "android.permission.CAMERA",
                    "android.permission.CAMERA").setListener(resultListener);
        } else {
            // Forces video mode before accepting, since the user may have been shown the audio
            // layout; the 15 s connection timeout then starts.
            if (callState != 3) {
                isVideoMode = true;
                callState = 3;
                groupCallManager.accept(inviterId, presenter.buildVideoAcceptMessage(extraCallId, videoStoppedCanOpen));
                CallTone.stop();
                handler.sendEmptyMessageDelayed(HANDLER_HANGUP, 15 * 1000);// 通话连接超时
            }
        }
    }

    /**
     * 切换到音频通话-------释放视频资源
     */
    private void switchVideoToAudio(boolean needSendToPerr) {
        LogUtil.i(VideoCallActivityLog, "switchVideoToAudio");
        groupCallManager.setVideoOpenDelay(true);
        groupCallManager.stopVideo();

        if (!isVideoMode) {
            refreshCallView();
        } else {
            isVideoMode = false;
            videoCallLayout.setVisibility(View.GONE);
            audioCallLayout.setVisibility(View.VISIBLE);

            // Peers are notified only on request: a group invite goes to every invited member,
            // otherwise to the inviter alone.
            if (needSendToPerr) {
                List<String> memers = new ArrayList<String>();
                if (isGroupInvite) {
                    memers.addAll(invitedMembers);
                } else {
                    memers.add(inviterId);
                }
                groupCallManager.sendCustomMessage(presenter.buildAudioSwitchMessage(extraCallId), memers);
            }
            refreshCallView();
        }
    }

    /**
     * 挂断
     */
    private void hangup(String errorMsg, boolean hangupByMe) {
        CallTone.stop();

        if (callState != 4) {
            LogUtil.i(VideoCallActivityLog, "hangup:" + errorMsg);
            hangupByLocal = hangupByMe;
            // In a connected call the hangup message goes to the invited members, or to the
            // inviter when no list exists, before the manager leaves.
            if (callState == 3) {// 通话
                LogUtil.i(VideoCallActivityLog, "IN_THE_CALL hangup:");
                if (invitedMembers == null) {
                    invitedMembers = new ArrayList<String>();
                    invitedMembers.add(inviterId);
                }

                groupCallManager.sendCustomMessage(presenter.buildHangupMessage(extraCallId), invitedMembers);

                groupCallManager.hangup();
            } else {
                if (groupCallManager == null) {
                    LogUtil.i(VideoCallActivityLog, "mGroupCallManager==null 挂断:");
                } else {
                    // Before connection the inviting side cancels its invitation and the answering
                    // side rejects the inviter.
                    if (isInvited) {
                        groupCallManager.cancel(invitedMembers, presenter.buildCancelMessage(extraCallId));
                    } else {
                        groupCallManager.reject(inviterId, "reject");
                    }
                }
            }

            callState = 4;
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.toast(errorMsg);
            }
            // State 4 is set before the toast and the delayed finish, so the timer stops and later
            // hangups are ignored during the 1.5 s wait.
            handler.sendEmptyMessageDelayed(HANDLER_FINISH, 1500);
        }
    }

    /**
     * 开始音视频通话
     */
    private void startCall() {
        RTCGroupOptions options = new RTCGroupOptions();
        options.myId = CallManager.getInstance().getMapId();
        options.videoOutWidth = 640;
        options.videoOutHeight = 480;
        options.videoOutMaxBitrate = 1000;

        // Without a room id no room or call id is set, and invite is told to create the room (its
        // second argument is TextUtils.isEmpty(roomId)).
        if (!TextUtils.isEmpty(roomId)) {
            options.roomId = roomId;
            options.callId = callId;
        }
        options.creatorId = creatorId;
        options.useForwardMode = true;

        // Local video goes to the big frame and the forwarded stream to the small one;
        // toggleViewSwitch swaps them later.
        options.forwardRenderContainer = smallFrame;
        options.localRenderContainer = bigFrame;

        options.renderZorderType = 1;

        options.isAudioOnly = !useVideo;
        options.enableAudioProcessing = false;

        options.customCameraRotate = true;

        // The JSON payload travels as ptMessage; fromPhone is always sent as true, whatever this
        // screen's own fromPhone value.
        JSONObject jo = new JSONObject();
        try {
            jo.put("is_p2pMode", isP2pMode);
            if (isInvited) {
                // The id is created here only on the inviting side, so the Intent value is used on
                // the answering side.
                extraCallId = UUID.randomUUID().toString().replace("-", "");
                jo.put("extra_call_id", extraCallId);
            }
            jo.put("cameraOn", selfCameraOn);
            jo.put("videoStoppedCanOpen", videoStoppedCanOpen);
            jo.put("phoneNumber", phoneNumber);

            jo.put("fromPhone", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        options.ptMessage = jo.toString();

        if (isP2pMode) {// p2p模式
            options.inviteOnly = isGroupInvite;
            options.inviter = isGroupInvite;
        }

        // For group invites the camera opens late when the invite arrived with the camera off.
        if (isGroupInvite) {
            options.videoOpenDelay = !selfCameraOn;// 语音邀请时不打开摄像机
        }

        // RenderControl设置为手动控制
        options.autoRenderControl = false;
        options.deviceId = CallManager.getInstance().getDeviceId();
        options.videoOutMaxFps = 15;// 默认帧率为15
        // The scale type for the local view depends on whether the call came from a phone; the
        // forwarded view always uses 100.
        if (fromPhone) {
            options.localRenderScaleType = 100;// 本地视窗的scaletype
        } else {
            options.localRenderScaleType = 101;// 本地视窗的scaletype
        }

        options.forwardRenderScaleType = 100;// 小窗口的scaletype
        LogUtil.i(VideoCallActivityLog, "CallManager.getChannel():" + (CallManager.getSignalChannel() == null));
        groupCallManager = new RTCGroupCallManager(this,
                CallManager.getSignalChannel(), options);

        // Listeners are registered before invite or join is issued below.
        groupCallManager.registerListener(this);
        groupCallManager.registerExtraListener(this);

        logOptions(options);

        // The answering side does nothing more here; acceptAudioCall or acceptVideoCall later
        // calls accept on this manager.
        if (isInvited) {
            if (isGroupInvite) {
                if (selfInvited) {
                    groupCallManager.inviteSelf(invitedMembers, TextUtils.isEmpty(roomId), null);
                } else {
                    groupCallManager.invite(invitedMembers, TextUtils.isEmpty(roomId), false);
                }
            } else {
                groupCallManager.join();
            }
        }
    }

    /**
     * Dumps the chosen options and any extras map to the "logOptions" tag; a null options object
     * logs nothing.
     */
    private void logOptions(RTCGroupOptions options) {
        if (options != null) {
            LogUtil.i("logOptions", "options.autoMirror:" + options.autoMirror);
            LogUtil.i("logOptions", "options.autoRenderControl:" + options.autoRenderControl);
            LogUtil.i("logOptions", "options.callId:" + options.callId);
            LogUtil.i("logOptions", "options.creatorId:" + options.creatorId);
            LogUtil.i("logOptions", "options.deviceId:" + options.deviceId);
            LogUtil.i("logOptions", "options.enableAudioProcessing:" + options.enableAudioProcessing);
            LogUtil.i("logOptions", "options.enableAudioRecordData:" + options.enableAudioRecordData);
            LogUtil.i("logOptions", "options.groupId:" + options.groupId);
            LogUtil.i("logOptions", "options.myId:" + options.myId);
            LogUtil.i("logOptions", "options.inviter:" + options.inviter);
            LogUtil.i("logOptions", "options.inviteOnly:" + options.inviteOnly);
            LogUtil.i("logOptions", "options.roomId:" + options.roomId);
            LogUtil.i("logOptions", "options.ptMessage:" + options.ptMessage);

            Map<String, String> extras = options.extras;
            if (extras != null) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    LogUtil.i("logOptions", entry.getKey() + ":" + entry.getValue());
                }
            }

        }
    }

    /**
     * Shows the elapsed time since callStartTime in the active layout, then re-posts itself every
     * second; it stops once callState leaves 3.
     */
    private void updateCallTimer() {
        if (callState == 3) {// 判断是否已经接听
            if (isVideoMode) {
                videoTimeView.setText(presenter.formatDuration(callStartTime));
            } else {
                audioTimeView.setText(presenter.formatDuration(callStartTime));
            }
            handler.sendEmptyMessageDelayed(HANDLER_MSG_TIME_UPDATE_VALUE, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(VideoCallActivityLog, "onDestroy:" + remoteHandled + "--mGroupCallManager is null:" + (groupCallManager == null));
        CallLogRegistry.getInstance().closeSession(logSessionKey);

        CallActivityRegistry.getInstance().unregister(this);

        // A recreated screen never started a call, so it skips teardown, the record and the
        // CallManager reset.
        if (recreated) {
            super.onDestroy();
        } else {
            if (groupCallManager != null) {
                if (!remoteHandled) {
                    hangup(null, false);
                }
                groupCallManager.unregisterListener();
                groupCallManager.destroy();
            } else {
                if (!remoteHandled) {
                    CallManager.getInstance().rejectInCall();
                }
            }

            saveCallRecord();

            handler.removeCallbacksAndMessages(null);

            super.onDestroy();

            CallTone.stop();

            // Clears the group call info and sets the call state back to 200, the counterpart of
            // the 100 set in onCreate.
            CallManager.getInstance().setGroupCallInfo(null);
            CallManager.getInstance().setCallState(200);
        }
    }

    /**
     * No record is saved when the call is from a phone and the peer number equals the bound phone.
     * Status precedence: connected, then local hangup, then ended or no manager, then unknown.
     */
    private void saveCallRecord() {
        if (!fromPhone || peerPhoneNumber == null || !peerPhoneNumber.equals(ApplicationPrefsManager.getInstance().getBindPhone())) {
            CallRecordInfo info = new CallRecordInfo();
            // The start falls back to screen creation when the call never connected.
            if (callStartTime == -1) {
                info.starttime = fallbackStartTime + "";
            } else {
                info.starttime = callStartTime + "";
            }

            // With no room-disconnect time, the end time is taken at save time.
            if (callEndTime == -1) {
                callEndTime = System.currentTimeMillis();
            }

            info.endtime = callEndTime + "";

            if (roomConnected) {
                info.status = "1";// 通话
            } else if (hangupByLocal) {
                info.status = "3";// 取消
            } else if (callState == 4 || groupCallManager == null) {
                info.status = "2";// 挂断
            } else {
                info.status = "4"; // 未知
            }

            info.tono = peerPhoneNumber;
            if (isInvited) {
                info.calltype = "1";
            } else {
                info.calltype = "2";
            }

            // The duration is in milliseconds and uses the same start fallback. For example, a
            // start of 1,000,000 and an end of 1,065,000 store "65000".
            info.duration = (callEndTime - (callStartTime == -1 ? fallbackStartTime : callStartTime)) + "";
            info.type = "2";
            if (!isInvited) {
                info.uid = extraCallId;
            }

            CallManager.getInstance().uploadCallRecord(info);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the screen closes only through the call buttons, the
        // timeouts or remote events.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onGroupCallAccepted(String s, String s1) {
        LogUtil.i(VideoCallActivityLog, "onGroupCallAccepted s:" + s + "==s1:" + s1);
        callState = 3;
        presenter.handleCustomMessage(s1);
        fromPhone = presenter.parseFromPhone(s1);
        handler.sendEmptyMessageDelayed(HANDLER_HANGUP, 15 * 1000);// 通话连接超时
    }

    @Override
    public void onGroupCallRejected(String s, String s1) {
        LogUtil.i(VideoCallActivityLog, "onGroupCallRejected s:" + s + "==s1:" + s1);
        // 通话拒绝
        hangup(getString(R.string.call_rejected), false);
    }

    @Override
    public void onGroupCallCancel(String s, String s1) {
        LogUtil.i(VideoCallActivityLog, "onGroupCallCancel s:" + s + "==s1:" + s1);
        // 通话拒绝
        hangup(getString(R.string.call_rejected), false);
    }

    @Override
    public void onGroupCallRequestFailure(String s, int i) {
        LogUtil.i(VideoCallActivityLog, "onGroupCallCancel s:" + s);
    }

    @Override
    public void onGroupCallUserJoined(String s) {
    }

    @Override
    public void onGroupCallUserLeft(String s) {
        LogUtil.i(VideoCallActivityLog, "onGroupCallUserLeft:" + s);
        handler.sendEmptyMessageDelayed(HANDLER_HANGUP, 15 * 1000);// 通话连接超时
    }

    @Override
    public void onGroupCallUserWillRejoin(String s) {
        LogUtil.i(VideoCallActivityLog, "onGroupCallUserWillRejoin:" + s);
    }

    @Override
    public void onCustomMessageReceived(String s, String s1) {
        LogUtil.i(VideoCallActivityLog, "onCustomMessageReceived s:" + s + "==s1:" + s1);
        presenter.handleCustomMessage(s1);
    }

    @Override
    public void onBusy(String s) {
        LogUtil.i(VideoCallActivityLog, "onBusy");
    }

    @Override
    public void onGroupCallUsingMobileData(int i, UserCallback userCallback) {
        LogUtil.i(VideoCallActivityLog, "onGroupCallUsingMobileData:");
        userCallback.onAccept(true);
    }

    @Override
    public void onError(int i) {
        finish();
    }

    @Override
    public void onRemoteHandle() {
        LogUtil.i(VideoCallActivityLog, "onRemoteHandle");
        // 通话已经被处理
        remoteHandled = true;
        if (!isInvited) {
            ToastUtil.toast(R.string.other_device_accept);
        } else {
            ToastUtil.toast(R.string.other_device_calling);
        }
        handler.sendEmptyMessageDelayed(HANDLER_FINISH, 1000);
    }

    @Override
    public void onConnectionStatus(ConnectionStats connectionStats, boolean isChecking) {
    }

    @Override
    public void onRoomDisconnected(boolean connectionTimeout, boolean normalClosed) {
        callEndTime = System.currentTimeMillis();
        LogUtil.i(VideoCallActivityLog, "onRoomDisconnected");
    }

    @Override
    public void onRoomConnected() {
        LogUtil.i(VideoCallActivityLog, "onRoomConnected");
        if (!isVideoMode) {
            groupCallManager.stopVideo();// 关闭摄像头
            LogUtil.i(VideoCallActivityLog, "onRoomConnected stopVideo:");
        }
        roomConnected = true;
        CallTone.stop();
        handler.sendEmptyMessageDelayed(HANDLER_HANGUP, 15 * 1000);// 通话连接超时
    }

    @Override
    public void onRoomEmpty() {
    }

    @Override
    public void onSwitchToForwardMode() {
        LogUtil.i(VideoCallActivityLog, "onSwitchToForwardMode:");
        handler.removeMessages(HANDLER_FINISH);
        handler.removeMessages(HANDLER_HANGUP);
        if (callStartTime == -1) {// 表示此次通话第一次连接成功进行计时
            callStartTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(HANDLER_MSG_TIME_UPDATE_VALUE, 1000);// 开启通话计时器
        }

        if (!isVideoMode) {
            groupCallManager.stopVideo();// 关闭摄像头
            LogUtil.i(VideoCallActivityLog, "onSwitchToForwardMode stopVideo:");
        } else {
            LogUtil.i(VideoCallActivityLog, "onSwitchToForwardMode switched:"
                    + groupCallManager.getSwitchVideoViewsStatus());
            // In video mode the views are swapped once if the manager reports them unswapped.
            if (!groupCallManager.getSwitchVideoViewsStatus()) {
                LogUtil.i(VideoCallActivityLog, "onSwitchToForwardMode switched2412143:"
                        + groupCallManager.getSwitchVideoViewsStatus());
                toggleViewSwitch();
            }
        }
        roomConnected = true;
        // From now on the volume keys control the call stream instead of the tone stream.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        CallTone.stop();
        refreshCallView();
    }

    /**
     * These listener methods are required by the implemented interfaces and do nothing here.
     */
    @Override
    public void onSwitchToMixedMode() {
    }

    @Override
    public void onSwitchToSelfMode() {
    }

    @Override
    public void onSwitchToScreenMode() {
    }

    @Override
    public void onOutputStreamAdded() {
    }

    @Override
    public void onOutputStreamRemoved() {
    }

    @Override
    public void onRecordStarted(String s) {
    }

    @Override
    public void onRecordStoped(String s) {
    }

    @Override
    public void onFirstFrameRendered(int i) {
    }

    @Override
    public void onFirstFrameAvailable(int i) {
    }

    @Override
    public void onLocalStreamPublished(String s) {
    }

    @Override
    public void onRemoteStreamSubscribed(String s, int i) {
    }

    @Override
    public void onCameraClosed(boolean b) {
    }

    @Override
    public void onStreamChanged(String s, int i) {
    }

    @Override
    public void onGotRecordAudioData(byte[] bytes, int i, int i1, int i2, int i3) {
    }

    @Override
    public void onGotSessionId(String s, int i) {
    }

    @Override
    public void onEtherpadOpened() {
    }

    @Override
    public void onGroupCallUserByeSelf() {
    }

    @Override
    public void onLiveShowStarted() {
    }

    @Override
    public void onLiveShowEnded() {
    }

    @Override
    public void onQualityUpdate(int i) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }
}
