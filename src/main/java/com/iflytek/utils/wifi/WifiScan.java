/*
 * Runs Wi-Fi scans for any number of listeners through one shared instance. startScan takes a
 * missing context and manager from the application, and a missing handler from the main looper. It
 * registers a scan-result receiver once and arms a timeout when the manager accepts the scan. The
 * scanning flag ties the receiver and the timeout together: whichever runs first clears it, so a
 * scan ends in one result or one timeout callback. Listeners are called over a copy of the list,
 * so they may remove themselves during a call.
 */
package com.iflytek.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Wi-Fi networks and reports the results (or that the scan couldn't start, or found
 * nothing in time) to its listeners on the handler's thread.
 */
public class WifiScan {
	private static final long SCAN_TIMEOUT = 15 * 1000;
	private static WifiScan instance;

	public interface WifiScanListener {
		void onScanError();

		void onScanTimeout();

		void onScanResult(List<ScanResult> results);
	}

	/**
	 * Set by initial, or by ensureInitial from the application context when initial never ran.
	 */
	private Context context;
	private Handler handler;
	private WifiManager wifiMgr;
	private final List<WifiScanListener> listeners = new ArrayList<WifiScanListener>();
	private boolean scanning;
	private boolean receiverRegistered;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// Broadcasts that arrive while scanning is false are ignored; only a scan this class
			// started sets the flag.
			if (scanning && WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
				scanning = false;
				handler.removeCallbacks(timeout);
				List<ScanResult> results = getScanResults();
				for (WifiScanListener l : new ArrayList<WifiScanListener>(listeners)) {
					l.onScanResult(results);
				}
			}
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (scanning) {
				scanning = false;
				for (WifiScanListener l : new ArrayList<WifiScanListener>(listeners)) {
					l.onScanTimeout();
				}
			}
		}
	};

	/** The scanner shared by the Wi-Fi connecter. */
	public static synchronized WifiScan getInstance() {
		if (instance == null) {
			instance = new WifiScan();
		}
		return instance;
	}

	public void initial(Context context, Handler handler, WifiManager wifiMgr, WifiScanListener listener) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.wifiMgr = wifiMgr;
		addListener(listener);
	}

	private void ensureInitial() {
		if (context == null) {
			context = BaseApplication.globalContext();
			wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	public void addListener(WifiScanListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(WifiScanListener listener) {
		listeners.remove(listener);
	}

	public boolean isScaning() {
		return scanning;
	}

	public void startScan() {
		ensureInitial();
		if (!receiverRegistered) {
			context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			receiverRegistered = true;
		}
		if (wifiMgr.startScan()) {
			scanning = true;
			// Removing before posting keeps one timeout pending when startScan is called again
			// during a scan, which restarts the 15 seconds.
			handler.removeCallbacks(timeout);
			handler.postDelayed(timeout, SCAN_TIMEOUT);
		} else {
			// A refused scan leaves scanning as it was and reports onScanError later on the
			// handler's thread, not from within startScan.
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (WifiScanListener l : new ArrayList<WifiScanListener>(listeners)) {
						l.onScanError();
					}
				}
			});
		}
	}

	/** The networks of the last scan (empty when there was none). */
	public List<ScanResult> getScanResults() {
		ensureInitial();
		List<ScanResult> results = wifiMgr.getScanResults();
		// A null list from the manager becomes a new empty list, so callers need no null check.
		return results == null ? new ArrayList<ScanResult>() : results;
	}

	public void release() {
		if (receiverRegistered && context != null) {
			context.unregisterReceiver(receiver);
		}
		// The flags are cleared and the listeners dropped, so initial or addListener must be
		// called again before a later scan reports to anyone.
		receiverRegistered = false;
		scanning = false;
		if (handler != null) {
			handler.removeCallbacks(timeout);
		}
		listeners.clear();
	}
}
