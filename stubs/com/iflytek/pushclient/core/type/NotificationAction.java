/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): what tapping a notification does.
 */
package com.iflytek.pushclient.core.type;

public enum NotificationAction {
    StartApp, OpenWeb, CUSTOM
}
