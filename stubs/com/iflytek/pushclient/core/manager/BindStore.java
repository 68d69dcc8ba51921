/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): the apps bound to the client
 * (package name and push app id), kept in its settings as "bind.PACKAGE" = app id.
 */
package com.iflytek.pushclient.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.pushclient.core.model.PushAppInfo;
import com.iflytek.pushclient.util.PushSettings;

import java.util.Map;

public class BindStore {
    private static BindStore instance;
    private final SharedPreferences preferences;

    private BindStore(Context context) {
        preferences = PushSettings.getInstance(context).preferences;
    }

    public static synchronized BindStore getInstance(Context context) {
        if (instance == null) {
            instance = new BindStore(context);
        }
        return instance;
    }

    public void bind(String pkgName, String appId) {
        preferences.edit().putString("bind." + pkgName, appId).commit();
    }

    public void unbind(String pkgName) {
        preferences.edit().remove("bind." + pkgName).commit();
    }

    public boolean isBound(String pkgName, String appId) {
        return !TextUtils.isEmpty(appId) && appId.equals(preferences.getString("bind." + pkgName, null));
    }

    /** The bound app of that package, or null. */
    public PushAppInfo getAppInfo(String pkgName) {
        String appId = preferences.getString("bind." + pkgName, null);
        if (appId == null) {
            return null;
        }
        PushAppInfo info = new PushAppInfo();
        info.pkgName = pkgName;
        info.appId = appId;
        return info;
    }

    /** The package bound under that app id, or null. */
    public String findPackage(String appId) {
        for (Map.Entry<String, ?> e : preferences.getAll().entrySet()) {
            if (e.getKey().startsWith("bind.") && e.getValue().equals(appId)) {
                return e.getKey().substring(5);
            }
        }
        return null;
    }

    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith("bind.")) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
