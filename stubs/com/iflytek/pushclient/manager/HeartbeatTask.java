/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): the heartbeat, which wakes the
 * push service with the alarm extra it checks the connection on.
 */
package com.iflytek.pushclient.manager;

import android.content.Context;
import android.content.Intent;

public class HeartbeatTask implements Runnable {
    private final Context context;

    public HeartbeatTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("com.iflytek.pushclient.ALARM_ALERT", "OK");
        context.startService(intent);
    }
}
