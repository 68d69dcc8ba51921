/* Stand-in for the Actions Bluetooth speaker SDK's OTA (com.actions.ibluz): updating a speaker's firmware over
 * Bluetooth, here the simulated headset in reach (BluzDeviceFactory). The firmware goes out in 512-byte packets
 * through the sender; the headset runs it after confirmUpdateAndReboot. With no headset, a version check reports
 * an error and an update fails. */
package com.actions.ibluz.ota.updater;

import android.content.Context;

import com.actions.ibluz.factory.BluzDeviceFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class OTAUpdater {
    /** The error code of a failure the SDK does not name; 1: the firmware is larger than its partition. */
    private static final int UNKNOWN_ERROR = 0x99;
    private static final int TOO_LARGE = 1;
    private static final int PACKET = 512;

    private final OnSendOtaDataListener sender;

    public OTAUpdater(Context context, OnSendOtaDataListener sender) {
        this.sender = sender;
    }

    public void onReceive(byte[] data) {
    }

    public void getFirmWareVersion(OnCheckFirmwareListener listener) {
        BluzDeviceFactory.Headset headset = BluzDeviceFactory.headset();
        if (headset == null) {
            listener.onCheckFWVersionError(UNKNOWN_ERROR);
        } else {
            listener.onCheckFWVersionSuccess(headset.firmwareVersion, headset.moduleNumber);
        }
    }

    public void startUpdate(Update update) {
        BluzDeviceFactory.Headset headset = BluzDeviceFactory.headset();
        byte[] firmware;
        try {
            firmware = Files.readAllBytes(new File(update.firmwarePath).toPath());
        } catch (Exception e) {
            firmware = null;
        }
        if (headset == null || firmware == null) {
            update.listener.onUpdateError(UNKNOWN_ERROR);
            return;
        }
        if (update.partConfig != null && !update.partConfig.holds(0, firmware.length)) {
            update.listener.onUpdateError(TOO_LARGE);
            return;
        }
        int packets = (firmware.length + PACKET - 1) / PACKET;
        for (int i = 0; i < packets; i++) {
            sender.onSend(Arrays.copyOfRange(firmware, i * PACKET, Math.min(firmware.length, (i + 1) * PACKET)));
            update.listener.onUpdateProgress(i + 1, packets);
        }
        headset.updatedVersion = update.getFileVersion();
        update.listener.onUpdateComplete();
    }

    public void suspendUpdate() {
    }

    public void confirmUpdateAndReboot() {
        BluzDeviceFactory.Headset headset = BluzDeviceFactory.headset();
        if (headset != null && headset.updatedVersion != null) {
            headset.firmwareVersion = headset.updatedVersion;
        }
    }

    public void resetMachineData() {
    }

    public void release() {
    }
}
