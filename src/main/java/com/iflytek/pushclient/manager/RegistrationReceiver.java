/*
 * Relays SDK broadcasts inside an app's process. METHOD broadcasts are copied into a start intent
 * for PushService. Removing a package that has a stored binding, when it is not being replaced,
 * starts PushService with an unbind for that package. BIND_SYNC "relogin" rebroadcasts a bind for
 * this app using the appId in its settings. BIND_SYNC "setNotificationBuilder" stores the
 * serialized builder under its id.
 */
package com.iflytek.pushclient.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.PushSettings;
import com.iflytek.pushclient.core.model.PushAppInfo;
import com.iflytek.pushclient.core.manager.BindStore;
import com.iflytek.pushclient.notification.NotificationBuilder;
import com.iflytek.pushclient.notification.PushNotificationBuilder;

/**
 * 组件收取类.
 * */
public class RegistrationReceiver extends BroadcastReceiver {
	private final String tag = "RegistrationReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((null == context) || (null == intent)) {
			return;
		}
		String action = intent.getAction();
		PushLog.info(tag, "onReceive | action = " + action);
		if ("com.iflytek.pushclient.action.METHOD".equals(action)) {
			handleMethod(context, intent);
		}
		else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// The package name comes from the package URI carried by the removal broadcast.
			String packageName = intent.getData().getSchemeSpecificPart();
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			PushLog.warn(tag, "onPackageRemoved | packageName: "+ packageName + ", replacing: " + replacing);
			BindStore store = BindStore.getInstance(context.getApplicationContext());
			PushAppInfo appInfo = store.getAppInfo(packageName);
			// Updates arrive with EXTRA_REPLACING true and keep their binding. Packages never
			// bound have no app info and are ignored.
			if (!replacing && appInfo != null) {
				Intent mIntent = new Intent();
				mIntent.setAction("com.iflytek.pushclient.action.METHOD");
				mIntent.putExtra("method", "method_unbind");
				mIntent.putExtra("pkgName", appInfo.pkgName);
				mIntent.putExtra("appId", appInfo.appId);
				try {
					mIntent.setClass(context, PushService.class);
					context.startService(mIntent);
				}
				catch (Exception e) {
					PushLog.warn(tag, "onPushAppRemoved | error", e);
				}
			}
		}
		else if ("com.iflytek.pushclient.action.BIND_SYNC".equals(action)) {
			String method = intent.getStringExtra("method");
			if ("relogin".equals(method)) {
				// Reuses the existing settings instance if there is one; otherwise creates one
				// from this context.
				PushSettings settings = PushSettings.getInstance();
				if (settings == null) {
					settings = PushSettings.getInstance(context);
				}
				// An appId that was never stored is sent as an empty string.
				String appId = settings.getString("appId", "");
				try {
					Intent mIntent = new Intent("com.iflytek.pushclient.action.METHOD");
					mIntent.putExtra("method", "method_bind");
					mIntent.putExtra("appId", appId);
					mIntent.putExtra("pkgName", context.getPackageName());
					// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get the bind
					// too, and they forward it to their PushService through handleMethod.
					mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					context.sendBroadcast(mIntent);
				}
				catch (Exception e) {
					PushLog.warn(tag, "startWork", e);
				}
			}
			else if ("setNotificationBuilder".equals(method)) {
				try {
					PushNotificationBuilder builder = (PushNotificationBuilder) intent
							.getSerializableExtra("pushNotificationBuilder");
					intent.getStringExtra("pkgName");
					int builderId = intent.getIntExtra(
							"notificationBuilderId", 0);
					if (builder != null) {
						// Id 0, which is also the default when the extra is missing, sets the
						// default builder. Any other id registers the builder under that id.
						if (builderId == 0) {
							NotificationBuilder.setBuilder(context, builder);
						}
						else {
							NotificationBuilder.setBuilder(context, builderId, builder);
						}
					}
				} catch (Exception e) {
					PushLog.warn(tag, "onSetNotificationBuilder error", e);
				}
			}
		}
	}

	private void handleMethod(Context context, Intent intent) {
		Intent mIntent = new Intent(context, PushService.class);
		// All extras are copied, so PushService sees the same method, appId and pkgName. The
		// METHOD action is not copied, so only the method-extra branches in PushService can match.
		mIntent.putExtras(intent.getExtras());

		try {
			context.startService(mIntent);
		}
		catch (Exception e) {
			PushLog.info(tag, "", e);
		}
	}
}
