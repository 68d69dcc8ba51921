/*
 * Runs video-call signaling for the device. When the device is captain, it fetches its own mapped
 * id and credentials, retrying on a handler, and logs a signal channel in with them. It then
 * answers incoming group invitations by launching the call activity or, when busy, rejecting them.
 * Outgoing calls start with queryCallInfo, which looks up the callee's mapped id and holds
 * callState at 300 until the response path or the callback's owner sets it back to 200. Call
 * records are uploaded together with any locally stored backlog, and a failed upload merges them
 * back into preferences. All state lives in one eager singleton plus a static signal channel.
 */
package com.solvirio.android.call;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvaza.api.RTCConfig;
import com.renvaza.api.RTCSignalChannel;
import com.renvaza.api.RTCSignalOptions;
import com.renvaza.bean.GroupCallInfo;
import com.renvaza.bean.PeerCallInfo;
import com.renvaza.utils.SdkUtils;
import com.iflytek.app.BaseApplication;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.DefaultEncryptResponseDelivery;
import com.iflytek.vbox.embedded.network.http.JsonRequestEncrypt;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.CallRecordInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.VideoCallActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * Receives call events from the signal channel it registers itself on, and network-type changes,
 * which re-run reset.
 */
public class CallManager implements RTCSignalChannel.RTCCallListener, NetWorkTypeObservable.NetWorkTypeObserver {
    private static CallManager instance = new CallManager();
    /**
     * Null until login first runs; logout does not null it. reset uses it to decide whether to log
     * out, and initWithCallInfo uses it to choose between first login and re-login.
     */
    private static RTCSignalChannel signalChannel = null;
    /**
     * Static cache filled lazily by getDeviceId and shared by login and re-login.
     */
    private static String deviceId;

    /**
     * Empty means not yet initialized. reset only starts the retry loop while this is empty, and
     * logout empties it again.
     */
    private String mapId = "";
    private String encryptedMapValue = "";
    private String encrValue = "";

    private boolean videoStoppedCanOpen = false;
    /**
     * The incoming invitation that launchCallActivity opened, kept so rejectInCall can reject it
     * later.
     */
    private GroupCallInfo groupCallInfo;

    /**
     * Counts init attempts. retryInit stops once this passes 5, so one reset makes at most six
     * requests.
     */
    private int retryCount = 0;

    /**
     * 200 means idle and 300 means a callee lookup is running; setCallState also accepts 100. Only
     * 200 lets incoming invitations through.
     */
    private int callState = 200;
    /**
     * Created in reset on the calling thread's Looper. Setting it to null, on success or logout,
     * ends the retry chain.
     */
    private Handler initHandler = null;


    private CallManager() {
    }

    public static CallManager getInstance() {
        return instance;
    }

    /**
     * onNoCaptain is also used when queryCallInfo refuses to start because the state is not idle.
     * onError covers empty results and transport or gateway failures.
     */
    public interface CallRequestCallback {
        void onSuccess(CallInvitation ci);

        void onNoCaptain();

        void onError(String msg);
    }

