/*
 * Process-wide holder of push state that binds a push device id with the server, fetches the push
 * message for a stored pid, and routes a message to a screen. Callers set pushDid, pid and the
 * fromNotification flag first. requestPushInfo then fetches the messages, keeps the first one as
 * the pending message and dispatches it. Dispatch either opens that message directly, reporting it
 * to the server, or shows the message center. Server replies to the bind and report requests are
 * ignored.
 */
package com.solvirio.android.login;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.BackPasswordActivity;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.FeedBackAnswerActivity;
import com.solvirio.android.MessageCenterActivity;
import com.solvirio.android.PushTextActivity;
import com.solvirio.android.songlist.PushSongListActivity;
import com.solvirio.android.songlist.RadioSongListActivity;

public class PushManager2 {
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static PushManager2 instance = null;

    private String pushDid;
    private String pid;
    /**
     * When true, dispatchPendingMessage opens the pending message itself instead of the message
     * center. It stays false until setFromNotification changes it.
     */
    private boolean fromNotification = false;
    /**
     * Filled by setPendingMessage or by the first entry of a pid query result, and may still be
     * null when dispatched.
     */
    private PushMessage pendingMessage; // 待处理的消息

    /**
     * Created once in the constructor and shared by the bind, query and message-report requests.
     */
    private ReqManager reqManager;

    private PushManager2() {
        reqManager = new ReqManager();
    }

    public static PushManager2 getInstance() {
        if (instance == null) {
            instance = new PushManager2();
        }
        return instance;
    }

