package com.iflytek.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;

/** Turns the phone's Wi-Fi on and reports when it is on, failed to come on, or went off. */
public class WifiEnabler {
	private static final long ENABLE_TIMEOUT = 10 * 1000;

	public interface WifiEnablerListener {
		void onWifiEnabled();

		void onWifiEnableFailed();

		void onWifiDisabled();
	}

	private Context context;
	private Handler handler;
	private WifiManager wifiMgr;
	private WifiEnablerListener listener;
	private boolean receiverRegistered;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			// The state at registration comes as a sticky broadcast; enable() reports the current state itself.
			if (listener == null || isInitialStickyBroadcast()) {
				return;
			}
			if (state == WifiManager.WIFI_STATE_ENABLED) {
				handler.removeCallbacks(timeout);
				listener.onWifiEnabled();
			} else if (state == WifiManager.WIFI_STATE_DISABLED) {
				listener.onWifiDisabled();
			}
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (listener != null && !isEnabled()) {
				listener.onWifiEnableFailed();
			}
		}
	};

	public void initial(Context context, Handler handler, WifiManager wifiMgr, WifiEnablerListener listener) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.wifiMgr = wifiMgr;
		this.listener = listener;
	}

	public boolean isEnabled() {
		return wifiMgr != null && wifiMgr.isWifiEnabled();
	}

	/** Turns Wi-Fi on; the listener hears onWifiEnabled (at once when it already is) or onWifiEnableFailed. */
	public void enable() {
		if (!receiverRegistered) {
			context.registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
			receiverRegistered = true;
		}
		if (isEnabled()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onWifiEnabled();
					}
				}
			});
			return;
		}
		if (wifiMgr.setWifiEnabled(true)) {
			handler.postDelayed(timeout, ENABLE_TIMEOUT);
		} else {
			handler.post(timeout);
		}
	}

	public void release() {
		if (receiverRegistered) {
			context.unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		if (handler != null) {
			handler.removeCallbacks(timeout);
		}
		listener = null;
	}
}
