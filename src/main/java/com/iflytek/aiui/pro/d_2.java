package com.iflytek.aiui.pro;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class d_2 {

    /**
     * Holds name/value pairs; empty names and values are never stored through a(name, value,
     * overwrite).
     */
    HashMap<String, String> a=new HashMap<String, String>();

    /**
     * Replaces commas, newlines and spaces with '|'; returns null for empty input.
     *
     * @param value
     *            The content to sanitize
     */
    public static String b(String value) {
        // Each comma, newline or space becomes one "|", e.g. "a, b" gives "a||b".
        return TextUtils.isEmpty(value) ? null : value.replaceAll("[,\n ]", "|");
    }

    public String a(String name) {
        return a.get(name);
    }

    public void a(){
        a.clear();
    }

    public void a(String name, String value) {
        a(name, value, true);

    }

    public void a(String name, String value, boolean overwrite) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value) && (overwrite || !a.containsKey(name))) {
            a.put(name, value);
        }
    }

    /**
     * The copy gets its own map, but the String values themselves are shared.
     */
    public d_2 b() {
        d_2 copy = new d_2();
        copy.a = (HashMap<String, String>)a.clone();
        return copy;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, String> c() {
        return a;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return b();
    }

    /**
     * Sanitizes all values. This just calls b(String) on all values contained.
     *
     * @see #b(String)
     */
    public void d() {
        for (Map.Entry<String, String> entry : a.entrySet()) {
            // An empty value becomes null here.
            entry.setValue(b(entry.getValue()));
        }
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (Map.Entry<String, String> entry : a.entrySet()) {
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
        i.c(result);
        return result;
    }

}
