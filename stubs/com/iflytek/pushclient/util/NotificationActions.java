/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): what a tapped notification
 * does: open the app, open a web page, or hand its content to the app as a broadcast.
 */
package com.iflytek.pushclient.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class NotificationActions {
    private NotificationActions() {
    }

    public static void startApp(Context context, String pkgName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openWeb(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendCustom(Context context, String content) {
        Intent intent = new Intent("com.iflytek.pushclient.action.CUSTOM");
        intent.putExtra("content", content);
        context.sendBroadcast(intent);
    }
}
