/* Stand-in for the Actions Bluetooth speaker SDK (com.actions.ibluz): a Bluetooth speaker link. */
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;

public interface IBluzDevice {

    interface OnConnectionListener {
        void onConnected(BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);
    }

    void setOnConnectionListener(OnConnectionListener listener);

    /** The connected speaker, or null. */
    BluetoothDevice getConnectedDevice();

    void release();
}
