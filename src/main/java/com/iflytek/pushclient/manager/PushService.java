/*
 * Runs the background push service. On creation it initializes settings and the core, tracks how
 * often the service is recreated within a time window, and asks PushManager whether this process
 * is the main service, connecting only if so. onStartCommand routes each start intent. The main
 * service handles connection checks, notification clicks and deletions (reporting statistics and
 * forwarding clicks to the owning app), heartbeat alarms, and the bind, unbind, command and resume
 * methods. A non-main instance only handles unbind and main-service re-checks. The isMainService
 * flag decides both the branch taken and whether the service restarts sticky.
 */
package com.iflytek.pushclient.manager;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.iflytek.pushclient.util.NotificationActions;
import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.PushSettings;
import com.iflytek.pushclient.util.TaskExecutor;
import com.iflytek.pushclient.core.init.CoreInitializer;
import com.iflytek.pushclient.core.type.NotificationAction;
import com.iflytek.pushclient.core.type.PushCommand;
import com.iflytek.pushclient.core.daemon.DaemonWatchdog;
import com.iflytek.pushclient.core.stat.StatisticsReporter;
import com.iflytek.pushclient.core.manager.BindTask;
import com.iflytek.pushclient.core.manager.ConnectionManager;
import com.iflytek.pushclient.core.manager.DidRequestTask;
import com.iflytek.pushclient.core.manager.MessageManager;
import com.iflytek.pushclient.core.manager.PushManager;
import com.iflytek.pushclient.core.manager.TokenManager;
import com.iflytek.pushclient.data.PushMessage;

/**
 * Push服务类。
 */
public final class PushService extends Service {

	private PushManager pushManager;
	private Handler handler = new Handler();
	/**
	 * Counts heartbeat alarms in this service instance. It resets after every 24th alarm and
	 * starts again at 0 whenever the service object is recreated.
	 */
	private int heartbeatCount = 0;
	private Runnable task =  new HeartbeatTask(this);
	
