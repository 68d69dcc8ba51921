/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): hands push messages to the
 * apps bound to them (appRegistry: which package an app id belongs to).
 */
package com.iflytek.pushclient.core.manager;

import android.content.Context;

public class MessageManager {
    public final Context context;
    public final BindStore appRegistry;

    MessageManager(Context context, BindStore appRegistry) {
        this.context = context;
        this.appRegistry = appRegistry;
    }
}