    /**
     * Looks up the callee by the invitation's local id, sending client type "3", and reports it
     * through the callback with the first mapped id as the only member.
     */
    public void queryCallInfo(final CallInvitation callInvitaion, final CallRequestCallback callback) {
        LogUtil.i("qurCallInfo", "qurCallInfo");
        // Any non-idle state, whether a lookup already in flight or 100, is turned away without
        // changing the state.
        if (getCallState() != 200) {
            if (callback != null) {
                callback.onNoCaptain();
            }
            return;
        }
        // Set before the request is posted, so a second call made before the response arrives is
        // refused.
        setCallState(300);

        CallAuthRequest authRequest = new CallAuthRequest("3", callInvitaion.getLocalId());
        RequestEntity requestEntity = new RequestEntity(authRequest);
        JsonRequestEncrypt request = new JsonRequestEncrypt(UrlConfig.getMapidByTel(), requestEntity, new DefaultEncryptResponseDelivery(new DefaultEncryptResponseDelivery.ResponseListener() {
            @Override
            public void onResponseSuccess(Object object) {
                // This unchecked cast relies on the TypeToken passed as the last request argument.
                ResponseEntity<ContactUidResult> result = (ResponseEntity<ContactUidResult>) object;
                ContactUidResult info = result.Result;
                LogUtil.i("qurCallInfo", "onResponseSuccess");
                if (info == null) {
                    LogUtil.i("qurCallInfo", "onResponseSuccess result is null:");
                } else {
                    LogUtil.i("qurCallInfo", "onResponseSuccess result is:" + info.toString());
                }
                if (info == null || info.mappedInfos == null || info.mappedInfos.isEmpty()) {
                    setCallState(200);
                    if (callback != null) {
                        callback.onError("onResponseSuccess");
                    }
                    return;
                }
                ArrayList<String> memberids = new ArrayList<>();
                // Only the first mapped entry is used as the single invitee. A missing Result or
                // an empty mapped info list is handled above as a failure.
                memberids.add(result.Result.mappedInfos.get(0).mappedId);
                CallInvitation ci = new CallInvitation(callInvitaion.getPeerId(), callInvitaion.getLocalId(), callInvitaion.getServerToken());
                ci.setMemberIds(memberids);
                // With a callback the state stays 300 and that callback's owner must restore it.
                // Without one nobody else would, so it returns to idle here.
                if (callback != null) {
                    callback.onSuccess(ci);
                } else {
                    setCallState(200);
                }
            }

            @Override
            public void onResponseFailed(Object errorInfo) {
                LogUtil.i("qurCallInfo", "onResponseFailed");

                setCallState(200);
                if (callback != null) {
                    callback.onError("onResponseFailed");
                }
            }

            @Override
            public void onGatewayError(String msg) {
                LogUtil.i("qurCallInfo", "onGatewayError");

                setCallState(200);
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.i("qurCallInfo", "volleyError:" + volleyError.getLocalizedMessage());
                // Transport errors also return the state to idle so later lookups are not blocked.
                setCallState(200);
                if (callback != null) {
                    callback.onError(volleyError.getMessage());
                }
            }
        }, ContactUidResult.responseType());
        RequestController.postRequest(request);

    }

    /**
     * Only the captain registers for network changes and initializes. A non-captain that already
     * has a channel is logged out instead.
     */
    public void reset() {
        LogUtil.i("CallManagerTest", "reset()");
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            NetWorkTypeObservable.getNetWorkInstance().add(this);
            // A stored mapId means initWithCallInfo already succeeded, so nothing is re-fetched.
            // retryCount is reset so each new reset gets the full six attempts.
            if (TextUtils.isEmpty(getMapId())) {
                retryCount = 0;
                if (initHandler == null) {
                    initHandler = new Handler();
                }
                retryInit();
            }
        } else {
            if (getSignalChannel() != null) {
                logout();
            }
        }
    }