    /**
     * Sends the stored pushDid together with the given one and the saved province and city.
     * Nothing is sent unless both the stored pushDid and the saved user id are non-blank. The
     * field itself keeps its old value here, so only setPushDid changes what is sent as the
     * existing id.
     */
    public void bindPushDid(String pushDid) {
        if (StringUtil.isNotBlank(this.pushDid) && StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getUserId())) {
            reqManager.boundPushDid(this.pushDid, pushDid, ApplicationPrefsManager.getInstance().getVboxInfoProvince(),
                    ApplicationPrefsManager.getInstance().getVboxCity(), boundPushListener);
        }
    }

    /**
     * 向服务器发送绑定pushDid的请求,无需返回
     */
    private ReqManager.ReqListener<NullResult> boundPushListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> response) {

        }

        @Override
        public void onFail(ResponseEntity<NullResult> error) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    /**
     * Nothing is sent while pid or the saved user id is blank. Otherwise the result arrives
     * through pushInfoListener.
     */
    public void requestPushInfo() {
        if (StringUtil.isNotBlank(this.pid) && StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getUserId())) {
            reqManager.getPushInfoByPid(this.pid, pushInfoListener);
        }
    }

    /**
     * 根据pid获取推送信息结果监听器
     */
    private ReqManager.ReqListener<PushMessageListResponse> pushInfoListener = new ReqManager.ReqListener<PushMessageListResponse>() {
        @Override
        public void onResult(ResponseEntity<PushMessageListResponse> response) {
            // A null response, a missing result or an empty list ends here with nothing done.
            // Otherwise only index 0 is used, so a list of three messages keeps the first and
            // drops the other two.
            if (response != null && response.Result != null && response.Result.pushMessages != null && !response.Result.pushMessages.isEmpty()) {
                setPendingMessage(response.Result.pushMessages.get(0));
                // Dispatch runs at once in the callback, so fromNotification must already hold the
                // wanted value when the response arrives.
                dispatchPendingMessage();
            }
        }

        // Failures and network errors are dropped, leaving any earlier pending message in place.
        @Override
        public void onFail(ResponseEntity<PushMessageListResponse> error) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    /**
     * 推送通知返回结果监听器，不需处理
     */
    private ReqManager.ReqListener<NullResult> operListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> response) {

        }

        @Override
        public void onFail(ResponseEntity<NullResult> error) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    /**
     * requestPushInfo does nothing while this value is blank.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * This is the value that bindPushDid later sends as the existing id.
     */
    public void setPushDid(String did) {
        this.pushDid = did;
    }

    public void setPendingMessage(PushMessage msg) {
        this.pendingMessage = msg;
    }

    public PushMessage getPendingMessage() {
        return this.pendingMessage;
    }

    /**
     * Chooses the path taken by dispatchPendingMessage. The value persists across dispatches until
     * it is set again.
     */
    public void setFromNotification(boolean flag) {
        this.fromNotification = flag;
    }

    /**
     * With the flag set and no pending message, openMessage returns without reporting or opening
     * anything.
     */
    public void dispatchPendingMessage() {
        if (fromNotification) {
            openMessage(pendingMessage);
        } else { // 见消息中心
            Intent intent = new Intent(ChatApplication.globalContext(), MessageCenterActivity.class);
            intent.putExtra("is_need_enter_more", true);
            // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
            // context rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ChatApplication.globalContext().startActivity(intent);
        }
    }

    /**
     * 根据推送的消息类型打开消息,同时通知推送服务器
     */
    public void openMessage(PushMessage msg) {
        // The message is reported with operation type "2" and its msgId before any screen opens. A
        // null message sends nothing and returns.
        if (msg != null) {
            reqManager.operMessage("2", msg.msgId, operListener);
        } else {
            return;
        }
        // msgType is matched case-insensitively against "1" to "6". Any other value, including
        // empty, opens no screen, although the report has already been sent.
        if (msg.msgType.equalsIgnoreCase("1")) { // 文本
            Intent intent = new Intent(ChatApplication.globalContext(), PushTextActivity.class);
            intent.putExtra("push_time", msg.time);
            intent.putExtra("push_title", msg.title);
            // The text screen receives msgFlag, not content, under the push_content key.
            intent.putExtra("push_content", msg.msgFlag);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ChatApplication.globalContext().startActivity(intent);
        } else if (msg.msgType.equalsIgnoreCase("2")) {
            // For type "2", the song list screen is launched with msgFlag and the new-task flag.
            PushSongListActivity.launch(ChatApplication.globalContext(), msg.msgFlag,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (msg.msgType.equalsIgnoreCase("3")) {
            // For type "3", msgFlag is passed with two empty strings to the radio list launcher.
            RadioSongListActivity.launchWithFlags(ChatApplication.globalContext(), msg.msgFlag,
                    "", "", Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (msg.msgType.equalsIgnoreCase("4")) {
            String raw = msg.msgFlag;
            String url = raw;
            if (!raw.startsWith("https://") && !raw.startsWith("http://")) { // 没有协议名
                url = "http://" + raw;
            }
            LogUtil.d("push","百度url："+url);
            // The finished URL goes to the in-app page screen, with html_canback set to false and
            // html_end set to true.
            Intent intent = new Intent(ChatApplication.globalContext(), BackPasswordActivity.class);
            intent.putExtra("html_url", url);
            intent.putExtra("html_canback", false);
            intent.putExtra("html_end", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ChatApplication.globalContext().startActivity(intent);
        } else if (msg.msgType.equalsIgnoreCase("5")) {
            // Applies the same prefix rule as type "4", but hands the URL to the system with
            // ACTION_VIEW. If no installed app handles the link, startActivity throws
            // ActivityNotFoundException.
            String raw = msg.msgFlag;
            String url = raw;
            if (!raw.startsWith("https://") && !raw.startsWith("http://")) {
                url = "http://" + raw;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ChatApplication.globalContext().startActivity(intent);
        } else if (msg.msgType.equalsIgnoreCase("6")) {
            // For type "6", msgFlag is passed to the feedback answer screen under push_content.
            Intent intent = new Intent(ChatApplication.globalContext(), FeedBackAnswerActivity.class);
            intent.putExtra("push_content", msg.msgFlag);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ChatApplication.globalContext().startActivity(intent);
        }
    }
}
