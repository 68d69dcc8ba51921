/* Stand-in for the Actions Bluetooth speaker SDK (com.actions.ibluz): the listeners of a BluzManager. */
package com.actions.ibluz.manager;

public class BluzManagerData {

    public interface OnManagerReadyListener {
        void onReady();
    }

    public interface OnCustomDataListener {
        void onReady(byte[] data);
    }

    public interface OnGlobalUIChangedListener {
    }
}
