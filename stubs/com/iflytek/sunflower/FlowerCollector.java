/* Stand-in for the iFlytek "sunflower" analytics SDK: it sends nothing; the calls only let the app run. */
package com.iflytek.sunflower;

import android.content.Context;

import com.iflytek.sunflower.entity.UserEntity;

import java.util.Map;

public class FlowerCollector {

    public enum UserState { Login, Logout }

    public static void setDebugMode(boolean debug) {
    }

    public static void setCaptureUncaughtException(boolean capture) {
    }

    public static void setCollectWfEnable(boolean enable) {
    }

    public static void setUserID(Context context, String userId) {
    }

    public static void bindUser(Context context, UserState state, UserEntity user) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }
}