	private boolean isMainService;
	/**
	 * Window in milliseconds (1,000,000 ms, about 16.7 minutes) within which a new onCreate counts
	 * as a recreation.
	 */
	private int recreateIntervalMs = 1000000;
	@Override
	public final void onCreate() {
		super.onCreate();
		PushLog.info("PushService", "onCreate");
		PushSettings.getInstance(getApplicationContext());
		CoreInitializer.init(getApplicationContext());
		
		long now=  System.currentTimeMillis();
		PushSettings pushSetting =PushSettings.getInstance(getApplicationContext());
		long pushServiceLastCreateTime =pushSetting.getLong("com.iflytek.pushclient.last_push_last_create_time");
		// Example: if the last create was 1,200,000 ms ago, the count resets to 0. If it was
		// 300,000 ms ago, the stored count rises by one, and the modulo keeps it in 0..10, so 10
		// wraps to 0.
		if (now - pushServiceLastCreateTime > recreateIntervalMs) {
			pushSetting.setInt("com.iflytek.pushclient.recreate_count", 0);
		}else {
			int createCount = pushSetting.getInt("com.iflytek.pushclient.recreate_count", 0);			
			pushSetting.setInt("com.iflytek.pushclient.recreate_count",(createCount + 1)%11);
		}
		try {
			// The create time is written with commit, so it is stored synchronously before
			// connecting. A failure is only logged, and the next onCreate then compares against
			// the older stored time.
			SharedPreferences.Editor editor = pushSetting.preferences.edit();
			editor.putLong("com.iflytek.pushclient.last_push_last_create_time", now);
			editor.commit();
		}
		catch (Exception e) {
			PushLog.warn("PushSettings",
					"setSetting(com.iflytek.pushclient.last_push_last_create_time, " + now + ")", e);
		}
		
		pushManager = PushManager.getInstance(getApplicationContext());
		// Only the process that passes the main-service check connects. Others stay idle until an
		// unbind or method_check_pushservice intent re-runs the check.
		isMainService = pushManager.checkMainService();
		if (isMainService) {
			pushManager.connect();
		}
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		PushLog.info("PushService", "onStartCommand");
		// The do/while(false) lets each branch break out to the single return. A null intent, as
		// delivered on a sticky restart, ends with START_NOT_STICKY.
		boolean sticky = false;
		do {
			if (null == intent) {
				sticky = false;
				break;
			}
			if (isMainService) {
				// The action, the heartbeat-alarm extra and the method extra are checked
				// independently, so one intent can trigger more than one of them.
				String action = intent.getAction();
				if ("com.iflytek.pushclient.action.START".equals(action)) {
					PushLog.info("PushSDK", "handleConnectChanged");
					pushManager.checkConnection();
				}
				else if ("com.iflytek.pushclient.action.notification.CLICK".equals(action)) {
					String strMsg = intent.getStringExtra("message");
					String appId = intent.getStringExtra("appId");
					String msgId = intent.getStringExtra("msgId");
					MessageManager messageManager = pushManager.messageManager;
					// The click is rebroadcast with the same three extras, so the app's
					// PushReceiver can parse the message itself.
					Intent clickIntent = new Intent("com.iflytek.pushclient.action.notification.CLICK");
					clickIntent.putExtra("message", strMsg);
					clickIntent.putExtra("appId", appId);
					clickIntent.putExtra("msgId", msgId);
					PushMessage msg = PushMessage.parse(strMsg);
					PushLog.info("MsgManager", "handelNotificationClick | msg = " + strMsg);
					if (msg != null) {
						// The click is reported under the message's action type, with both the
						// receive time and the click time.
						StatisticsReporter.reportAction(messageManager.context, msg.msgId, msg.actionType,
								msg.recvTime, System.currentTimeMillis(), msg.appId);
						// The target package is looked up from appId. If none is found, nothing is
						// broadcast and no action runs, although the statistic has already been
						// sent.
						String pkgName = messageManager.appRegistry.findPackage(appId);
						if (TextUtils.isEmpty(pkgName)) {
							PushLog.warn("MsgManager",
									"handelNotificationClick | it cannot find package by appId(" + appId + ")");
						}
						else {
							// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach an app in the
							// stopped state, and setPackage limits delivery to that one package.
							clickIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							clickIntent.setPackage(pkgName);
							try {
								messageManager.context.sendBroadcast(clickIntent);
							}
							catch (Exception e) {
								PushLog.warn("MsgManager", "dispatchPushMsg | error", e);
							}
							// StartApp is matched ignoring case, but OpenWeb and CUSTOM must match
							// exactly. Any other action type only gets the broadcast.
							if (NotificationAction.StartApp.toString().equalsIgnoreCase(msg.actionType)) {
								NotificationActions.startApp(messageManager.context, pkgName);
							}
							else if (NotificationAction.OpenWeb.toString().equals(msg.actionType)) {
								NotificationActions.openWeb(messageManager.context, msg.actionContent);
							}
							else if (NotificationAction.CUSTOM.toString().equals(msg.actionType)) {
								NotificationActions.sendCustom(messageManager.context, msg.actionContent);
							}
						}
					}
				}
				else if ("com.iflytek.pushclient.action.notification.DELETE".equals(action)) {
					String strMsg = intent.getStringExtra("message");
					intent.getStringExtra("appId");
					String msgId = intent.getStringExtra("msgId");
					MessageManager messageManager = pushManager.messageManager;
					PushLog.info("MsgManager", "handelNotificationDelete | strMsg = " + strMsg);
					// A deletion is reported as "Clear" only when both msgId and the message are
					// present and the message parses.
					if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(strMsg)) {
						PushMessage msg = PushMessage.parse(strMsg);
						if (msg != null) {
							long recvTime = msg.recvTime;
							long actTime = System.currentTimeMillis();
							PushLog.info("MsgManager",
									"handelNotificationDelete | recvTime = " + recvTime + ", actTime = " + actTime);
							StatisticsReporter.reportAction(messageManager.context, msg.msgId, "Clear", recvTime,
									actTime, msg.appId);
						}
					}
				}
				
				// Heartbeat alarms are marked by the "OK" extra. Each one rechecks the connection,
				// broadcasts a heartbeat method to all apps, and restarts the daemon if daemons
				// are enabled and it is not alive.
				if ("OK".equals(intent.getStringExtra("com.iflytek.pushclient.ALARM_ALERT"))) {
					PushLog.info("PushSDK", "handleHeartbeatAlarm");
					pushManager.checkConnection();
					try {
						Intent heartbeatIntent = new Intent("com.iflytek.pushclient.action.METHOD");
						heartbeatIntent.putExtra("method", "method_heart_beat");
						heartbeatIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						pushManager.context.sendBroadcast(heartbeatIntent);
					}
					catch (Exception e) {
						PushLog.warn("PushSDK", "onPushAppRemoved | error", e);
					}
					if (pushManager.isDaemonEnabled()) {
						// The watchdog is created on the first alarm that needs it and then kept
						// on PushManager for reuse.
						if (pushManager.watchdog == null) {
							pushManager.watchdog = new DaemonWatchdog(pushManager.context,
									"com.iflytek.pushclient.manager.PushService.singelinstance");
						}
						DaemonWatchdog watchdog = pushManager.watchdog;
						PushLog.info("Watchdog", "handleHeartbeatAlarm");
						if (!watchdog.isDaemonAlive()) {
							PushLog.info("Watchdog", "handleHeartbeatAlarm | daemon progress is not exists");
							watchdog.startDaemon();
						}
					}
					// Example: alarms 1 to 23 only increment the counter. On the 24th, statistics
					// are reported and the counter returns to 0.
					heartbeatCount ++;
					if(heartbeatCount == 24 ){
						PushLog.info("PushService", "mHeartbeatCount | send log");
						//每24次心跳上传一次日志统计
						StatisticsReporter.report(this);
						heartbeatCount = 0;
					}					
				}
				
				String method = intent.getStringExtra("method");
				if ("method_bind".equals(method)) {
					String appId = intent.getStringExtra("appId");
					String pkgName = intent.getStringExtra("pkgName");
					PushLog.info("PushSDK", "handleBind | pkgName = " + pkgName + ", appId = " + appId);
					// Bind has three outcomes. An already bound package/appId pair gets its result
					// resent with the current did. If a did exists, a BindTask runs on the shared
					// executor. If there is no did, a did request is submitted and the bind is
					// recorded with addPendingBind.
					if (pushManager.bindStore.isBound(pkgName, appId)) {
						PushLog.info("PushSDK", "handleBind | " + pkgName + " has bind");
						pushManager.sendBindResult(pkgName, appId, pushManager.tokenManager.getDid());
					}
					else if (pushManager.tokenManager.hasDid()) {
						String did = pushManager.tokenManager.getDid();
						TaskExecutor.executor.execute(new BindTask(pushManager.bindStore, pkgName, appId, did, pushManager));
					}
					else {
						PushLog.info("PushSDK", "handleBind | did is empty, request did first!");
						TaskExecutor.executor.execute(new DidRequestTask(pushManager, pushManager, appId));
						pushManager.addPendingBind(pkgName, appId);
					}
				}
				else if ("method_unbind".equals(method)) {
					handleUnbind(intent);
				}
				else if ("method_cmd".equals(method)) {
					String cmd = intent.getStringExtra("method_cmd_name");
					PushLog.info("PushService", "handleCmd | cmd = " + cmd);
					PushLog.info("PushSDK", "handleCmd | cmd = " + cmd);
					// ReLogin clears the stored did and sid and all bindings, then sets the
					// relogin flag and closes the current connection. It then broadcasts BIND_SYNC
					// "relogin" so each app sends a fresh bind.
					if (PushCommand.ReLogin.toString().equals(cmd)) {
						TokenManager tokenManager = pushManager.tokenManager;
						PushLog.info("TokenManager", "reset");
						tokenManager.settings.setString("com.iflytek.pushclient.did", "");
						tokenManager.settings.setString("com.iflytek.pushclient.sid", "");
						pushManager.bindStore.clear();
						pushManager.relogin = true;
						ConnectionManager connectionManager = pushManager.connectionManager;
						if (connectionManager.connection != null) {
							connectionManager.connection.close();
							connectionManager.connection = null;
						}
						try {
							Intent reloginIntent = new Intent("com.iflytek.pushclient.action.BIND_SYNC");
							reloginIntent.putExtra("method", "relogin");
							reloginIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							pushManager.context.sendBroadcast(reloginIntent);
						}
						catch (Exception e) {
							PushLog.info("PushSDK", "handleCmd error", e);
						}
					}
				}
				else if("method_onresume".equals(method)){
					PushLog.info("PushSDK", "handleOnResume");
					pushManager.checkConnection();
				}
				
				// Any intent reaching the main service keeps it sticky, even one with no
				// recognized action or method. In that branch the result of handleUnbind is
				// ignored.
				sticky = true;
			}
			else {
				// A non-main instance is sticky only if an unbind or a check makes it the main
				// service.
				String method = intent.getStringExtra("method");
				if ("method_unbind".equals(method)) {
					sticky = handleUnbind(intent);
				} else if ("method_check_pushservice".equals(method)) {
					PushLog.info("PushService", "handleCheckPushService");
					isMainService = pushManager.checkMainService();
					if (isMainService) {
						pushManager.connect();
						PushLog.warn("PushService", "handleUnBind | I am a new ain PushService, unbind app and connect");
					}
					sticky = isMainService;
				}
				else {
					sticky = false;
					PushLog.info("PushService", "onStartCommand | I am not a main PushService");
				}
			}
		} while (false);
		return sticky ? START_STICKY : START_NOT_STICKY;
	}
	
	/** 
	 * handleUnbind.
	 * 
	 * @param intent the intent
	 * @return true if this service is the main push service
	 */ 
	private boolean handleUnbind(Intent intent) {
		String appId = intent.getStringExtra("appId");
		String pkgName = intent.getStringExtra("pkgName");
		boolean sticky = true;
		// When main, the unbind is handled directly. Otherwise the main-service check is re-run
		// first, and a newly main instance unbinds the app and then connects.
		if (isMainService) {
			PushLog.info("PushService", "handleUnBind | I am main PushService, unbind this app");
			pushManager.handelUnbind(pkgName, appId);
		}
		else {
			PushLog.info("PushService", "handleUnBind | I am not main PushService, re init LocalServerSocket!");
			isMainService = pushManager.checkMainService();
			if ( isMainService) {
				PushLog.warn("PushService", "handleUnBind |Main PushService app is uninstall");
				pushManager.handelUnbind(pkgName, appId);
				pushManager.connect();
				PushLog.warn("PushService", "handleUnBind | I am a new ain PushService, unbind app and connect");
			}
			else {
				// Still not main, so the unbind is dropped and the caller returns
				// START_NOT_STICKY.
				sticky = false;				
			}
		}
		return sticky;
	}
	
	@Override
	public final IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only through start intents.
		return null;
	}

	@Override
	public final void onDestroy() {
		PushLog.info("PushService", "onDestroy");
		super.onDestroy();
	}

}
