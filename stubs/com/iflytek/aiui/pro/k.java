/* Stand-in for a part of the AIUI speech engine (com.iflytek.aiui.pro, obfuscated names): where an engine
 * resource lives - in the app's assets, at a file path, or among the app's resources. */
package com.iflytek.aiui.pro;

import android.content.Context;

public class k {

    public enum a_2 {
        assets, path, res
    }

    /** The resource's location as the engine reads it: "type|path", a file path as it is. */
    public static String a(Context context, a_2 type, String path) {
        return type == a_2.path ? path : type.name() + "|" + path;
    }
}
