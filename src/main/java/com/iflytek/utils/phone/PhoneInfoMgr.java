/*
 * A singleton wrapping the application-level TelephonyManager for identifier reads, plus a static
 * scan of network interfaces; every getter turns failure into "" instead of throwing.
 */
package com.iflytek.utils.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The phone's identifiers (IMEI, IMSI) and its own IP address. */
public class PhoneInfoMgr {
	private static PhoneInfoMgr instance;
	private final TelephonyManager telephonyManager;

	private PhoneInfoMgr(Context context) {
		// Only the first context passed to getInstance is used, and its application context is
		// kept so no activity is held.
		telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static synchronized PhoneInfoMgr getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneInfoMgr(context);
		}
		return instance;
	}

	/** The device id, "" when it can't be read (no permission, no telephony). */
	@SuppressLint("MissingPermission")
	public String getIMEI() {
		try {
			// Without the phone-state permission this throws a SecurityException, caught below; a
			// null service also ends there.
			String id = telephonyManager.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** The subscriber id, "" when it can't be read. */
	@SuppressLint("MissingPermission")
	public String getIMSI() {
		try {
			String id = telephonyManager.getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** The first IPv4 address of this phone that isn't loopback, "" when there is none. */
	public static String getHostIP() {
		try {
			// Interfaces and addresses are taken in the order the system lists them and the first
			// match wins; a null interface list throws inside the try and gives "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interfaces to read
		}
		return "";
	}
}
