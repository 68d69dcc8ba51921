/*
 * Receives push-service callbacks and writes a log line for each. Only binding and notification
 * clicks do more. onBind stores the channel id in PushManager2 and then calls bindPushDid.
 * onNotificationClicked sets ChatApplication.showFlag, parses a PidQuery from the custom content
 * JSON and stores its pid. It asks PushManager2 for the push info only while VBOXMainActivity
 * reports itself alive.
 */
package com.solvirio.android;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.solvirio.android.login.PidQuery;
import com.solvirio.android.login.PushManager2;

import java.util.List;

public class MyPushMessageReceiver extends PushMessageReceiver {
    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
	String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId=" + channelId
		+ " requestId=" + requestId;
	LogUtil.d(TAG, responseString);
	// 保存channelId
	PushManager2.getInstance().setPushDid(channelId);
	// Runs after the channel id has been stored, so the bind call sees the new id.
	PushManager2.getInstance().bindPushDid("1");
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
	String messageString = "透传消息 message=" + message + " customContentString=" + customContentString;
	LogUtil.d(TAG, messageString);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
	String notifyString = "通知点击 title=" + title + " description=" + description + " customContent=" + customContentString;
	LogUtil.d(TAG, notifyString);

	ChatApplication.showFlag = true;

	// If parsing returns null, setting showFlag is the only effect of the click.
	PidQuery query = JsonUtil.fromJson(customContentString, PidQuery.class);
	if (query != null) {
	    PushManager2.getInstance().setPid(query.pid);
	    // While the main activity is not alive, the pid is only stored and this receiver sends no
	    // request.
	    if (VBOXMainActivity.sIsAlive) {
		PushManager2.getInstance().requestPushInfo();
	    }

	}
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
	String notifyString = "通知到达 title=" + title + " description=" + description + " customContent=" + customContentString;
	LogUtil.d(TAG, notifyString);
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
	String logText = "onSetTags errorCode=" + errorCode + " sucessTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId;
	LogUtil.d(TAG, logText);
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
	String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + successTags + " failTags=" + failTags + " requestId="
		+ requestId;
	LogUtil.d(TAG, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
	String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
	LogUtil.d(TAG, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
	String logText = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
	LogUtil.d(TAG, logText);
    }

}
