/*
 * Runs a Wi-Fi scan off the UI thread through the activity's netConfigHelper, then works on the UI
 * thread. It stores the results on the activity and picks the network name to show: the saved name
 * if it is still wanted, else the strongest result's SSID. It writes that name into the activity's
 * name field.
 */
package com.solvirio.android;

import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.List;

/**
 * The dance guide's Wi-Fi scan: the last network chosen is filled in while it is in range, else
 * the strongest one.
 */
class WifiScanTask2 extends AsyncTask<Void, Void, List<ScanResult>> {
    private final DanceEnterWifiActivity activity;

    WifiScanTask2(DanceEnterWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ScanResult> doInBackground(Void... params) {
        activity.netConfigHelper.startScan();
        return activity.netConfigHelper.getScanResults();
    }

    @Override
    protected void onPostExecute(List<ScanResult> results) {
        // Stored before the two static helpers below are called, because they are handed the
        // activity rather than the list.
        activity.scanResults = results;
        activity.wifiName = ApplicationPrefsManager.getInstance().getWIFIName();
        if (DanceEnterWifiActivity.isNotInScanResults(activity, activity.wifiName)) {
            ScanResult strongest = DanceEnterWifiActivity.findStrongestScanResult(activity);
            // With no strongest result the field gets an empty name, never null.
            activity.wifiName = strongest == null ? "" : strongest.SSID;
        }
        activity.wifiNameInput.setText(activity.wifiName);
    }
}
