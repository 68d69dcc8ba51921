/*
 * Shows APLinknetTwo's retry button when run, but only while the static active flag is set.
 */
package com.solvirio.android;

/** The speaker's hotspot was found but did not answer: the retry button shows, while a link page lives. */
class ScanFailTask implements Runnable {
    /** Whether an access-point link page is alive. */
    static boolean active = false;
    private final APLinknetTwo activity;

    ScanFailTask(APLinknetTwo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // active is static and shared by every instance, so a run that comes after the flag was
        // cleared does nothing.
        if (active) {
            activity.showRetry();
        }
    }
}
