/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): a notification style an app
 * hands the client; it names the small icon.
 */
package com.iflytek.pushclient.notification;

import java.io.Serializable;

public class PushNotificationBuilder implements Serializable {
    public int iconId;
}
