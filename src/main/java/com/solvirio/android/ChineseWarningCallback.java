/*
 * Confirm handler for DanceEnterWifiActivity's Wi-Fi name warning. Confirming calls connectWifi
 * with the name given at construction, and cancelling does nothing.
 */
package com.solvirio.android;

import com.iflytek.vbox.dialog.MyDialog;

/** The dance guide's warning about a Chinese or garbled Wi-Fi name: confirming connects anyway. */
class ChineseWarningCallback implements MyDialog.DialogListener {
    private final DanceEnterWifiActivity activity;
    private final String wifiName;

    ChineseWarningCallback(DanceEnterWifiActivity activity, String wifiName) {
        this.activity = activity;
        this.wifiName = wifiName;
    }

    @Override
    public void clickCommit() {
        activity.connectWifi(wifiName);
    }

    @Override
    public void clickCancel() {
    }
}
