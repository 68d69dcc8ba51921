/*
 * Receives system boot and connectivity broadcasts and the SDK's notification-show broadcast. Boot
 * and connectivity changes start PushService with the START action, so the service rechecks its
 * connection. A show request becomes a system notification. Its click and delete PendingIntents
 * start the named PushService with the CLICK or DELETE action, carrying the original message text.
 */
package com.iflytek.pushclient.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.data.NotificationConfig;
import com.iflytek.pushclient.data.PushMessage;
import com.iflytek.pushclient.notification.NotificationBuilder;

/**
 * Push服务收取类.
 */
public class PushServiceReceiver extends BroadcastReceiver {
	private final String tag = "PushServiceReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		do {
			// The do/while(false) only provides an early exit for a null context or intent.
			if ((null == context) || (null == intent)) {
				break;
			}
			String action = intent.getAction();
			PushLog.info(tag, "onReceive | action = " + action);
			if (Intent.ACTION_BOOT_COMPLETED.equals(action)
					|| ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				startPushService(context);
			}
			else if ("com.iflytek.pushclient.action.notification.SHOW".equals(action)) {
				sendNotify(context, intent);
			}
		} while (false);
	}

	private void sendNotify(Context context, Intent intent) {
		try {
			String pkgName = intent.getStringExtra("pkgName");
			String className = intent.getStringExtra("className");
			String strMsg = intent.getStringExtra("message");
			PushLog.info("PushNotificationManager",  "handleMessage | msg = " + strMsg);
			// The target must be PushService itself. Any other className, or an empty package, is
			// logged and ignored, so click and delete intents only ever start that service.
			if (TextUtils.isEmpty(pkgName) || !PushService.class.getName().equals(className)) {
				PushLog.info("PushNotificationManager",  "sendNotify | unexpected target " + pkgName + "/" + className);
				return;
			}
			if (!TextUtils.isEmpty(strMsg)) {
				// The parse result is used without a null check. A failure here throws into the
				// catch below, which logs it, and no notification is shown.
				PushMessage msg = PushMessage.parse(strMsg);
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent mIntentClick = new Intent();
				mIntentClick.setClassName(pkgName, className);
				mIntentClick.setAction("com.iflytek.pushclient.action.notification.CLICK");
				mIntentClick.putExtra("message", strMsg);
				mIntentClick.putExtra("appId", msg.appId);
				mIntentClick.putExtra("msgId", msg.msgId);
				
				// The message text's hashCode serves as both the PendingIntent request code and
				// the notification id. Showing the same text again replaces the earlier
				// notification, and different texts with equal hashes also share one.
				int id = strMsg.hashCode();
				// Click and delete share a request code but differ in action, so each gets its own
				// PendingIntent. With flags 0, an existing matching PendingIntent is returned with
				// its old extras.
				PendingIntent pendingIntentClick = PendingIntent.getService(context, id, mIntentClick, 0);

				Intent mIntentDelete = new Intent();
				mIntentDelete.setClassName(pkgName, className);
				mIntentDelete.setAction("com.iflytek.pushclient.action.notification.DELETE");
				mIntentDelete.putExtra("message", strMsg);
				mIntentDelete.putExtra("appId", msg.appId);
				mIntentDelete.putExtra("msgId", msg.msgId);

				PendingIntent pendingIntentDelete = PendingIntent.getService(context, id, mIntentDelete, 0);

				Notification notification = NotificationBuilder.build(context, msg.title, msg.summary, msg.content);
				notification.contentIntent = pendingIntentClick;
				notification.deleteIntent = pendingIntentDelete;
				PushLog.info("PushNotificationManager",  "sendNotify | id = " + id);
				// NOTIFICATION_TAG together with id identifies the notification, which is what
				// allows a later notify with the same text to replace it.
				notificationManager.notify(NotificationConfig.NOTIFICATION_TAG, id, notification);
			}
		}
		catch (Exception e) {
			PushLog.info("PushNotificationManager",  "sendNotify error", e);
		}
	}

	private void startPushService(Context context) {
		try {
			Intent serviceIntent = new Intent("com.iflytek.pushclient.action.START");
			serviceIntent.setClass(context, PushService.class);
			// Any failure to start the service is only logged.
			context.startService(serviceIntent);
		}
		catch (Exception e) {
			PushLog.info(tag, "startPushService | error", e);
		}
	}

}
