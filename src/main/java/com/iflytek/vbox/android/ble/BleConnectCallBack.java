package com.iflytek.vbox.android.ble;

/** Progress of handing Wi-Fi settings to a speaker over BLE. */
public interface BleConnectCallBack {
	/** The GATT connection state (BluetoothProfile.STATE_...). */
	void onState(int state);

	/** A line of the speaker's log. */
	void onAddLog(String log);

	/** The speaker has the network settings and goes on to join the network. */
	void onReceiveLinkNet();
}
