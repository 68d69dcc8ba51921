/*
 * Parcelable value holding a BLE address and a serial. writeToParcel writes the address then sn,
 * and CREATOR reads them back in that order, which must stay matched.
 */
package com.iflytek.vbox.android.ble;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A speaker found by its BLE advertising: its Bluetooth address and serial number. Equal by address.
 * The link screens hand it on to each other in their intents.
 */
public class BleDevice implements Parcelable {
	private final String address;
	private final String sn;

	public BleDevice(String address, String sn) {
		this.address = address;
		this.sn = sn;
	}

	public String getAddress() {
		return address;
	}

	public String getSn() {
		return sn;
	}

	@Override
	public boolean equals(Object o) {
		// Devices match only on a non-null address; sn is ignored, so the same address with
		// another sn still counts as equal.
		return o instanceof BleDevice && address != null && address.equals(((BleDevice) o).address);
	}

	@Override
	public int hashCode() {
		return address == null ? 0 : address.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
		dest.writeString(sn);
	}

	public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
		@Override
		public BleDevice createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first string read is the address.
			return new BleDevice(in.readString(), in.readString());
		}

		@Override
		public BleDevice[] newArray(int size) {
			return new BleDevice[size];
		}
	};
}
