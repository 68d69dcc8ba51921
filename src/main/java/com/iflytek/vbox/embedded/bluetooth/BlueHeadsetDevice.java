/*
 * The Gson names name and address form the JSON BlueConnectController reads back; the address, not
 * the name, identifies the headset when matching.
 */
package com.iflytek.vbox.embedded.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.google.gson.annotations.SerializedName;

/** The Bluetooth headset the user chose, as kept in the preferences (name and address). */
public class BlueHeadsetDevice {
	@SerializedName("name")
	public String name;

	@SerializedName("address")
	public String address;

	public BlueHeadsetDevice(BluetoothDevice device) {
		name = device.getName();
		address = device.getAddress();
	}
}
