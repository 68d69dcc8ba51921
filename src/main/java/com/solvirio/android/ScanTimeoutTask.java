/*
 * Shows APLinknetTwo's retry button whenever it runs; unlike ScanFailTask, it checks no flag.
 */
package com.solvirio.android;

/** The access-point page's scan ran out of time: the retry button shows. */
class ScanTimeoutTask implements Runnable {
    private final APLinknetTwo activity;

    ScanTimeoutTask(APLinknetTwo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showRetry();
    }
}
