/*
 * Keeps one monitor for the whole app. It reads the active network when it is built and again on
 * every connectivity broadcast, and it stores the Wi-Fi name in currentSsid. After each read it
 * tells every registered NetListener whether the phone is linked or lost. Screens add themselves
 * with addListener and must take themselves off with removeListener, because the singleton keeps
 * them for the life of the process. Of all the NetListener callbacks, this class itself calls only
 * onNetLinked and onNetUnlinked.
 */
package com.iflytek.vbox.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.iflytek.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the phone's network and tells listeners when it is linked or lost; knows the Wi-Fi it is
 * on (currentSsid) and whether that is a speaker's own hotspot.
 */
public class NetworkMonitor {
	/** The hotspot a speaker opens for its set-up is named "DingDong...". */
	private static final String SPEAKER_HOTSPOT = "DingDong";
	/**
	 * Created lazily by getInstance and kept for the life of the process, together with the
	 * receiver it registers.
	 */
	private static NetworkMonitor instance;

	/** A network found by a scan. */
	public static class WifiInfo {
		public String ssid;
		public String bssid;
		public int level;
	}

	public interface NetListener {
		void onNetLinked(boolean connectToInternet, String ssid);

		void onNetUnlinked(String ssid);

		void onNetMutualeExclusion(int mutualExclusionType);

		void onNetLinking();

		void onNetConnTimeOut();

		void onScanWifiResult(List<WifiInfo> result);

		void onPhoneConnServerResult(int result);

		void onWifiFilter();

		void onNoApFound();

		void onShowPasswordError();

		void onReconnecting();

		void onReconnectComplete();
	}

	/** The Wi-Fi the phone is on, "" when none. */
	public String currentSsid = "";
	/**
	 * Broadcasts are handled on the main thread, and the listeners list is walked there.
	 */
	private final List<NetListener> listeners = new ArrayList<NetListener>();

	private NetworkMonitor() {
		Context context = BaseApplication.globalContext();
		// Reads the state once now, so currentSsid is right before the first broadcast comes in.
		update(context);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				boolean linked = update(c);
				// Walks a copy of the list, so a listener that adds or removes itself inside its
				// callback does not break the loop. onNetLinked always gets true for
				// connectToInternet, whatever the network really gives.
				for (NetListener l : new ArrayList<NetListener>(listeners)) {
					if (linked) {
						l.onNetLinked(true, currentSsid);
					} else {
						l.onNetUnlinked(currentSsid);
					}
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static synchronized NetworkMonitor getInstance() {
		if (instance == null) {
			instance = new NetworkMonitor();
		}
		return instance;
	}

	/**
	 * Refreshes currentSsid and returns whether any network is connected. A linked mobile network
	 * gives true with currentSsid left as "".
	 */
	private boolean update(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean linked = info != null && info.isConnected();
		// Cleared first, so losing the link or moving off Wi-Fi leaves "" instead of the old name.
		currentSsid = "";
		if (linked && info.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			android.net.wifi.WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
			if (wifiInfo != null && wifiInfo.getSSID() != null) {
				// Android returns a UTF-8 SSID wrapped in quotes, and this strips them. For
				// example, "\"DingDong_01\"" becomes DingDong_01, which isSpecialSsid can then
				// match.
				currentSsid = wifiInfo.getSSID().replace("\"", "");
			}
		}
		return linked;
	}

	public void addListener(NetListener listener) {
		// Null and repeated registrations are ignored, so a listener is never called twice for one
		// change.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(NetListener listener) {
		listeners.remove(listener);
	}

	/** A speaker's own set-up hotspot (no internet behind it). */
	public boolean isSpecialSsid(String ssid) {
		// The match is case-sensitive and looks only at the start of the name, so "dingdong" or
		// "MyDingDong" don't count.
		return ssid != null && ssid.startsWith(SPEAKER_HOTSPOT);
	}

	/** A hotspot given a custom name by the user; none is known to the app. */
	public boolean isCustomSsid(String ssid) {
		return false;
	}

	/** A partner device's set-up hotspot; none is known to the app. */
	public boolean isPartnerSsid(String ssid) {
		return false;
	}
}
