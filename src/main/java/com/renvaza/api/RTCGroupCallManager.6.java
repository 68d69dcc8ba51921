package com.renvaza.api;

import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.core.app.res.AppResources;
import com.renvaza.quality.QualityDegreeManager;
import com.renvaza.utils.NetTypeUtils;
import com.renvaza.utils.StringUtils;
import com.intel.webrtc.signaling.a_2;
import com.intel.webrtc.signaling.o;
import com.intel.webrtc.base.e_2;
import com.intel.webrtc.base.i;
import com.intel.webrtc.base.q;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bradarex.apprtc.util.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.voiceengine.WebRtcAudioRecord;

public class RTCGroupCallManager extends RTCBaseManager
                            implements QualityDegreeManager.ConferenceEventListener,
                                    a_2.a_3,
                                    WebRtcAudioRecord.WebRtcAudioRecordDataCallback {

    private a_2 mRoom;
    private enum ConnectStatus {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }
    private Listener listener;
    private ExtraListener extraListener;
    private String mRoomId;
    private String mMyId;
    private i localStream;
    private int mRoomUserCount;
    private ConnectStatus mConnectStatus;
    private boolean bRenderSwitched;
    private boolean bAcceptRemoteHandler;
    private boolean mIsUserDisconnect;
    private boolean mWaitNetRecover;
    private boolean mAcceptMobileNet;
    private boolean isFrontCamera;
    private boolean mReconnectDependOnNetChange;
    private boolean isExternalOutputRunning;
    private String mSubscriptionId;
    private boolean isLocalVideoOn;
    private final Object pendingCameraOperationLock;
    private volatile boolean pendingCameraOperation;
    private boolean mCameraOpenStatus;

    private Uri mLocalRenderBgImageUri;

    @Override
    public void enterForeground() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "enterForeground");
        // After a user-initiated disconnect nothing is restored; otherwise live video resumes, or
        // the no-frame image is redrawn into whichever view holds the local render after a swap.
        if (!mIsUserDisconnect) {
            if (localStream != null && isLocalVideoOn) {
                localStream.b();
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
     * Flash control works only for the back camera, with a camera-backed local stream and no
     * camera operation pending; every rejection reports through the callback when one is given.
     */
    public synchronized void flashLightOff(RTCActionCallback<Void> callback) {
        if(isFrontCamera) {
            LogUtil.w("VideoConf", "RTCGroupCallManager", "Failed to turn off flash light: front camera.");
            if (callback != null) {
                callback.onFailure("Can't operation flash in front camera");
            }
            return;
        }

        if (localStream == null || !(localStream instanceof e_2)) {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to turn off flash light. Local stream is null.");
            if (callback != null) {
                callback.onFailure("Camera not open");
            }
            return;
        }

        // The flag is only read under the lock, not held across the parameter update, so a camera
        // operation may still begin between this check and the write below.
        synchronized (pendingCameraOperationLock) {
            if (pendingCameraOperation) {
                LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to turn off flash light: camera in operation.");
                if (callback != null) {
                    callback.onFailure("Can't operation flash when camera in operation");
                }
                return;
            }
        }

        Parameters parameters = e_2.e();
        if(parameters != null) {
            parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            e_2.a(parameters);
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

    public synchronized void flashLightOn(RTCActionCallback<Void> callback) {
        if(isFrontCamera) {
            LogUtil.w("VideoConf", "RTCGroupCallManager", "Failed to turn on flash light: front camera.");
            if (callback != null) {
                callback.onFailure("Can't operation flash in front camera");
            }
            return;
        }

        if (localStream == null || !(localStream instanceof e_2)) {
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

        Parameters parameters = e_2.e();
        if(parameters != null) {
            parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            e_2.a(parameters);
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
     * The tap position is used in view coordinates as the event gives them; the listener is told
     * when focus begins and ends, and bails out early send no callbacks.
     */
    public void focusLocalRenderer(MotionEvent event, CameraFocusListener listener) {
        synchronized (pendingCameraOperationLock) {
            if (pendingCameraOperation) {
                LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to focus: camera in operation.");
                return;
            }
        }

        if(localStream == null || !(localStream instanceof e_2)) {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to focus: camera not open.");
            return;
        }

        final float x = event.getX(); 
        final float y = event.getY();

        Parameters parameters = e_2.e();
        if (parameters == null) {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Failed to focus.");
            return;
        }

        if(!parameters.getSupportedFocusModes()
                .contains(Parameters.FOCUS_MODE_AUTO)) {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "Auto focus not supported");
            return;
        }

        // The metering rectangle uses a 1.5 scale against 1 for focus, so exposure is sampled over
        // a wider area around the same tap point.
        Rect focusRect = calculateTapArea(x, y, 1f);
        Rect meteringRect = calculateTapArea(x, y, 1.5f);

        // Focus and metering areas are set only when the device reports support for at least one;
        // otherwise the camera keeps its default regions and only the mode changes.
        if(parameters.getMaxNumFocusAreas() > 0)
        {
            List<Area> focusAreas = new ArrayList<Area>();
            // 600 is the area weight; with a single area in the list its value only has to be
            // within the range Camera.Area accepts.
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

        // Focus areas, metering areas and the AUTO mode go into one Parameters object, so they are
        // all applied together by the single write below.
        parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
        // This call runs before the new parameters are written, then the autofocus below starts
        // with the tap areas in place.
        e_2.a();
        e_2.a(parameters);
        e_2.a(new AutoFocusCallback(){
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    // cancelAutoFocus is only called on success, so a failed focus leaves the
                    // camera's focus state as the driver left it.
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

    public String getCallASID() {
        return mRoomId;
    }

    /**
     * Returns -1 when there is no camera-backed local stream, and 0 when the parameters are
     * missing or zoom is unsupported, so callers can tell the two cases apart.
     */
    public int getCameraCurrentZoomFactor() {
        if(localStream == null || !(localStream instanceof e_2)) {
            return -1;
        }

        Parameters parameters = e_2.e();
        if (parameters != null && parameters.isZoomSupported()) {
            return parameters.getZoom();
        } else {
            return 0;
        }

    }

    /**
     * Same return rules as the current zoom: -1 without a camera stream, 0 without zoom support.
     */
    public int getCameraMaxZoomFactor() {
        if(localStream == null || !(localStream instanceof e_2)) {
            return -1;
        }

        Parameters parameters = e_2.e();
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

    @Override
    protected RTCEmitter.Listener getEventListener() {
        return new RTCEmitter.Listener() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Event arguments are read by position as event, sender id and message;
                        // fewer than three arguments or a non-String value throws on the UI
                        // thread.
                        final String event = (String) args[0];
                        final String fromId = (String) args[1];
                        String msg = (String) args[2];
                        LogUtil.d("VideoConf", "RTCGroupCallManager", "Got a sip event : " + event + ", from : " + fromId);
                        if (listener == null) {
                            return;
                        }
                        switch (event) {
                            case "remotehandle": {
                                // Only the first "remotehandle" is passed on; the flag is cleared
                                // so later ones are only logged until something sets it back to
                                // true.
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

    @Override
    protected RTCEmitter.Listener getMessageListener() {
        return new RTCEmitter.Listener() {
            @Override
            public void call(final Object... args) {
                // Any failure while parsing or processing a signalling message is caught and
                // printed, so one bad message does not break the emitter callback.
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
                            // A reconnect happens only when an earlier disconnect was marked as
                            // waiting for the network and the call is still disconnected; the wait
                            // flag is cleared either way.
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

    public int getRemoteStreamStatus(String uid, String type) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(type) || mRoom == null) {
            return -1;
        }

        String pid = null;
        for (o roomParticipant : mRoom.a()) {
            // Every participant is scanned with no early exit, so if several share the uid, the
            // last match wins; pid stays null when none match, which returns -1.
            pid = uid.equals(roomParticipant.b()) ? roomParticipant.c() : pid;
        }
        if (TextUtils.isEmpty(pid)) {
            return -1;
        }
        
        int status = -1;
        // Status is overwritten for each stream whose pid matches, so the last matching stream
        // decides the result; -1 means no stream matched or the type is neither "video" nor
        // "audio".
        for (q remoteStream : mRoom.b()) {
            if (!pid.equals(remoteStream.a())) {
                continue;
            }
            switch (type) {
                case "video" : {
                    status = remoteStream.h() ? 1 : 0;
                    break;
                }
                case "audio" : {
                    status = remoteStream.i() ? 1 : 0;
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

    public List<String> getRoomUsers() {
        List<String> users = new ArrayList<String>();
        if (mRoom != null) {
            for (o roomParticipant : mRoom.a()) {
                users.add(roomParticipant.b());
            }
        }

        LogUtil.d("VideoConf", "RTCGroupCallManager", "getRoomUsers = " + users);
        return users;
    }

    public synchronized boolean getSwitchVideoViewsStatus() {
        return bRenderSwitched;
    }

    public void hangup() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User choose hangup.");
        // The room is left before the bye message is sent, and true marks the disconnect as
        // user-initiated.
        leaveRoom(true);
        sendByeMessage();
    }

    public void invite(final List<String> uidList, final boolean roomCreator, final boolean passThrough) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User start invite.");
        int netType = NetTypeUtils.GetNetType(context);
        // Mobile data needs consent: once accepted, later calls skip the prompt; with no listener
        // registered, nothing happens and no error is reported.
        if(netType == 2) { //2 = mobile network
            if (mAcceptMobileNet) {
                inviteInternal(uidList, roomCreator, passThrough, "");
            } else {
                if (listener != null) {
                    listener.onGroupCallUsingMobileData(101, new UserCallback() {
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

    public void inviteSelf(final List<String> uidList, final boolean roomCreator, List<String> devices) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User start invite.");
        // Self-invite is accepted only when the list holds exactly one entry equal to this user's
        // id; anything else is dropped with only a log line.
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
                    listener.onGroupCallUsingMobileData(101, new UserCallback() {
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

    public void join() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "User start join.");
        int netType = NetTypeUtils.GetNetType(context);
        if(netType == 2) { //2 = mobile network
            if (mAcceptMobileNet) {
                joinInternal();
            } else {
                if (listener != null) {
                    // Join uses prompt code 104 where invite uses 101, so the listener can tell
                    // which action is waiting for consent.
                    listener.onGroupCallUsingMobileData(104, new UserCallback() {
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

    @Override
    public void onLiveShowEnded(final String stoppedId) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "onLiveShowEnded, subscription id = " + stoppedId);
        // The running flag is cleared right away on the calling thread, while the listener is
        // notified later on the UI thread.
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

    @Override
    public void onLiveShowStarted(final Set<String> streamSet) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "onLiveShowStarted, subscription id size = " + streamSet.size());
        // Only the first id the set's iterator returns is stored, and Set order is not defined, so
        // with several ids which one is kept may vary; an empty set changes nothing and notifies
        // no one.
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

    @Override
    public void onMessageReceived(String sender, String message, boolean isMe) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "onMessageReceived from " + sender + ", msg=" + message);
        try {
            // The payload is JSON whose "value" field is itself JSON text; a missing "value" gives
            // an empty string, whose parse throws and falls through to the plain-text handling
            // below.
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
            // A non-JSON message reaches this branch only through the parse failure above; the uid
            // is the text after the first "-" and before any second one, so a uid that itself
            // contains "-" is cut short.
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

}
