/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): the watchdog of the SDK's native
 * daemon process. The daemon is native code that isn't here, so it is never alive and can't be started.
 */
package com.iflytek.pushclient.core.daemon;

import android.content.Context;

import com.iflytek.pushclient.util.PushLog;

public class DaemonWatchdog {
    private final String name;

    public DaemonWatchdog(Context context, String name) {
        this.name = name;
    }

    public boolean isDaemonAlive() {
        return false;
    }

    public void startDaemon() {
        PushLog.warn("Watchdog", "startDaemon | no native daemon here for " + name);
    }
}
