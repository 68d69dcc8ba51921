/*
 * A shared instance drives one speaker at a time. init stores the adapter, startScan reports each
 * device whose advertised name has the prefix, and connectBleDevice closes any earlier connection
 * before opening a new one. The GATT callback then runs a fixed chain: connected, discover
 * services, enable notifications by writing the client configuration descriptor, and, once that
 * write completes, write the settings JSON. Failures from any step reach every listener through
 * notifyFailed, while per-connection progress goes to the BleConnectCallBack.
 */
package com.iflytek.vbox.android.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Network set-up of a speaker over BLE. A speaker waiting to be set up advertises under the name
 * "VBOX_" + its serial number; the app connects, subscribes to NOTIFY_CHAR and writes to WRITE_CHAR
 * the network settings as JSON {"ssid","bssid","password","userid"}. The speaker answers in
 * notifications, a UTF-8 text each: "recv" (it has the settings), "wifi_ok" (it joined the network),
 * "fail", or a line of its log.
 */
public class BleGatt {
	public static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE_CHAR = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
	public static final UUID NOTIFY_CHAR = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final String NAME_PREFIX = "VBOX_";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public interface BleGattListener {
		/** 0 when BLE is ready, else 1. */
		void onInitResult(int result);

		void onDeviceFind(BleDevice device);

		void onWifiConnected();

		void onFailed();

		void onDeviceMsg(String msg);
	}

	private static BleGatt instance;
	private final List<BleGattListener> listeners = new ArrayList<BleGattListener>();
	/**
	 * Listener calls and notification handling are posted here, so they run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private BluetoothAdapter adapter;
	private BluetoothGatt gatt;
	private boolean scanning;

	public static synchronized BleGatt getInstance() {
		if (instance == null) {
			instance = new BleGatt();
		}
		return instance;
	}

	public void addListener(BleGattListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(BleGattListener listener) {
		listeners.remove(listener);
	}

	/** Gets the Bluetooth adapter; listener hears onInitResult(0) when BLE can be used. */
	public void init(Context context, final BleGattListener listener) {
		this.context = context.getApplicationContext();
		BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager == null ? null : manager.getAdapter();
		// A result of 1 covers a missing manager or adapter as well as Bluetooth switched off.
		final int result = adapter != null && adapter.isEnabled() ? 0 : 1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onInitResult(result);
				}
			}
		});
	}

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			BluetoothDevice device = result.getDevice();
			// Prefers the name in the advertisement itself, and falls back to the device's cached
			// name when there is no scan record.
			String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : device.getName();
			if (name != null && name.startsWith(NAME_PREFIX)) {
				// The serial is everything after the prefix; results are not de-duplicated, so one
				// speaker can be reported many times.
				BleDevice found = new BleDevice(device.getAddress(), name.substring(NAME_PREFIX.length()));
				for (BleGattListener l : new ArrayList<BleGattListener>(listeners)) {
					l.onDeviceFind(found);
				}
			}
		}
	};

	public void startScan() {
		// Without an adapter, with no LE scanner (as when Bluetooth is off), or while already
		// scanning, this does nothing and reports nothing.
		if (adapter == null || adapter.getBluetoothLeScanner() == null || scanning) {
			return;
		}
		scanning = true;
		adapter.getBluetoothLeScanner().startScan(scanCallback);
	}

	public void stopScan() {
		if (scanning && adapter != null && adapter.getBluetoothLeScanner() != null) {
			adapter.getBluetoothLeScanner().stopScan(scanCallback);
		}
		// Cleared even when the scanner is gone, so a later startScan can begin afresh.
		scanning = false;
	}

	/** Connects to device and hands it the network settings, reporting to callback and the listeners. */
	public void connectBleDevice(final String ssid, final String bssid, final String password, final String userId,
			BleDevice device, final BleConnectCallBack callback) {
		if (adapter == null) {
			notifyFailed();
			return;
		}
		// Only one connection is kept; a previous one is disconnected and closed before the new
		// one replaces gatt.
		closeGatt();
		gatt = adapter.getRemoteDevice(device.getAddress()).connectGatt(context, false, new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				// Called directly on the GATT callback's thread, not through the handler.
				callback.onState(newState);
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					g.discoverServices();
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED && status != BluetoothGatt.GATT_SUCCESS) {
					notifyFailed();
				}
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				BluetoothGattService service = g.getService(SERVICE);
				if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
					notifyFailed();
					return;
				}
				BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_CHAR);
				if (notify != null) {
					// Enabling notification locally is not enough; the peripheral sends
					// notifications only after the descriptor write below.
					g.setCharacteristicNotification(notify, true);
					BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG);
					if (config != null) {
						config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						if (g.writeDescriptor(config)) {
							// The settings are written from onDescriptorWrite once this write
							// completes, since Android runs one GATT operation at a time.
							return;
						}
					}
				}
				// Reached when the notify characteristic or its descriptor is missing, or the
				// descriptor write could not start; the settings are still sent, but no answers
				// will arrive.
				writeSettings(g);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				// Any completed write of the configuration descriptor leads on to the settings.
				if (CLIENT_CONFIG.equals(descriptor.getUuid())) {
					writeSettings(g);
				}
			}

			private void writeSettings(BluetoothGatt g) {
				BluetoothGattCharacteristic write = g.getService(SERVICE).getCharacteristic(WRITE_CHAR);
				if (write == null) {
					notifyFailed();
					return;
				}
				try {
					JSONObject settings = new JSONObject();
					settings.put("ssid", ssid);
					settings.put("bssid", bssid);
					settings.put("password", password);
					settings.put("userid", userId);
					write.setValue(settings.toString().getBytes(UTF8));
					// false means the write could not start; a write that starts and fails later
					// is not reported here.
					if (!g.writeCharacteristic(write)) {
						notifyFailed();
					}
				} catch (Exception e) {
					notifyFailed();
				}
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
				// The value is turned into a string before posting, then trimmed, so surrounding
				// spaces or a newline don't stop the exact matches below.
				final String msg = new String(characteristic.getValue(), UTF8).trim();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("recv".equals(msg)) {
							callback.onReceiveLinkNet();
						} else if ("wifi_ok".equals(msg)) {
							for (BleGattListener l : new ArrayList<BleGattListener>(listeners)) {
								l.onWifiConnected();
							}
						} else if ("fail".equals(msg)) {
							notifyFailed();
						} else {
							// Any other text counts as a log line for both the callback and the
							// listeners.
							callback.onAddLog(msg);
							for (BleGattListener l : new ArrayList<BleGattListener>(listeners)) {
								l.onDeviceMsg(msg);
							}
						}
					}
				});
			}
		});
	}

	private void notifyFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BleGattListener l : new ArrayList<BleGattListener>(listeners)) {
					l.onFailed();
				}
			}
		});
	}

	private void closeGatt() {
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
			// Nulling gatt makes a second closeGatt do nothing.
			gatt = null;
		}
	}

	/** Stops scanning and closes the connection. */
	public void release() {
		// Listeners stay registered here, unlike in WifiScan.release.
		stopScan();
		closeGatt();
	}
}
