/*
 * A string map that filters its input on put, with helpers to copy it, clean its values and print
 * it as comma-joined "key=value" pairs. EngineConfig.parseParams fills one from parameter text.
 * toString also passes the printed text to i.c before returning it.
 */
package com.iflytek.aiui.pro;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class KeyValueParams {

    /**
     * Holds name/value pairs; empty names and values are never stored through put(name, value,
     * overwrite).
     */
    HashMap<String, String> params=new HashMap<String, String>();

    /**
     * Replaces commas, newlines and spaces with '|'; returns null for empty input.
     *
     * @param value
     *            The content to sanitize
     */
    public static String sanitize(String value) {
        // Each comma, newline or space becomes one "|", e.g. "a, b" gives "a||b".
        return TextUtils.isEmpty(value) ? null : value.replaceAll("[,\n ]", "|");
    }

    public String get(String name) {
        return params.get(name);
    }

    public void clear(){
        params.clear();
    }

    public void put(String name, String value) {
        // Overwriting is the default, so a repeated name keeps its last non-empty value.
        put(name, value, true);

    }

    public void put(String name, String value, boolean overwrite) {
        // An empty value is ignored instead of removing the name, so put("a", "") leaves an
        // existing a unchanged. With overwrite false, the first stored value wins.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value) && (overwrite || !params.containsKey(name))) {
            params.put(name, value);
        }
    }

    /**
     * The copy gets its own map, but the String values themselves are shared.
     */
    public KeyValueParams copy() {
        KeyValueParams copy = new KeyValueParams();
        copy.params = (HashMap<String, String>)params.clone();
        return copy;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, String> getMap() {
        return params;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This overrides Object.clone without calling super, so the declared
        // CloneNotSupportedException is never thrown here.
        return copy();
    }

    /**
     * Sanitizes all values. This just calls sanitize(String) on all values contained.
     *
     * @see #sanitize(String)
     */
    public void sanitizeAll() {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // An empty value becomes null here.
            entry.setValue(sanitize(entry.getValue()));
        }
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The order follows the HashMap's iteration, not the insertion order.
            buf.append(entry.getKey());
            buf.append("=");
            buf.append(entry.getValue());
            buf.append(",");
        }

        // Removes the trailing comma; an empty map yields "".
        if(buf.length()>0){
            buf.deleteCharAt(buf.length()-1);
        }
        String result=buf.toString();
        // The text is passed to i.c on every call, before it is returned.
        i.c(result);
        return result;
    }

}
