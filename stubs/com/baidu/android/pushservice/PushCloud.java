/* Stand-in for the Baidu push SDK (com.baidu.android.pushservice): its push server, in this process. A phone's push
 * service connects under its channel id (PushManager.startWork); a server that knows the channel id (the vendor's
 * back end) sends it a notification, which the phone shows (notification.ARRIVED to the app's receiver) and, when
 * it is tapped, hands to the app's receiver (notification.CLICK) with its title, description and custom content. */
package com.baidu.android.pushservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

public final class PushCloud {
    private static final String CHANNEL = "push";
    /** The connected phones by channel id: one runs in this process, so a new start of the app ends the last one's. */
    private static final Map<String, Context> phones = new HashMap<String, Context>();
    private static int notifications;

    private PushCloud() {
    }

    static synchronized void connect(String channelId, Context app) {
        phones.values().removeIf(phone -> phone != app);
        phones.put(channelId, app);
    }

    /** Sends a notification to the phone of that channel; false when no phone is connected under it. */
    public static synchronized boolean pushNotification(String channelId, String title, String description,
            String customContent) {
        Context app = phones.get(channelId);
        if (app == null) {
            return false;
        }
        int id = ++notifications;
        new Handler(Looper.getMainLooper()).post(() -> show(app, id, title, description, customContent));
        return true;
    }

    private static void show(Context app, int id, String title, String description, String customContent) {
        Intent click = PushMessageReceiver.intent(app, PushMessageReceiver.ACTION_NOTIFICATION_CLICK)
                .putExtra(PushMessageReceiver.EXTRA_TITLE, title)
                .putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, description)
                .putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(app, CHANNEL)
                .setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
        app.sendBroadcast(new Intent(click).setAction(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED));
    }
}
