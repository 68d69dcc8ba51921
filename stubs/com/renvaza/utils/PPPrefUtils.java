/* Stand-in for the video-call SDK's account store (com.renvaza.utils): keeps the signed-in ids in PPPrefHelper. */
package com.renvaza.utils;

import android.content.Context;

public class PPPrefUtils {

    public static void setHydraUid(Context context, String uid) {
        PPPrefHelper.putString(context, "hydraUid", uid);
    }

    public static void setHydraToken(Context context, String token) {
        PPPrefHelper.putString(context, "hydraToken", token);
    }

    public static void setServerToken(Context context, String serverToken) {
        PPPrefHelper.putString(context, "serverToken", serverToken);
    }
}
