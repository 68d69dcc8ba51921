/* Stand-in for a part of the AIUI speech engine (com.iflytek.aiui.pro, obfuscated names): its debug log. */
package com.iflytek.aiui.pro;

import android.util.Log;

public class i {

    public static void c(String message) {
        Log.d("AIUI", message);
    }
}
