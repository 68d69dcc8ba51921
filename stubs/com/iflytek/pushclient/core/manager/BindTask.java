/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): binds an app to the client
 * under the phone's did, then tells the app.
 */
package com.iflytek.pushclient.core.manager;

public class BindTask implements Runnable {
    private final BindStore store;
    private final String pkgName;
    private final String appId;
    private final String did;
    private final PushManager manager;

    public BindTask(BindStore store, String pkgName, String appId, String did, PushManager manager) {
        this.store = store;
        this.pkgName = pkgName;
        this.appId = appId;
        this.did = did;
        this.manager = manager;
    }

    @Override
    public void run() {
        store.bind(pkgName, appId);
        manager.sendBindResult(pkgName, appId, did);
    }
}
