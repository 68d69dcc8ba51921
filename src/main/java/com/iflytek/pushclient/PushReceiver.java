/*
 * Dispatches push-client broadcasts to the app's subclass by intent action. Message deliveries go
 * to onMessage. Bind and unbind results go to onBind or onUnbind, chosen by the "method" extra.
 * Notification clicks are parsed with PushMessage.parse and passed to onNotificationClick.
 * onReceive is final, so subclasses only supply the four callbacks. An unknown action or an
 * incomplete payload is logged and dropped without calling any callback.
 */
package com.iflytek.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.data.PushMessage;

/**
 * 推送消息接收类。
 */
public abstract class PushReceiver extends BroadcastReceiver {

	/**
	 * Final, so a subclass cannot bypass the action routing and only receives already-validated
	 * callbacks.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			PushLog.info("PushReceiver", "onReceive | intent is null");
			return;
		}
		String action = intent.getAction();
		PushLog.info("PushReceiver", "onReceive intent action = " + action);
		if ("com.iflytek.pushclient.action.MESSAGE".equals(action)) {
			String msgId = intent.getStringExtra("msgId");
			byte[] msgContent = intent.getByteArrayExtra("msgContent");
			PushLog.info("PushReceiver", "handleMessage | msgId = " + msgId);
			// A message without an id is logged and not delivered. msgContent is not checked, so
			// onMessage may receive a null array when msgId is present.
			if (TextUtils.isEmpty(msgId)) {
				PushLog.info("PushReceiver", "handleMessage | msgId is null");
			}
			else {
				onMessage(msgId, msgContent);
			}
		}
		else if ("com.iflytek.pushclient.action.RECEIVE".equals(action)) {
			String method = intent.getStringExtra("method");
			String did = intent.getStringExtra("did");
			String appId = intent.getStringExtra("appId");
			// A missing errorCode extra arrives as -1.
			int errorCode = intent.getIntExtra("errorCode", -1);
			PushLog.info("PushReceiver", "handleBind | did = " + did
					+ ", appId = " + appId + ", errorCode = " + errorCode + ", method = " + method);
			if ("method_bind".equals(method)) {
				onBind(did, appId, errorCode);
			}
			else if ("method_unbind".equals(method)) {
				onUnbind(did, appId, errorCode);
			}
			else {
				// Any other method value, including null, reaches no callback.
				PushLog.info("PushReceiver", "handleBind | no handle");
			}
		}
		else if ("com.iflytek.pushclient.action.notification.CLICK".equals(action)) {
			PushLog.info("PushReceiver", "onReceive | ACTION_NOTIFICATION_CLICK");
			String strMsg = intent.getStringExtra("message");
			String appId = intent.getStringExtra("appId");
			String msgId = intent.getStringExtra("msgId");
			// Only the parsed extraContent reaches the callback; content, appId and msgId are only
			// logged. If parsing yields null, the click is dropped.
			PushMessage pushMsg = PushMessage.parse(strMsg);
			if (pushMsg == null) {
				PushLog.info("PushReceiver", "handelNotificationClick | msg is null!");
			}
			else {
				PushLog.info("PushReceiver", "handelNotificationClick | msg = " + strMsg
						+ ", appId = " + appId + ", msgId = " + msgId
						+ ",content = " + pushMsg.content
						+ ", extraContent = " + pushMsg.extraContent);
				onNotificationClick(pushMsg.extraContent);
			}
		}
	}

	/**
	 * 收到推送消息的回调。
	 * @param msgId			消息编号
	 * @param msgContent	消息内容
	 */
	public abstract void onMessage(String msgId, byte[] msgContent);

	/**
	 * 绑定应用的回调。
	 * @param did		设备编号
	 * @param appId		应用编号
	 * @param errorCode	错误码
	 */
	public abstract void onBind(String did, String appId, int errorCode);

	/**
	 * 解绑应用的回调。
	 * @param did		设备编号
	 * @param appId		应用编号
	 * @param errorCode	错误码
	 */
	public abstract void onUnbind(String did, String appId, int errorCode);

	/**
	 * 点击推送通知的回调。
	 * @param content		自定义消息内容
	 */
	public abstract void onNotificationClick(String content);
}
