/*
 * Scans for Wi-Fi on a background thread and fills APLinknetOne's name field on the main thread.
 * The scan results are stored on the activity. The saved Wi-Fi name is kept if the scan saw it;
 * otherwise the strongest result's SSID is used, or an empty name if there is none.
 */
package com.solvirio.android;

import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.List;

/**
 * The access-point page's Wi-Fi scan: the last network chosen is filled in while it is in range,
 * else the strongest one.
 */
class WifiScanTask extends AsyncTask<Void, Void, List<ScanResult>> {
    private final APLinknetOne activity;

    WifiScanTask(APLinknetOne activity) {
        this.activity = activity;
    }

    @Override
    protected List<ScanResult> doInBackground(Void... params) {
        // startScan only asks for a scan, so getScanResults can return the results of an earlier
        // scan.
        activity.wifiHelper.startScan();
        return activity.wifiHelper.getScanResults();
    }

    @Override
    protected void onPostExecute(List<ScanResult> results) {
        // The results are stored first because isSsidNotScanned and findStrongestResult read them
        // from the activity.
        activity.scanResults = results;
        activity.currentSsid = ApplicationPrefsManager.getInstance().getWIFIName();
        if (APLinknetOne.isSsidNotScanned(activity, activity.currentSsid)) {
            ScanResult strongest = APLinknetOne.findStrongestResult(activity);
            // With no strongest result, the name becomes empty rather than null.
            activity.currentSsid = strongest == null ? "" : strongest.SSID;
        }
        activity.wifiNameEdit.setText(activity.currentSsid);
    }
}
