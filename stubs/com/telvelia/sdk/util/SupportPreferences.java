/* Stand-in for the zoom-filter SDK's stored device support flag (com.telvelia.sdk.util): 1 on, 0 off, -1 unknown. */
package com.telvelia.sdk.util;

import android.content.Context;

public class SupportPreferences {
    private static final String FILE = "telvelia_support";

    public static int getSupport(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt("support", -1);
    }

    public static void setSupport(Context context, int support) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt("support", support).apply();
    }
}
