/*
 * Starts or cancels WPS push-button setup on WifiManager and relays each platform callback to one
 * listener. Every relay is posted to the handler, so the listener runs on that handler's thread.
 * start maps onStarted, onSucceeded and onFailed to the three start callbacks, and cancel maps
 * success and failure to the two cancel callbacks. Both use deprecated platform calls, hence the
 * suppressed warnings.
 */
package com.iflytek.utils.wifi;

import android.net.wifi.WpsInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

/** Joins a network by WPS push-button, reporting each step to the listener on the handler's thread. */
public class WpsInvoker {

	public interface WpsListener {
		void onStartSuccess(String lastPin);

		void onStartFailure(int reason);

		void onStartCompletion();

		void onCancelSuccess();

		void onCancelFailure(int reason);
	}

	private final WifiManager wifiMgr;
	private final Handler handler;
	private final WpsListener listener;

	public WpsInvoker(WifiManager wifiMgr, Handler handler, WpsListener listener) {
		this.wifiMgr = wifiMgr;
		this.handler = handler;
		this.listener = listener;
	}

	@SuppressWarnings("deprecation")
	public void start() {
		WpsInfo info = new WpsInfo();
		// Push-button configuration; whatever pin onStarted receives is passed on unchanged to
		// onStartSuccess.
		info.setup = WpsInfo.PBC;
		wifiMgr.startWps(info, new WifiManager.WpsCallback() {
			@Override
			public void onStarted(final String pin) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onStartSuccess(pin);
					}
				});
			}

			@Override
			public void onSucceeded() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onStartCompletion();
					}
				});
			}

			@Override
			public void onFailed(final int reason) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onStartFailure(reason);
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void cancel() {
		wifiMgr.cancelWps(new WifiManager.WpsCallback() {
			@Override
			public void onStarted(String pin) {
			}

			@Override
			public void onSucceeded() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onCancelSuccess();
					}
				});
			}

			@Override
			public void onFailed(final int reason) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onCancelFailure(reason);
					}
				});
			}
		});
	}
}
