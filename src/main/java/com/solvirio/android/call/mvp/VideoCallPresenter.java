/*
 * Builds the JSON control messages sent to the other side of a call and reads the ones that come
 * back, turning them into view events. It also looks the peer up in the address book through
 * ReqManager and formats the elapsed call time. Every outgoing message carries the call id (empty
 * when null), an action and "fromPhone": true, which parseFromPhone reads on the receiving side. A
 * non-blank peerName wins over the address-book name.
 */
package com.solvirio.android.call.mvp;

import android.content.Context;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryLinkManResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.TelPhoneInfo;
import com.renvaza.api.RTCGroupCallManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The call screen's logic besides the call itself: the messages exchanged with the other side
 * ("extra_call_id" ties them to one call), the peer's name and picture, and the call timer.
 * Events to the view: 1 the peer switched to audio, 2 the peer refused, 3 name (text) and
 * portrait (data) found, 4 the peer hung up.
 */
public class VideoCallPresenter extends BaseCallPresenter {

    /**
     * Keys and action values shared by the builders and handleCustomMessage; both sides must use
     * the same strings.
     */
    static final String KEY_CALL_ID = "extra_call_id";
    static final String KEY_ACTION = "action";
    static final String KEY_MODE = "mode";
    static final String ACTION_SWITCH_AUDIO = "switchToAudio";
    static final String ACTION_HANGUP = "hangup";
    static final String ACTION_CANCEL = "cancel";
    static final String ACTION_REJECT = "reject";

    /**
     * Read when the address-book reply arrives; a non-blank value replaces the contact's name in
     * event 3.
     */
    private String peerName;

    public VideoCallPresenter(Context context, CallView callView) {
        super(context, callView);
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    /**
     * mode and videoStoppedCanOpen are added only when non-null. JSONObject.put throws only for a
     * null key or a non-finite number, which the code here never passes, so the catch just logs.
     * E.g. buildHangupMessage("c7") gives
     * {"extra_call_id":"c7","action":"hangup","fromPhone":true}, key order aside.
     */
    private String message(String callId, String action, String mode, Boolean videoStoppedCanOpen) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_CALL_ID, callId == null ? "" : callId);
            json.put(KEY_ACTION, action);
            if (mode != null) {
                json.put(KEY_MODE, mode);
            }
            if (videoStoppedCanOpen != null) {
                json.put("videoStoppedCanOpen", videoStoppedCanOpen);
            }
            json.put("fromPhone", true);
        } catch (JSONException e) {
            LogUtil.e("VideoCallPresenter", "message: " + e.getMessage());
        }
        return json.toString();
    }

    public String buildAudioAcceptMessage(String callId, boolean videoStoppedCanOpen) {
        // Accept messages use the literal action "accept", for which handleCustomMessage has no
        // branch.
        return message(callId, "accept", "audio", videoStoppedCanOpen);
    }

    public String buildVideoAcceptMessage(String callId, boolean videoStoppedCanOpen) {
        return message(callId, "accept", "video", videoStoppedCanOpen);
    }

    public String buildAudioSwitchMessage(String callId) {
        return message(callId, ACTION_SWITCH_AUDIO, "audio", null);
    }

    public String buildHangupMessage(String callId) {
        return message(callId, ACTION_HANGUP, null, null);
    }

    public String buildCancelMessage(String callId) {
        return message(callId, ACTION_CANCEL, null, null);
    }

    /** Acts on a message of the other side; text that isn't such a message is ignored. */
    public void handleCustomMessage(String text) {
        JSONObject json;
        try {
            // Null or non-JSON text ends up in the catch and returns without an event.
            json = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        String action = json.optString(KEY_ACTION);
        // Checked first, so any message whose mode is "audio" gives event 1 whatever its action,
        // e.g. an audio accept, or a reject that also says audio.
        if (ACTION_SWITCH_AUDIO.equals(action) || "audio".equals(json.optString(KEY_MODE))) {
            notifyView(1, "", null);
        } else if (ACTION_REJECT.equals(action)) {
            notifyView(2, "", null);
        } else if (ACTION_HANGUP.equals(action) || ACTION_CANCEL.equals(action)) {
            notifyView(4, "", null);
        }
    }

    /** Whether the other side is a phone; a message that doesn't say counts as a phone. */
    public boolean parseFromPhone(String text) {
        try {
            // optBoolean defaults to true, so only an explicit false, or the string "false", marks
            // a peer that isn't a phone.
            return new JSONObject(text).optBoolean("fromPhone", true);
        } catch (JSONException | NullPointerException e) {
            return true;
        }
    }

    /** Looks the number up in the address book; a match sends event 3 with its name and photo. */
    public void loadPeerInfo(final String phoneNumber) {
        // No request is made, so event 3 never comes for a missing number.
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return;
        }
        new ReqManager().queryLinkMan(phoneNumber, new ReqManager.ReqListener<QueryLinkManResponse>() {
            @Override
            public void onResult(ResponseEntity<QueryLinkManResponse> entity) {
                // Any missing layer of the reply ends quietly with no event.
                if (entity == null || entity.Result == null || entity.Result.mLinkManInfos == null) {
                    return;
                }
                for (LinkManInfo info : entity.Result.mLinkManInfos) {
                    if (info.telNum == null) {
                        continue;
                    }
                    for (TelPhoneInfo tel : info.telNum) {
                        // An exact string match, so the same number written differently does not
                        // match.
                        if (phoneNumber.equals(tel.mTelNo)) {
                            // peerName is read when the reply arrives, not when the request was
                            // sent, so a name set in between still wins.
                            String name = (peerName == null || peerName.trim().isEmpty()) ? info.name : peerName;
                            notifyView(3, name, info.photo);
                            // Stops at the first matching contact; later contacts with the same
                            // number are ignored.
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFail(ResponseEntity<QueryLinkManResponse> entity) {
            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.i("VideoCallPresenter", "peer info: " + error);
            }
        });
    }

    /** After the streams changed places: the small view stays on top, and the big one fits its new source. */
    public void swapViews(FrameLayout big, FrameLayout small, boolean peerIsPhone, RTCGroupCallManager manager) {
        // Keeps the small view drawn above the big one after the swap.
        small.bringToFront();
        // Read from the manager after the swap. The local render scale type is 101 only when this
        // is true and the peer is not a phone, else 100; the forward one is always 100.
        boolean remoteInBig = manager.getSwitchVideoViewsStatus();
        manager.setLocalRenderScaleType(remoteInBig && !peerIsPhone ? 101 : 100);
        manager.setForwardRenderScaleType(100);
    }

    /** Time since start as "mm:ss", or "h:mm:ss" from an hour on. */
    public String formatDuration(long startTime) {
        // Whole seconds, clamped at 0 for a start time in the future. E.g. 3725 s gives "1:02:05"
        // and 65 s gives "01:05"; Locale.US keeps the digits ASCII.
        long seconds = Math.max(0, (System.currentTimeMillis() - startTime) / 1000);
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
