/*
 * Handler that holds its target weakly, so queued messages don't keep it alive, and skips messages
 * once the target is collected.
 */
package com.solvirio.android;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {

    private WeakReference<T> target = null;

    public WeakHandler(T t) {
        this.target = new WeakReference<T>(t);
    }

    public T getTarget() {
        // Returns null once the target has been collected.
        return (null != target ? target.get() : null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (null != target && null != target.get()) {
            super.handleMessage(msg);
        }
    }

}
