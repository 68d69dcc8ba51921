/*
 * Runs the set-up on the main thread. start remembers the current network and posts a scan that
 * repeats every three seconds. A single match goes straight to connectAp, while several wait for
 * the screen to call it. connectAp joins the hotspot and registers this helper with ApConnectMgr,
 * whose success answer stops the transfer, rejoins the remembered network and reports.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.vbox.android.localcmd.ApConnectMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Access-point set-up of a speaker: finds the speaker's own hotspot (a network named "DingDong...",
 * as APLinknetTwo looks for it), joins it and hands the speaker the home Wi-Fi through ApConnectMgr
 * until the speaker answers; the phone then goes back to the network it was on. With several
 * speaker hotspots in range the screen is asked to pick one (connectAp).
 */
public class ApLinkHelper implements ApConnectMgr.ILocalCmdListener {

	public interface IApLinkListener {
		void onMultiApFound(List<ScanResult> aps);

		/** The speaker has the home Wi-Fi; the phone is back on its own network. */
		void onApLinkOver();

		void onApLinkError(int errId);

		/** The network asks the user to sign in on a web page first. */
		void onNeedVerify();
	}

	/** The speaker's hotspot could not be joined. */
	public static final int ERROR_JOIN_HOTSPOT = 1;
	/**
	 * Compared case-sensitively against the start of each scanned SSID.
	 */
	private static final String HOTSPOT_PREFIX = "DingDong";
	/**
	 * Used only when no saved network with the hotspot's name exists.
	 */
	private static final String HOTSPOT_PASSWORD = "12345678";
	private static final long SCAN_INTERVAL = 3000;

	private final WifiHelper wifi;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IApLinkListener listener;
	private WifiInfo wifiInfo;
	private String userId;
	/**
	 * -1 means there is nothing to return to; getNetworkId gives -1 when the phone is on no
	 * network.
	 */
	private int previousNetworkId = -1;
	/**
	 * Checked by scan so that a run already posted when stop is called does nothing.
	 */
	private boolean running;
	/** The helper whose hand-off ApConnectMgr runs; another helper's stop leaves it alone. */
	private static ApLinkHelper handingOff;

	public ApLinkHelper(Context context) {
		wifi = new WifiHelper(context);
	}

	public void setListener(IApLinkListener listener) {
		this.listener = listener;
	}

	/** Looks for the speaker's hotspot, every few seconds until one is in range or stop. */
	public void start(String ssid, String bssid, String password, String userId) {
		wifiInfo = new WifiInfo();
		wifiInfo.mSsid = ssid;
		wifiInfo.mBssid = bssid;
		wifiInfo.mPassword = password;
		this.userId = userId;
		// Must be read before any hotspot is joined.
		android.net.wifi.WifiInfo current = wifi.wifiManager.getConnectionInfo();
		previousNetworkId = current == null ? -1 : current.getNetworkId();
		running = true;
		handler.post(scan);
	}

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			wifi.startScan();
			List<ScanResult> aps = new ArrayList<ScanResult>();
			for (ScanResult result : wifi.getScanResults()) {
				if (result.SSID != null && result.SSID.startsWith(HOTSPOT_PREFIX)) {
					aps.add(result);
				}
			}
			// No match retries in three seconds. Two or more go to the listener and scanning stops
			// until connectAp is called; with no listener they retry too.
			if (aps.size() == 1) {
				connectAp(aps.get(0));
			} else if (aps.size() > 1 && listener != null) {
				listener.onMultiApFound(aps);
			} else {
				handler.postDelayed(this, SCAN_INTERVAL);
			}
		}
	};

	/** Joins the speaker's hotspot ap and starts handing the speaker the home Wi-Fi. */
	public void connectAp(ScanResult ap) {
		handler.removeCallbacks(scan);
		// Android keeps configured SSIDs in quotes, so the name is quoted to find a saved entry.
		int netId = wifi.findNetworkId("\"" + ap.SSID + "\"");
		if (netId == -1) {
			netId = wifi.addNetwork(Collections.singletonList(ap), ap.SSID, HOTSPOT_PASSWORD);
		}
		// Scanning stays stopped after this error, so only a new start searches again.
		if (netId == -1 || !wifi.enableNetwork(netId)) {
			if (listener != null) {
				listener.onApLinkError(ERROR_JOIN_HOTSPOT);
			}
			return;
		}
		// Listener and owner are set before start so the first answer already reaches this helper.
		ApConnectMgr.getInstance().setListener(this);
		handingOff = this;
		ApConnectMgr.getInstance().start(wifiInfo, userId);
	}

	@Override
	public void onSendWifiSuccess(String sn) {
		// The answer may arrive on another thread; the post moves the stop, the switch back and
		// the report to the main thread, in that order.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ApConnectMgr.getInstance().stop();
				openWifiLinkPre();
				if (listener != null) {
					listener.onApLinkOver();
				}
			}
		});
	}

	/** Takes the phone back to the network it was on before the set-up. */
	public void openWifiLinkPre() {
		if (previousNetworkId != -1) {
			wifi.enableNetwork(previousNetworkId);
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(scan);
		// A helper that never handed off leaves another helper's running transfer alone.
		if (handingOff == this) {
			ApConnectMgr.getInstance().stop();
		}
	}

	public void release() {
		stop();
		if (handingOff == this) {
			ApConnectMgr.getInstance().setListener(null);
			handingOff = null;
		}
		listener = null;
	}
}
