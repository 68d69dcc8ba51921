/* Stand-in for the Actions Bluetooth speaker SDK (com.actions.ibluz): there is no Bluetooth speaker here, so the
 * device it gives connects only to a headset a test puts in reach (inReach), a simulated one that keeps its
 * firmware version and takes an update. */
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

public class BluzDeviceFactory {

    /** A simulated headset: its Bluetooth device, firmware and module, and the update data it received. */
    public static class Headset {
        public final BluetoothDevice device;
        public String firmwareVersion;
        public final String moduleNumber;
        public final ByteArrayOutputStream received = new ByteArrayOutputStream();
        /** The version it runs after its next reboot. */
        public String updatedVersion;

        public Headset(BluetoothDevice device, String firmwareVersion, String moduleNumber) {
            this.device = device;
            this.firmwareVersion = firmwareVersion;
            this.moduleNumber = moduleNumber;
        }
    }

    private static Headset headset;

    /** Puts a headset in reach (null: none); only a test's own call does. */
    public static void inReach(Headset h) {
        headset = h;
    }

    public static Headset headset() {
        return headset;
    }

    public static IBluzDevice getDevice(Context context) {
        return new IBluzDevice() {
            @Override
            public void setOnConnectionListener(final OnConnectionListener listener) {
                final Headset h = headset;
                if (listener != null && h != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConnected(h.device);
                        }
                    });
                }
            }

            @Override
            public BluetoothDevice getConnectedDevice() {
                return headset == null ? null : headset.device;
            }

            @Override
            public void release() {
            }
        };
    }
}
