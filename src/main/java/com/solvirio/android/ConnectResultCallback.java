/*
 * Starts the random-code wait with the password typed on DanceEnterWifiActivity, read once when
 * the callback is built.
 */
package com.solvirio.android;

/** The dance guide's Wi-Fi page waiting for the speaker after connect: goes on to the dance steps. */
class ConnectResultCallback extends DanceRandomCodeCallback {
    ConnectResultCallback(DanceEnterWifiActivity activity) {
        super(activity, activity.wifiPassInput.getText().toString());
    }
}
