/* Stand-in for the Actions Bluetooth speaker SDK's OTA (com.actions.ibluz): sends update data to the speaker. */
package com.actions.ibluz.ota.updater;

public interface OnSendOtaDataListener {
    void onSend(byte[] data);
}
