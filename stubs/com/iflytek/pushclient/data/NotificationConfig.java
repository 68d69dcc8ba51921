/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): the tag of its notifications.
 */
package com.iflytek.pushclient.data;

public final class NotificationConfig {
    public static final String NOTIFICATION_TAG = "com.iflytek.pushclient.notification";

    private NotificationConfig() {
    }
}
