/*
 * A process-wide map from session key to start time in milliseconds. openSession adds an entry and
 * logs it; closeSession removes it and logs the elapsed time.
 */
package com.solvirio.android.call;

import android.content.Context;

import com.iflytek.vbox.android.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sessions of the call log: each call screen opens one when it starts and closes it when it goes, so
 * the log shows how long each lasted.
 */
public class CallLogRegistry {
    private static final CallLogRegistry INSTANCE = new CallLogRegistry();
    /**
     * A concurrent map, so sessions can be opened and closed from different threads.
     */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private Context context;

    public static CallLogRegistry getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton never holds an activity.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** A key of the new session, e.g. "VideoCallActivityLog@1700000000000". */
    public String openSession(String tag) {
        long now = System.currentTimeMillis();
        // Two opens with the same tag in the same millisecond give the same key, and the second
        // overwrites the first start time.
        String key = tag + "@" + now;
        sessions.put(key, now);
        LogUtil.i("CallLog", "open " + key);
        return key;
    }

    public void closeSession(String key) {
        // A null, unknown or already closed key logs nothing, so closing twice has no effect.
        Long start = key == null ? null : sessions.remove(key);
        if (start != null) {
            LogUtil.i("CallLog", "close " + key + " after " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
