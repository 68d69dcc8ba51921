/*
 * Each getInstance call copies BluetoothLeController's deviceVersion into the shared
 * headsetVersion field before returning the single instance.
 */
package com.solvirio.utils.ble;

/** The Bluetooth headset's firmware version, as BluetoothLeController last read it. */
public class BleManager {
	private static final BleManager INSTANCE = new BleManager();
	public String headsetVersion = "";

	public static BleManager getInstance() {
		INSTANCE.headsetVersion = BluetoothLeController.getInstance().deviceVersion;
		return INSTANCE;
	}
}
