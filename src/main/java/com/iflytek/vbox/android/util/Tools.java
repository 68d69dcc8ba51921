/*
 * Works out the Wi-Fi gateway, broadcast address and BSSID from the system WifiManager, which it
 * reaches through the application context. It also gives a few file helpers: UTF-8 bytes, an audio
 * file's length, and a URI for handing a file to other apps.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.iflytek.app.BaseApplication;

import java.io.File;
import java.nio.charset.Charset;

/** Wi-Fi addresses of the local link, and file helpers. */
public class Tools {

	private static WifiManager wifi() {
		return (WifiManager) BaseApplication.globalContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * DhcpInfo keeps the first octet in the lowest byte, so the bytes are read from low to high.
	 * For example, 0x0A2BA8C0 gives 192.168.43.10. The last byte uses an unsigned shift, and every
	 * byte is masked to 0 to 255.
	 */
	private static String ip(int addr) {
		return (addr & 0xFF) + "." + ((addr >> 8) & 0xFF) + "." + ((addr >> 16) & 0xFF) + "." + ((addr >>> 24) & 0xFF);
	}

	/** The gateway of the Wi-Fi the phone is on: the speaker when the phone is on its hotspot. */
	public static String getServreIp() {
		DhcpInfo dhcp = wifi().getDhcpInfo();
		return ip(dhcp == null ? 0 : dhcp.gateway);
	}

	/** The broadcast address of the Wi-Fi the phone is on. */
	public static String getBroadCastIP() {
		DhcpInfo dhcp = wifi().getDhcpInfo();
		if (dhcp == null) {
			return ip(0);
		}
		return ip((dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask);
	}

	/** The BSSID of the access point the phone is on, null when not on Wi-Fi. */
	public static String getWifiBSSID() {
		WifiInfo info = wifi().getConnectionInfo();
		return info == null ? null : info.getBSSID();
	}

	/** Whether two BSSIDs name the same access point. */
	public static boolean isSameWifi(String bssid1, String bssid2) {
		// The match ignores case, and a null on either side counts as a different access point.
		return bssid1 != null && bssid2 != null && bssid1.equalsIgnoreCase(bssid2);
	}

	public static byte[] toByteArray(String text) {
		return text.getBytes(Charset.forName("UTF-8"));
	}

	/** The length of an audio file in milliseconds. */
	public static int getAudioDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			// The retriever gives the length as text in milliseconds. A file with no duration
			// makes parseInt throw, and that exception reaches the caller.
			return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} finally {
			try {
				// Releases the retriever whether reading worked or threw. Errors from release
				// itself are ignored, so they can't hide the result or the first exception.
				retriever.release();
			} catch (Exception e) {
				// already released
			}
		}
	}

	/** A URI other apps may write to (the camera's output), through the app's file provider. */
	public static Uri getUri(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
		}
		return Uri.fromFile(file);
	}
}
