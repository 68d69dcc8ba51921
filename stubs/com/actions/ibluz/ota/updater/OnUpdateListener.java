/* Stand-in for the Actions Bluetooth speaker SDK's OTA (com.actions.ibluz): how an update goes. */
package com.actions.ibluz.ota.updater;

public interface OnUpdateListener {
    void onUpdateProgress(int current, int total);

    void onUpdateError(int errorCode);

    void onUpdateComplete();
}
