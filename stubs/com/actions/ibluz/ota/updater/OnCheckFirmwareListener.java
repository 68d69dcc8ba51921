/* Stand-in for the Actions Bluetooth speaker SDK's OTA (com.actions.ibluz): the speaker's firmware version. */
package com.actions.ibluz.ota.updater;

public interface OnCheckFirmwareListener {
    void onCheckFWVersionSuccess(String firmwareVersion, String moduleNumber);

    void onCheckFWVersionError(int errorCode);
}
