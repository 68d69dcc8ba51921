/*
 * Keeps engine settings in a static map from id to JSON object. The map is loaded from JSON text
 * that maps ids to objects, and single values are read back with defaults. The class also rewrites
 * resource paths in such text through k.a, and splits "key=value, key=value" text into a
 * KeyValueParams. All state is static in a plain HashMap, so getInt, getString and getConfig see
 * only what loadConfigs has merged so far, and loading and reading from different threads needs
 * outside ordering.
 */
package com.iflytek.aiui.pro;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineConfig {
    /**
     * Keyed by id. The values are the stored JSON objects themselves, so getConfig hands out the
     * live object that later merges change.
     */
    private static Map<String, JSONObject> configs = new HashMap<String, JSONObject>();
    /**
     * Maps each k.a_2 constant's name to the constant, used to look up "res_type" strings.
     */
    public static Map<String, k.a_2> resTypes=new HashMap<String, k.a_2>();

    static {
        // The keys are the enum constant names, so res_type must match one exactly, including
        // case.
        resTypes.put(k.a_2.assets.name(), k.a_2.assets);
        resTypes.put(k.a_2.path.name(), k.a_2.path);
        resTypes.put(k.a_2.res.name(), k.a_2.res);
    }

    /**
     * A missing id or key gives defaultValue, and so does a value that isn't a number. A numeric
     * string such as "16" is converted, which matters because merged values are stored as strings.
     */
    public static int getInt(String iatid,String key,int defaultValue){
        JSONObject json = EngineConfig.getConfig(iatid);
        int ret=defaultValue;
        if(null!=json){
            ret=json.optInt(key, defaultValue);
        }

        return ret;
    }

    /**
     * Returns null for an unknown string; a null string is also looked up and gives null.
     */
    public static k.a_2 getResType(String resTypeString) {
        return resTypes.get(resTypeString);
    }

    /**
     * For each entry with a known res_type, rewrites res_path through k.a; on malformed JSON the
     * input is returned unchanged.
     */
    public static String resolveResPaths(Context context, String json) {
        try {
            // The rewrite works on this freshly parsed object and never touches the static
            // configs.
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String id = keys.next();
                // getJSONObject throws on a non-object value, which aborts the whole rewrite and
                // returns the original string.
                JSONObject child = jsonObject.getJSONObject(id);
                // Entries without res_type are left alone. optString gives "" for a missing
                // res_path.
                if (child.has("res_type")) {
                    String res_type = child.optString("res_type");
                    String res_path = child.optString("res_path");
                    // paths containing ';' are left unchanged
                    if (res_path.indexOf(";") != -1) {
                        continue;
                    }

                    // An unknown res_type leaves the path as it was.
                    k.a_2 setting = getResType(res_type);
                    if (setting != null) {
                        // This replaces the value under the same key, so the entry's other fields
                        // stay as they are.
                        child.put("res_path", k.a(context, setting, res_path));
                    }
                }
            }
            // The text is re-serialised even when nothing changed, so its formatting may differ
            // from the input.
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This line is reached only through the catch above.
        return json;
    }

    /**
     * optString turns a value that isn't a string into its text, so 16 becomes "16". Only a
     * missing key or id gives defaultValue.
     */
    public static String getString(String iatid,String key,String defaultValue){
        JSONObject json = EngineConfig.getConfig(iatid);
        String ret=defaultValue;
        if(null!=json){
            ret=json.optString(key, defaultValue);
        }

        return ret;
    }
    /**
     * The first object stored for a key is kept and later objects are merged into it, with every
     * value stored as a string and newer values winning.
     */
    private static boolean mergeConfig(String key, JSONObject jsonObject) {
        // Empty ids and null objects are refused with false, and loadConfigs ignores that result.
        if (TextUtils.isEmpty(key) || null == jsonObject) {
            return false;
        }
        if (configs.containsKey(key)) {
            JSONObject config = configs.get(key);
            Iterator<String> keyIter = jsonObject.keys();
            while (keyIter.hasNext()) {
                String name = keyIter.next();
                // optString flattens every value to text, so the number 16 merges in as "16" and a
                // nested object merges in as its JSON text.
                String v = jsonObject.optString(name);
                try {
                    // This changes the stored object in place, so anyone holding it from getConfig
                    // sees the change.
                    config.put(name, v);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The first object for an id is stored as parsed and keeps its value types until a
            // later merge touches them.
            configs.put(key, jsonObject);
        }

        return true;
    }


    /**
     * sep is a regular expression passed to String.split; "=" has no special meaning there, so it
     * matches literally.
     */
    private static String[] splitPair(String kvString, String sep) {
        // split drops trailing empty strings. "a=" yields one part and is rejected, while "=b"
        // yields two parts and gives an empty key.
        String[] kv = kvString.split(sep);
        // Only exactly one "=" is accepted; "a=b=c" or "a" returns null and the pair is dropped.
        if (null == kv || 2 != kv.length) {
            return null;
        }

        return kv;
    }

    /**
     * Returns true once the JSON parses, even if some entries are not objects and are skipped.
     */
    public static boolean loadConfigs(String jsonStr) {
        boolean ret = false;
        // Null input returns false without touching the stored configs.
        if (null != jsonStr) {
            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error rejects the whole text, and nothing is merged.
                return ret;
            }

            Iterator<String> keyIter = json.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();

                JSONObject obj = null;
                try {
                    // A value that isn't an object throws here, and only that entry is skipped;
                    // the rest still load.
                    obj = json.getJSONObject(key);

                    // The return value is ignored, so an entry under an empty id is dropped
                    // without notice.
                    EngineConfig.mergeConfig(key, obj);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            ret = true;
        }

        return ret;
    }

    /**
     * Returns the stored object itself, or null for an unknown id. Changes made to it change the
     * stored config.
     */
    public static JSONObject getConfig(String key) {
        return configs.get(key);
    }


    static public  KeyValueParams parseParams(String paramText) {
        // Null or empty text gives an empty KeyValueParams, never null.
        if (TextUtils.isEmpty(paramText)) {
            return new KeyValueParams();
        }

        // A boundary is a comma, optional spaces, then a key of word chars, dots or colons,
        // followed by "="; commas inside values elsewhere don't split. For example, "a=1,2, b=3"
        // gives a="1,2" and b="3".
        Matcher m = Pattern.compile(",[ ]*[\\w\\.:]+=").matcher(paramText);
        // The start of the current pair; the first pair runs from 0 to the first boundary.
        int pos = 0;

        HashMap<String, String> paramsMap = new HashMap<String, String>();

        while (m.find()) {
            // For "x=1, y=2, z=3", the loop cuts out "x=1" and " y=2"; the last pair, " z=3", is
            // taken after the loop.
            String kv = paramText.substring(pos, m.start());

            // Skips the comma itself; leading spaces on the key are trimmed below.
            pos = m.start() + 1;

            String[] pair = splitPair(kv, "=");
            if (null != pair) {
                // The key is trimmed but the value is kept as is, so spaces inside or around the
                // value survive.
                paramsMap.put(pair[0].trim(), pair[1]);
            }

        }
        // The tail after the last boundary, or the whole text when no boundary matched.
        String[] pair = splitPair(paramText.substring(pos), "=");
        if (null != pair) {
            paramsMap.put(pair[0].trim(), pair[1]);
        }

        KeyValueParams kvparams = new KeyValueParams();

        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            // Duplicate keys keep the last value, and pairs with empty values are dropped by put().
            kvparams.put(entry.getKey().trim(), entry.getValue());
        }
        return kvparams;
    }

}
