/* Stand-in for the Actions Bluetooth speaker SDK (com.actions.ibluz): commands to a connected speaker; it is never
 * ready, and its data goes to the simulated headset in reach (BluzDeviceFactory), if any. */
package com.actions.ibluz.manager;

import android.content.Context;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;

public class BluzManager {

    public BluzManager(Context context, IBluzDevice device, BluzManagerData.OnManagerReadyListener listener) {
    }

    public void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener listener) {
    }

    public void setOnCustomDataListener(BluzManagerData.OnCustomDataListener listener) {
    }

    public void sendCustomData(byte[] data) {
        BluzDeviceFactory.Headset headset = BluzDeviceFactory.headset();
        if (headset != null) {
            headset.received.write(data, 0, data.length);
        }
    }

    public void setSystemTime() {
    }

    public void setForeground(boolean foreground) {
    }

    public void release() {
    }
}
