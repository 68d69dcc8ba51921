/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): asks the push server for this
 * phone's did. There is no push server here, so the request fails and the pending binds wait.
 */
package com.iflytek.pushclient.core.manager;

import com.iflytek.pushclient.util.PushLog;

public class DidRequestTask implements Runnable {
    private final String appId;

    public DidRequestTask(PushManager manager, PushManager listener, String appId) {
        this.appId = appId;
    }

    @Override
    public void run() {
        PushLog.warn("PushSDK", "requestDid | no push server to give a did for appId " + appId);
    }
}
