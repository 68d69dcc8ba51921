/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): reports of what users did with
 * notifications. There is no statistics server, so they are logged.
 */
package com.iflytek.pushclient.core.stat;

import android.content.Context;

import com.iflytek.pushclient.util.PushLog;

public final class StatisticsReporter {
    private StatisticsReporter() {
    }

    public static void reportAction(Context context, String msgId, String action, long recvTime, long actTime, String appId) {
        PushLog.info("StatisticsReporter", "reportAction | msgId = " + msgId + ", action = " + action
                + ", appId = " + appId + ", after " + (actTime - recvTime) + " ms");
    }

    public static void report(Context context) {
        PushLog.info("StatisticsReporter", "report");
    }
}
