/*
 * Static helpers over the app's default SharedPreferences: a generic read that returns the stored
 * object or a default, and a write that picks the typed setter from the value's runtime type.
 */
package com.solvirio.utils.ble.ota;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;

public class PreferenceHelper {

    private static String TAG="Preferences";

  	/**
  	 * Reads through getAll, so the stored object comes back with its own type; on any exception it
  	 * returns 0 whatever the default.
  	 */
  	public static Object getPreference(Context context,String field,Object defaultValue){
        try{
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            Map<String,?> preferencesValue=preferences.getAll();
            Object value=preferencesValue.get(field);
            return value==null?defaultValue:value;
        }catch(Exception e){
            Log.w(TAG, "null exception!");
            return 0;
        }
    }

    /**
     * Only Boolean, Integer and String values are stored; any other value is logged and not
     * written, though commit still runs.
     */
    public static void putPreference(Context context,String field, Object value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(field, (Boolean)value);
        }else if (value instanceof Integer) {
            editor.putInt(field, (Integer)value);
        }else if (value instanceof String) {
            editor.putString(field, (String)value);
        } else {
            Log.e(TAG, "Unexpected type:"+field+"="+value);
        }
        editor.commit();
    }

}
