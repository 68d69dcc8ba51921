/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): makes the notification of a
 * push message, with the icon of the style the app set (by id; 0 the default), else the app's own.
 */
package com.iflytek.pushclient.notification;

import android.app.Notification;
import android.content.Context;
import android.util.SparseArray;

public final class NotificationBuilder {
    private static final SparseArray<PushNotificationBuilder> builders = new SparseArray<PushNotificationBuilder>();

    private NotificationBuilder() {
    }

    public static void setBuilder(Context context, PushNotificationBuilder builder) {
        setBuilder(context, 0, builder);
    }

    public static synchronized void setBuilder(Context context, int id, PushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static synchronized Notification build(Context context, String title, String summary, String content) {
        PushNotificationBuilder style = builders.get(0);
        int icon = style != null && style.iconId != 0 ? style.iconId : context.getApplicationInfo().icon;
        return new Notification.Builder(context)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_more)
                .setContentTitle(title)
                .setContentText(summary != null ? summary : content)
                .setAutoCancel(true)
                .build();
    }
}
