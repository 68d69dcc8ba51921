/*
 * Starts another hotspot scan on APLinknetTwo each time it runs, unless the page is already
 * linked.
 */
package com.solvirio.android;

/** The access-point page scans again for the speaker's hotspot until it is linked. */
class ScanRetryTask implements Runnable {
    private final APLinknetTwo activity;

    ScanRetryTask(APLinknetTwo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The check makes a late run harmless once linked is set.
        if (!activity.linked) {
            activity.scanWifi();
        }
    }
}
