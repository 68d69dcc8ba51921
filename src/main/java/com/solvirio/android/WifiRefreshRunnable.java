/*
 * Starts a new WifiScanTask2 on DanceEnterWifiActivity and keeps it in scanTask.
 */
package com.solvirio.android;

/** Scans the dance guide's Wi-Fi networks again. */
class WifiRefreshRunnable implements Runnable {
    private final DanceEnterWifiActivity activity;

    WifiRefreshRunnable(DanceEnterWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The returned task replaces any earlier reference in scanTask.
        activity.scanTask = new WifiScanTask2(activity).execute();
    }
}
