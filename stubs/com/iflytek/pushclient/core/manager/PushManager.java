/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): the client's state in the push
 * service: the bound apps, the did, the (absent) server link. Only this app runs a push service
 * here, so its service is the main one.
 */
package com.iflytek.pushclient.core.manager;

import android.content.Context;
import android.content.Intent;

import com.iflytek.pushclient.core.daemon.DaemonWatchdog;
import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.PushSettings;

import java.util.HashMap;
import java.util.Map;

public class PushManager {
    private static PushManager instance;

    public final Context context;
    public final BindStore bindStore;
    public final TokenManager tokenManager;
    public final MessageManager messageManager;
    public final ConnectionManager connectionManager = new ConnectionManager();
    public DaemonWatchdog watchdog;
    public boolean relogin;
    /** Apps waiting for a did before they can bind: package to app id. */
    private final Map<String, String> pendingBinds = new HashMap<String, String>();

    private PushManager(Context context) {
        this.context = context;
        bindStore = BindStore.getInstance(context);
        tokenManager = new TokenManager(PushSettings.getInstance(context));
        messageManager = new MessageManager(context, bindStore);
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean checkMainService() {
        return true;
    }

    public boolean isDaemonEnabled() {
        return false;
    }

    public void connect() {
        PushLog.warn("PushSDK", "connect | no push server here");
    }

    public void checkConnection() {
        if (connectionManager.connection == null) {
            connect();
        }
    }

    public synchronized void addPendingBind(String pkgName, String appId) {
        pendingBinds.put(pkgName, appId);
    }

    /** Tells the app of that package that it is bound (PushReceiver.onBind). */
    public void sendBindResult(String pkgName, String appId, String did) {
        sendResult("method_bind", pkgName, appId, did);
    }

    public void handelUnbind(String pkgName, String appId) {
        bindStore.unbind(pkgName);
        sendResult("method_unbind", pkgName, appId, tokenManager.getDid());
    }

    private void sendResult(String method, String pkgName, String appId, String did) {
        Intent intent = new Intent("com.iflytek.pushclient.action.RECEIVE");
        intent.setPackage(pkgName);
        intent.putExtra("method", method);
        intent.putExtra("did", did);
        intent.putExtra("appId", appId);
        intent.putExtra("errorCode", 0);
        context.sendBroadcast(intent);
    }
}