    /**
     * Each attempt initializes the call log registry, requests the credentials and schedules
     * itself 3000 ms later. If nothing succeeds, requests go out at 0, 3, 6, 9, 12 and 15 s, and
     * the run at 18 s returns because retryCount is then 6.
     */
    private void retryInit() {
        if (retryCount > 5) {
            return;
        }
        if (initHandler != null) {
            retryCount++;
            CallLogRegistry.getInstance().init(BaseApplication.globalContext());
            requestVideoCallInfo();
            initHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryInit();
                }
            }, 3000);
        }
    }


    /**
     * Failures are only logged; the retry chain in retryInit supplies the next attempt.
     */
    private void requestVideoCallInfo() {
        new ReqManager().reqVideoCallInfo(new ReqManager.ReqListener<MappedIdResult>() {
            @Override
            public void onResult(ResponseEntity<MappedIdResult> result) {
                initWithCallInfo(result);
            }

            @Override
            public void onFail(ResponseEntity<MappedIdResult> result) {
                LogUtil.i("CallManagerTest", "qurySdkInfo onFail:" + result);
            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.i("CallManagerTest", "qurySdkInfo onError:" + error.getMessage());
            }
        });
    }

    /**
     * Synchronized so that responses from overlapping retry attempts are applied one at a time.
     */
    private synchronized void initWithCallInfo(ResponseEntity<MappedIdResult> result) {
        if (result == null || result.Result == null) {
            LogUtil.i("CallManagerTest", " init fail");
            return;
        }
        LogUtil.i("CallManagerTest", "start init");
        // The expiry is the text before the first underscore of cencrValue; for example
        // "12345_xyz" gives 12345. With no underscore, indexOf returns -1 and substring throws,
        // and so does a null value. The exception is caught and the expiry stays 0.
        long expireTime = 0;
        try {
            int index = result.Result.cencrValue.indexOf("_");
            String time = result.Result.cencrValue.substring(0, index);
            expireTime = Long.parseLong(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setMapId(result.Result.mappedId);
        setEncryptedMapValue(result.Result.cencrValue);
        setEncrValue(result.Result.encrValue);

        // The first success creates the channel through login. Later successes reuse the existing
        // channel, passing the mapped id twice together with the credentials and device id.
        if (getSignalChannel() == null) {
            LogUtil.i("CallManagerTest", "start 登陆");
            login(BaseApplication.globalContext(), result.Result.mappedId, result.Result.cencrValue, result.Result.encrValue, expireTime);
        } else {
            LogUtil.i("CallManagerTest", "start 重新登陆");
            getSignalChannel().login(result.Result.mappedId, result.Result.mappedId, result.Result.cencrValue, result.Result.encrValue, expireTime, getDeviceId());
        }
        ApplicationPrefsManager.getInstance().saveVideoCallMapId(getMapId());

        // Success cancels the pending retry and nulls the handler, so retryInit schedules nothing
        // more.
        if (initHandler != null) {
            initHandler.removeCallbacksAndMessages(null);
            initHandler = null;

        }
        LogUtil.i("CallManagerTest", " init finish");
    }


    /**
     * Sends the new record first, followed by the stored backlog, with client type "2". When info
     * is null and no backlog exists, nothing is sent and preferences are left alone.
     */
    public void uploadCallRecord(CallRecordInfo info) {
        LogUtil.i("CallManagerTest", "uploadCallRecord info:" + info);
        LogUtil.i("CallManagerTest", "uploadCallRecord post run:");
        ReqManager manager = new ReqManager();
        final List<CallRecordInfo> postRecords = new ArrayList<>();
        if (info != null) {
            postRecords.add(info);
        }
        postRecords.addAll(getLocalCallRecords());
        if (postRecords.size() != 0) {
            //先清空本地存储的通话记录，如果网络上传失败，则在保存该通话记录和之前积累的通话记录
            ApplicationPrefsManager.getInstance().saveVideoCallRecord("");
            // A successful upload only logs, so the cleared records are dropped. Both failure
            // paths put the whole sent list back through saveCallRecords.
            manager.uploadCallRecord(postRecords, getMapId(), "2", new DefaultEncryptResponseDelivery.ResponseListener() {
                @Override
                public void onResponseSuccess(Object o) {
                    handleUploadSuccess((ResponseEntity<NullResult>) o);
                }

                private void handleUploadSuccess(ResponseEntity<NullResult> o) {
                    LogUtil.i("CallManagerTest", "uploadCallRecord onResponseSuccess:");
                }

                @Override
                public void onResponseFailed(Object o) {
                    handleUploadFailure((ResponseEntity<NullResult>) o);
                }

                private void handleUploadFailure(ResponseEntity<NullResult> o) {
                    LogUtil.i("CallManagerTest", "uploadCallRecord onResponseFailed:");
                    saveCallRecords(postRecords);
                }

                @Override
                public void onGatewayError(String s) {
                    LogUtil.i("CallManagerTest", "uploadCallRecord onGatewayError:" + s);
                    saveCallRecords(postRecords);
                }
            });
        }
    }


    //与本地已存的通话记录合并后保存
    private synchronized void saveCallRecords(List<CallRecordInfo> records) {
        // Merges the given records with whatever was stored since the upload cleared preferences.
        // The given list is extended in place and wins on uid, for example new [A, B] with stored
        // [B', C] becomes [A, B, C]. Records with a null uid never replace stored ones.
        if (records == null) {
            return;
        }
        CallRecordList bean = new CallRecordList();
        List<CallRecordInfo> oldRecords = getLocalCallRecords();
        bean.records = records;
        for (int i = 0; i < bean.records.size(); i++) {
            // Walks backwards so that remove(j) does not shift entries that are still to be
            // checked.
            for (int j = oldRecords.size() - 1; j >= 0; j--) {
                if (bean.records.get(i).uid != null && bean.records.get(i).uid.equals(oldRecords.get(j).uid)) {//相同uid的通话记录过滤掉之前的存储
                    oldRecords.remove(j);
                }
            }
        }
        bean.records.addAll(oldRecords);
        String result = JsonUtil.toJson(bean);
        ApplicationPrefsManager.getInstance().saveVideoCallRecord(result);
        LogUtil.i("CallManagerTest", "saveVideoCallRecords bean:" + bean.toString());
    }


    /**
     * 获取本地存储未上传网络的callRecord列表
     */
    public List<CallRecordInfo> getLocalCallRecords() {
        // Returns a new empty list for an empty preference or an unparsable one. Otherwise it
        // returns the deserialized list itself.
        String recordStr = ApplicationPrefsManager.getInstance().getVideoCallRecord();
        List<CallRecordInfo> records = new ArrayList<>();
        if (TextUtils.isEmpty(recordStr)) {
            return records;
        }
        CallRecordList bean = JsonUtil.fromJson(recordStr, CallRecordList.class);
        if (bean != null && bean.records != null) {
            records = bean.records;
            LogUtil.i("CallManagerTest", "getLocalVideoCallRecord bean:" + bean.toString());
        }
        return records;
    }


    /**
     * Fills the process-wide RTCConfig, then creates, opens, registers on and logs in a new
     * channel, replacing the static reference. The parameters are remapped: contactId becomes uid,
     * username and nickname; uid becomes token and password; token becomes the server token.
     */
    public synchronized void login(Context context, String contactId, String uid, String token, long expire) {
        RTCConfig config = RTCConfig.getInstance();
        config.setAppId(QueryVboxDeviceInfoMgr.getInstance().getAppid());
        config.setUid(contactId);//此处使用联系人ID作为uid
        config.setToken(uid); //此处使用uid作为token
        config.setExpireTime(expire);
        config.setServerToken(token);
        config.setIsDebug(false);
        config.setNeedPingback(true);
        config.setClientType("3");
        String path = "Acme" + File.separator + "VideoCall";
        LogUtil.i("CallManagerTest", "path:" + path);
        config.setLogRootdir(path);
        config.setDisableVoIPMode(false);
        config.setUseBreakpad(true);
        config.setDoDeleteNativeLog(true);
        config.setAppId("YOUR_APP_ID");
        config.setCustomSipClusterUrl("http://sip.acme.example/SipIpServer/getIp");//sip集群配置
        config.setCustomMcuServerUrl("http://mcu.acme.example:3001/");//mcu服务配置
        config.configure(context.getApplicationContext());
        config.setNeedPingback(true);
        config.setLogLevel(1);
        config.setMicVolumeScale(2);
        config.setCustomTurnClusterServerUrl("http://turn.acme.example");
        // Fixes the WebRTC default audio sample rate at 16000 Hz for the calls that follow.
        WebRtcAudioUtils.setDefaultSampleRateHz(16000);

        RTCSignalOptions o = new RTCSignalOptions();
        o.username = contactId;
        o.nickname = contactId;
        o.password = uid;
        o.expireTime = expire;
        o.serverToken = token;
        o.deviceId = getDeviceId();

        LogUtil.d("CallManagerTest", "RTCSignalChannel username = " + o.username +
                " nickname = " + o.nickname);

        signalChannel = new RTCSignalChannel(context.getApplicationContext(), o);
        signalChannel.open();
        signalChannel.registerListener(this);
        signalChannel.login();
    }


    public String getDeviceId() {
        // An empty result from SdkUtils is not cached, so the next call queries it again.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SdkUtils.getDeviceId(BaseApplication.globalContext());
        }
        return deviceId;
    }


    @Override
    public void onPeerInvited(PeerCallInfo peerCallInfo) {
        LogUtil.i("CallManagerTest", "onPeerInvited:");
    }

    @Override
    public void onGroupInvited(GroupCallInfo groupCallInfo) {
        LogUtil.i("CallManagerTest", "onGroupInvited:");
        if (getCallState() == 200) {
            launchCallActivity(groupCallInfo);
        } else {
            rejectIncomingWhileBusy(groupCallInfo);
        }
    }

    @Override
    public void onInCallPeerInvited(PeerCallInfo peerCallInfo) {

    }

    @Override
    public void onInCallGroupInvited(GroupCallInfo groupCallInfo) {

    }


    @Override
    public void onNetInterruption() {
        LogUtil.i("CallManagerTest", "onNetInterruption");
    }

    @Override
    public void onNetWorkChange(int type) {
        LogUtil.i("CallManagerTest", "onNetWorkChange");
        reset();
    }

    @Override
    public void onNetWorkException() {
        LogUtil.i("CallManagerTest", "onNetWorkException");
    }

    @Override
    public void onNetWorkConnectError() {
        LogUtil.i("CallManagerTest", "onNetWorkConnectError");
    }

    /**
     * When ptMessage is present, builds a zero-length record with start and end set to now and
     * uploads it. The invitation is rejected on the channel even when ptMessage is absent or its
     * JSON fails to parse.
     */
    private void rejectIncomingWhileBusy(GroupCallInfo groupCallInfo) {
        if (!TextUtils.isEmpty(groupCallInfo.ptMessage)) {
            try {
                JSONObject jsonObject = new JSONObject(groupCallInfo.ptMessage);
                String callRecordUid = jsonObject.optString("extra_call_id");
                String phoneNumber = jsonObject.optString("phoneNumber");
                // A missing flag counts as coming from a phone.
                boolean fromPhone = jsonObject.optBoolean("fromPhone", true);
                CallRecordInfo callrecord = new CallRecordInfo();
                callrecord.starttime = "" + System.currentTimeMillis();
                callrecord.endtime = callrecord.starttime;
                callrecord.status = "2";
                callrecord.tono = phoneNumber;
                callrecord.calltype = "2";
                callrecord.duration = "0";
                callrecord.uid = callRecordUid;
                callrecord.type = "2";
                // The upload is skipped only for a phone call whose number equals the bound phone.
                // For example, fromPhone false always uploads, and fromPhone true with a different
                // number uploads too.
                if (!fromPhone || !ApplicationPrefsManager.getInstance().getBindPhone().equals(phoneNumber)) {
                    uploadCallRecord(callrecord);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.i("CallManagerTest", "callInBusy");
        getSignalChannel().groupCallReject(groupCallInfo, "reject");
    }

    public void rejectInCall() {
        LogUtil.i("CallManagerTest", "inCallReject");
        // The stored invitation is cleared after the reject, so repeated calls do nothing.
        if (groupCallInfo != null) {
            LogUtil.i("CallManagerTest", "inCallReject start:" + groupCallInfo.hashCode());
            LogUtil.i("Sip", "inCallReject start:" + groupCallInfo + hashCode());
            getSignalChannel().groupCallReject(groupCallInfo, "reject");
            groupCallInfo = null;
        }
    }

    /**
     * Stores the invitation for rejectInCall and opens the call screen with is_invited false,
     * which marks it as incoming. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
     * from the application context.
     */
    private void launchCallActivity(GroupCallInfo groupCallInfo) {
        this.groupCallInfo = groupCallInfo;
        Intent intent = new Intent(BaseApplication.globalContext(), VideoCallActivity.class);
        intent.putExtra("is_invited", false);
        intent.putExtra("roomId", groupCallInfo.roomId);
        intent.putExtra("creator_id", groupCallInfo.creatorId);
        intent.putExtra("call_id", groupCallInfo.callId);
        intent.putExtra("inviter_id", groupCallInfo.peerId);
        intent.putExtra("useVideo", !groupCallInfo.audioOnly);
        intent.putExtra("date", System.currentTimeMillis());
        intent.putExtra("portrait", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Only the JSONObject constructor throws here, since the opt getters return defaults.
        // Malformed JSON therefore leaves just the base extras.
        if (!TextUtils.isEmpty(groupCallInfo.ptMessage)) {
            try {
                JSONObject jsonObject = new JSONObject(groupCallInfo.ptMessage);
                LogUtil.i("CallManagerTest", "ptMessage:" + jsonObject.toString());
                boolean is_p2pMode = jsonObject.optBoolean("is_p2pMode");
                String extraCallId = jsonObject.optString("extra_call_id");
                boolean lastPushCameraOn = jsonObject.optBoolean("cameraOn");
                boolean invitevsco = jsonObject.optBoolean("videoStoppedCanOpen");
                boolean fromPhone = jsonObject.optBoolean("fromPhone");
                String phoneNumber = jsonObject.optString("phoneNumber");
                intent.putExtra("is_p2pMode", is_p2pMode);
                intent.putExtra("extra_call_id", extraCallId);
                intent.putExtra("peerCameraOn", lastPushCameraOn);
                // Video can be reopened only when both the inviter's flag and the local flag are
                // true.
                intent.putExtra("videoStoppedCanOpen", (invitevsco && isVideoStoppedCanOpen()));
                // phoneNumber carries the local bound phone; the inviter's number goes in
                // peerPhoneNumber.
                intent.putExtra("phoneNumber", ApplicationPrefsManager.getInstance().getBindPhone());
                intent.putExtra("peerPhoneNumber", phoneNumber);
                intent.putExtra("peerName", "");
                intent.putExtra("fromPhone", fromPhone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        BaseApplication.globalContext().startActivity(intent);
    }

    public boolean isVideoStoppedCanOpen() {
        return videoStoppedCanOpen;
    }

    /**
     * Builds an outgoing p2p video intent with is_invited true and this device's mapId as creator.
     * The caller is responsible for starting it.
     */
    public Intent buildInviteIntent(String name, String number, String portrait, ArrayList<String> mapids, boolean selfCameraOn) {
        Intent intent = new Intent(BaseApplication.globalContext(), VideoCallActivity.class);
        intent.putExtra("is_invited", true);
        intent.putExtra("is_p2pMode", true);
        intent.putExtra("creator_id", getMapId());
        intent.putExtra("useVideo", true);
        intent.putExtra("selfCameraOn", selfCameraOn);
        intent.putExtra("videoStoppedCanOpen", isVideoStoppedCanOpen());
        intent.putExtra("phoneNumber", ApplicationPrefsManager.getInstance().getBindPhone());
        intent.putStringArrayListExtra("invite_members", mapids);
        intent.putExtra("peerPhoneNumber", number);
        intent.putExtra("peerName", name);
        intent.putExtra("portrait", portrait);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    public int getCallState() {
        return callState;
    }

    //只接受100、200（空闲）和300（查询中）三种状态
    public void setCallState(int callState) {
        // Any other value is ignored silently and the state stays unchanged.
        if (callState == 100 || callState == 200 || callState == 300) {
            this.callState = callState;
        }
    }

    public void setGroupCallInfo(GroupCallInfo groupCallInfo) {
        this.groupCallInfo = groupCallInfo;
    }

    public void logout() {
        // Credentials and the saved map id are cleared only when a channel exists, but the channel
        // reference stays set, so a later init takes the re-login branch. Handler cleanup runs in
        // every case and stops any retry chain.
        if (signalChannel != null) {
            LogUtil.i("CallManagerTest", "logou 退出登陆");
            ApplicationPrefsManager.getInstance().saveVideoCallMapId("");
            signalChannel.logout();
            setMapId("");
            setEncryptedMapValue("");
            setEncrValue("");
            NetWorkTypeObservable.getNetWorkInstance().remore(this);
        }
        if (initHandler != null) {
            initHandler.removeCallbacksAndMessages(null);
            initHandler = null;
        }
    }

    public static RTCSignalChannel getSignalChannel() {
        return signalChannel;
    }

    public String getMapId() {
        return this.mapId;
    }

    public void setMapId(String tempId) {
        this.mapId = tempId;
    }

    public void setEncryptedMapValue(String encryptedMapValue) {
        this.encryptedMapValue = encryptedMapValue;
    }

    public void setEncrValue(String encrValue) {
        this.encrValue = encrValue;
    }


    /**
     * Gson wrapper stored in preferences as JSON under "infos". toString is only called once
     * records is set.
     */
    public class CallRecordList {

        @SerializedName("infos")
        @Expose
        public List<CallRecordInfo> records;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(" \n");
            for (int i = 0; i < records.size(); i++) {
                builder.append("i:" + i + "--" + records.get(i).toString() + "\n");
            }
            return builder.toString();
        }
    }
}
