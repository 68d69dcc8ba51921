/* Replacement for the maker's SharedPrefConfig helper: named SharedPreferences of the application. */
package com.iflytek.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.app.BaseApplication;

public class SharedPrefConfig {
    private SharedPreferences preferences;

    public void open(String name) {
        preferences = BaseApplication.globalContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
