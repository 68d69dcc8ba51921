/*
 * Two checks of the Bluetooth headset. The first opens BlueToothHeadsetActivity and taps bind. It
 * expects the headset preference set, the main screen started and the headset screen finishing.
 * The second connects BluetoothLeController to a device from the Robolectric adapter. It gives the
 * device one service whose single characteristic both notifies and takes writes, then reports the
 * connection. After running the main looper for 1.6 seconds, it decodes the last bytes written to
 * GATT as the handshake. Robolectric instruments the package com.solvirio.utils.Opus for this
 * class.
 */
package com.solvirio.linking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;

import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.BlueToothHeadsetActivity;
import com.solvirio.android.R;
import com.solvirio.android.VBOXMainActivity;
import com.solvirio.utils.ble.BluetoothLeController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The Bluetooth headset: adopted as the speaker, and its BLE link's handshake. */
@Config(instrumentedPackages = "com.solvirio.utils.Opus")
public class LinkingHeadsetTest extends LinkingTestSupport {

    @Test
    public void headsetIsAdoptedAsTheSpeaker() throws Exception {
        // Cleared first, so the assertion after the tap shows that the tap set it.
        ApplicationPrefsManager.getInstance().saveQuitIsBlueHeadset(false);
        BlueToothHeadsetActivity screen = open(BlueToothHeadsetActivity.class, null);
        tap(screen, R.id.bind_blueheadset_layout);
        assertTrue(ApplicationPrefsManager.getInstance().getQuitIsBlueHeadset());
        assertEquals(VBOXMainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void handshakeIsSentOnceTheHeadsetIsConnected() {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // getRemoteDevice needs only a well-formed address; no real device has to exist for it.
        BluetoothDevice headset = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothLeController ble = BluetoothLeController.getInstance();
        ble.init(app);
        // Set directly on the singleton before connecting, so the controller treats the device as
        // the selected headset.
        BlueConnectController.getInstance().mIsSelectBlueHeadset = true;
        assertTrue(ble.connectDevice(headset.getAddress()));
        // The first GATT recorded for the device is the one the controller opened.
        BluetoothGatt gatt = shadowOf(headset).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(BluetoothLeController.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The UUIDs are hidden in the source, so notify and write name one characteristic here.
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeController.WRITE_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service is registered as discoverable before discoverServices, so the controller
        // finds it when discovery runs.
        shadowOf(gatt).addDiscoverableService(service);
        gatt.discoverServices();

        // Reporting the connection starts the controller's sequence that the looper then runs.
        shadowOf(headset).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // the MTU request, then the handshake

        // Only the last write is examined: the handshake that follows the MTU request.
        byte[] handshake = shadowOf(gatt).getLatestWrittenBytes();
        // An 8-byte header with the packet length at 6 and 7, 16 random hex digits, the key's index.
        assertEquals(25, handshake.length);
        // 25 = 8 header bytes + 16 digits + 1 index byte. The length is stored low byte first: 25
        // at 6 and 0 at 7.
        assertEquals(25, handshake[6]);
        assertEquals(0, handshake[7]);
        assertTrue(new String(handshake, 8, 16).matches("[0-9a-f]{16}"));
        // The key's index must lie in 0 to 99.
        assertTrue(handshake[24] >= 0 && handshake[24] < 100);
        // Resets the singleton controller so later tests start from a clean state.
        ble.reset();
    }
}
