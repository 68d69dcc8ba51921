/*
 * Confirm handler for APLinknetOne's Wi-Fi name warning. Cancelling does nothing beyond the
 * dialog's own handling.
 */
package com.solvirio.android;

import com.iflytek.vbox.dialog.MyDialog;

/** The access-point page's warning about a Chinese or garbled Wi-Fi name: confirming connects anyway. */
class ChineseSsidConfirmListener implements MyDialog.DialogListener {
    private final APLinknetOne activity;
    private final String ssid;

    ChineseSsidConfirmListener(APLinknetOne activity, String ssid) {
        this.activity = activity;
        this.ssid = ssid;
    }

    @Override
    public void clickCommit() {
        // Clears the activity's wifiBssid field before connectWifi runs with the name.
        activity.wifiBssid = "";
        activity.connectWifi(ssid);
    }

    @Override
    public void clickCancel() {
    }
}
