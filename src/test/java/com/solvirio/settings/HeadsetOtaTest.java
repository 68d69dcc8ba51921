/*
 * Runs the headset firmware update screen against a headset object placed in reach through
 * BluzDeviceFactory, at version 1.5. The test resets the BLE controller singleton and the update
 * manager's fileMD5, then opens the screen. It waits for a dialog that appears after the firmware
 * has been sent to the headset. Confirming that dialog must bring the headset to 2.0 and close the
 * screen.
 */
package com.solvirio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.iflytek.vbox.android.util.UpdateManager;
import com.solvirio.android.R;
import com.solvirio.utils.ble.BluetoothLeController;
import com.solvirio.utils.ble.ota.OTAActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** A headset's firmware updated over Bluetooth: checked with the back end, fetched, sent, and run after a reboot. */
public class HeadsetOtaTest extends SettingsTestSupport {

    @After
    public void noHeadset() {
        // The headset in reach is held statically, so it is removed for later tests.
        BluzDeviceFactory.inReach(null);
    }

    @Test
    public void anOlderHeadsetGetsTheNewestFirmware() throws Exception {
        BluzDeviceFactory.Headset headset = new BluzDeviceFactory.Headset(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), "1.5", "M1");
        BluzDeviceFactory.inReach(headset);
        // as the main screen leaves it: the headset link set up, no app package checked yet
        // a new controller, as at the app's start (an earlier test's keeps that test's Bluetooth service)
        ReflectionHelpers.setStaticField(BluetoothLeController.class, "instance", null);
        // The controller is initialised with the application before the screen opens, so the
        // screen finds a ready controller.
        BluetoothLeController.getInstance().init(RuntimeEnvironment.getApplication());
        UpdateManager.getInstance().fileMD5 = null;
        OTAActivity screen = open(OTAActivity.class, null);
        // The firmware check, download and transfer all run before the dialog shows, so up to ten
        // seconds are allowed.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        assertEquals(screen.getString(R.string.ota_update_machine_version, "1.5"), text(screen, R.id.tv_machine_version));
        // More than 4096 bytes must already have reached the headset when the dialog shows.
        assertTrue(headset.received.size() > 4096);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the positive button must move the headset's firmwareVersion from 1.5 to 2.0
        // within five seconds.
        assertTrue(waitFor(() -> "2.0".equals(headset.firmwareVersion), 5000));
        assertTrue(screen.isFinishing());
    }
}
