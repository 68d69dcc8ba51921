/*
 * Drives the Bluetooth settings screens against the speaker's shared state. Each test seeds the
 * nearby list, and where needed the paired list, under the state's lock. It then opens a screen,
 * clicks through it, and waits until the speaker's state records the connection. The row helper
 * finds a device by name in whatever adapter the screen shows, and the After method switches
 * Bluetooth off and clears the connection so later tests start from the same point.
 */
package com.solvirio.settings;

import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.vbox.embedded.cloudcmd.BluetoothDeviceInfo;
import com.solvirio.android.BlueToothControlActivity;
import com.solvirio.android.DoctorBlueToothControlActivity;
import com.solvirio.android.R;

import org.junit.After;
import org.junit.Test;

/** Bluetooth of the speaker: switched on, a device in reach found, connected and paired. */
public class BluetoothControlTest extends SettingsTestSupport {

    /** The speaker's Bluetooth is off again for the tests after this one. */
    @After
    public void bluetoothOff() {
        // The state object is also used by the speaker's own threads, so every read and write here
        // goes through its monitor.
        synchronized (speaker.state()) {
            speaker.state().bluetoothOn = false;
            speaker.state().bluetoothConnected = null;
        }
    }

    /**
     * Returns the adapter position of the BluetoothDeviceInfo whose name equals name, or -1 if
     * there is none. Rows holding any other kind of item are passed over by the instanceof check.
     */
    private static int row(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BluetoothDeviceInfo && name.equals(((BluetoothDeviceInfo) item).name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void bluetoothIsSwitchedOnAndAFoundDeviceConnected() throws Exception {
        synchronized (speaker.state()) {
            speaker.state().bluetoothOn = false;
            speaker.state().bluetoothConnected = null;
            // The nearby list is emptied in place through the reference the state holds, so Radio
            // ends up as the only device in reach.
            JsonArray nearby = speaker.state().bluetoothNearby;
            while (nearby.size() > 0) {
                nearby.remove(0);
            }
            JsonObject radio = new JsonObject();
            radio.addProperty("name", "Radio");
            radio.addProperty("type", 0);
            radio.addProperty("state", 0);
            nearby.add(radio);
        }
        BlueToothControlActivity screen = open(BlueToothControlActivity.class, null);
        // The condition never holds, so this simply lets the main looper and the speaker run for a
        // second before the toggle is clicked.
        waitFor(() -> false, 1000);
        click(screen, R.id.bluetooth_toggle);
        assertTrue(speakerHas(s -> s.bluetoothOn));
        ListView list = screen.findViewById(R.id.set_wakeword_listview);
        // Devices reach the list asynchronously, so the row is polled for up to five seconds.
        assertTrue(waitFor(() -> row(list, "Radio") >= 0, 5000));

        int position = row(list, "Radio");
        // performItemClick needs a row view, so a fresh one is built from the adapter at the found
        // position; that position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(speakerHas(s -> "Radio".equals(s.bluetoothConnected)));
        // The row is looked up again each round because the list may be rebuilt after connecting;
        // its item's state must become 2.
        assertTrue(waitFor(() -> row(list, "Radio") >= 0 && ((BluetoothDeviceInfo) list.getAdapter().getItem(row(list, "Radio"))).state == 2, 5000));
        assertTrue("paired now", speakerHas(s -> s.bluetoothDevices.toString().contains("\"Radio\"")));
    }

    @Test
    public void withNoPairedDeviceTheFirstFoundOneIsConnectedOnTheDoctorsScreen() throws Exception {
        JsonArray pairedBefore;
        synchronized (speaker.state()) {
            speaker.state().bluetoothOn = true;
            // A deep copy keeps the paired devices for the finally block; the live list is then
            // emptied so the screen starts with no paired device.
            pairedBefore = speaker.state().bluetoothDevices.deepCopy();
            JsonArray paired = speaker.state().bluetoothDevices;
            while (paired.size() > 0) {
                paired.remove(0);
            }
            JsonArray nearby = speaker.state().bluetoothNearby;
            while (nearby.size() > 0) {
                nearby.remove(0);
            }
            JsonObject radio = new JsonObject();
            radio.addProperty("name", "Radio");
            radio.addProperty("type", 1);
            radio.addProperty("state", 0);
            nearby.add(radio);
        }
        try {
            DoctorBlueToothControlActivity screen = open(DoctorBlueToothControlActivity.class, null);
            ListView list = screen.findViewById(R.id.set_wakeword_listview);
            // The click below uses the fixed position 1, so Radio has to show up exactly there.
            assertTrue(waitFor(() -> row(list, "Radio") == 1, 5000));
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            assertTrue(speakerHas(s -> "Radio".equals(s.bluetoothConnected)));
        } finally {
            synchronized (speaker.state()) {
                // Puts the saved paired devices back even when an assertion above failed.
                speaker.state().bluetoothDevices.addAll(pairedBefore);
            }
        }
    }
}
