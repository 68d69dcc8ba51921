/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): commands the push server sends the client.
 */
package com.iflytek.pushclient.core.type;

public enum PushCommand {
    ReLogin
}
