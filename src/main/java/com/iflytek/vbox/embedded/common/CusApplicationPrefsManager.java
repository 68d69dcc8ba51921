/*
 * Wraps the shared DBCipherManager for typed reads and writes, each one a single insert, query or
 * delete by key, and keeps a handle on the old per-version preferences file for migration. A
 * caller checks isXmlParmExist and, when it is true, calls moveSpToDb. That copies every entry and
 * then empties the file, so the next check is false and the move is not repeated.
 */
package com.iflytek.vbox.embedded.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.utils.db.DBCipherManager;

import java.util.Map;

/**
 * Typed settings kept in the encrypted key-value database (DBCipherManager); ApplicationPrefsManager
 * builds its named settings on it. Settings of older versions sit in a preferences file, which
 * moveSpToDb carries over once.
 */
public class CusApplicationPrefsManager {
    private static final String PREFS_NAME = "vbox_app_prefs_v";
    private final DBCipherManager mDb;
    private final SharedPreferences mPreferences;

    /** version numbers the older preferences file. */
    public CusApplicationPrefsManager(Context context, int version) {
        mDb = DBCipherManager.getInstance(context);
        // The file name joins the prefix and the version, so version 3 opens vbox_app_prefs_v3;
        // any other version number opens a different file.
        mPreferences = context.getSharedPreferences(PREFS_NAME + version, Context.MODE_PRIVATE);
    }

    /** The older preferences file. */
    public SharedPreferences getPreferences() {
        return mPreferences;
    }

    /** Whether the older preferences file still holds settings. */
    public boolean isXmlParmExist() {
        return !mPreferences.getAll().isEmpty();
    }

    /** Moves every setting of the older preferences file into the database. */
    public void moveSpToDb() {
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            mDb.insertData(entry.getKey(), entry.getValue());
        }
        // Clearing comes after all the inserts, and commit writes synchronously, so the old values
        // are removed only once each has been handed to the database.
        mPreferences.edit().clear().commit();
    }

    public boolean saveString(String key, String value) {
        // A null value removes the key rather than handing null to the database.
        return value == null ? remove(key) : mDb.insertData(key, value);
    }

    public String getString(String key, String defValue) {
        return mDb.queryDataByKey(key, defValue);
    }

    public boolean saveBoolean(String key, boolean value) {
        return mDb.insertData(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mDb.queryDataByKey(key, defValue);
    }

    public boolean saveInt(String key, int value) {
        return mDb.insertData(key, value);
    }

    public int getInt(String key, int defValue) {
        return mDb.queryDataByKey(key, defValue);
    }

    public boolean saveLong(String key, long value) {
        return mDb.insertData(key, value);
    }

    public long getLong(String key, long defValue) {
        return mDb.queryDataByKey(key, defValue);
    }

    public boolean remove(String key) {
        return mDb.deleteDataByKey(key);
    }

    public boolean clear() {
        return mDb.deleteDataAll();
    }
}
