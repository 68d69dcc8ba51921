/*
 * Holds one process-wide weak reference to the last registered call screen, so a screen destroyed
 * without unregistering can still be garbage-collected.
 */
package com.solvirio.android.call;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The call screen that is open, if any; a call screen registers while it lives.
 */
public class CallActivityRegistry {
    private static final CallActivityRegistry INSTANCE = new CallActivityRegistry();
    /**
     * Starts as a reference to null rather than null itself, so get() can always be called.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static CallActivityRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        // Replaces any earlier registration without checking it, so the most recent screen wins.
        current = new WeakReference<>(activity);
    }

    /** Only the screen that registered last takes itself off. */
    public synchronized void unregister(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
