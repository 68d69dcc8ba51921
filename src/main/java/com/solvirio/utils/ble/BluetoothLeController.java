/*
 * Drives one Bluetooth LE link through a single shared controller: init supplies the context and
 * adapter, scanLeDevice finds a device whose advertisement contains scanFilter, and connectDevice
 * opens GATT, whose callback broadcasts connection, discovery and notification intents. After
 * requestMtu, scheduleHandshakeRetry sends an RC4 key index and a random token, and onDataReceived
 * decrypts the device's reply and compares it to that token. On a match, onDataReceived sets
 * ready, which gates every write in sendData, notifies the listener and sends three follow-up
 * requests. All timers run on Handlers, so connection state, retryCount and the ready and
 * waitingHandshake flags are shared between those posted runnables and the BLE callbacks.
 */
package com.solvirio.utils.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.ble.ByteUtils;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.dialog.DefaultUpdateListener;
import com.iflytek.vbox.dialog.OTAUpdateADialog;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NewVerionInfo;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.R;
import com.solvirio.utils.RC4;
import com.solvirio.utils.ble.event.BleEventManager;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

@SuppressLint("NewApi")
public class BluetoothLeController implements BleEventManager.BleEventListener {
	private static final String TAG = BluetoothLeController.class
			.getSimpleName();

	// The UUID strings are hidden in this source (""), which UUID.fromString refuses: a name-based
	// UUID of the same text lets the class load.
	public final static UUID SERVICE_UUID = UUID.nameUUIDFromBytes("".getBytes());

	/**
	 * broadcastUpdate forwards values only from this characteristic and WRITE_CHAR_UUID, and
	 * sendData writes only to WRITE_CHAR_UUID inside SERVICE_UUID.
	 */
	public final static UUID NOTIFY_CHAR_UUID = UUID.nameUUIDFromBytes("".getBytes());

	public final static UUID WRITE_CHAR_UUID = UUID.nameUUIDFromBytes("".getBytes());

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Created lazily by getInstance, which is not synchronized; every caller shares this one
	 * object and all of its connection state.
	 */
	private static BluetoothLeController instance = null;

	/**
	 * Address passed to the last new connectGatt; connectDevice reuses bluetoothGatt when it is
	 * asked for this same address again.
	 */
	private String deviceAddress;

	private BluetoothGatt bluetoothGatt;
	
	private Context context;
	
	/**
	 * Called with onConnected only after a handshake reply decrypts to the expected token.
	 */
	public BleStateListener listener;
	
	/**
	 * Set true on STATE_CONNECTED and false on disconnect or teardown; while true,
	 * scanLeDevice(true) returns without scanning.
	 */
	public boolean connected = false;
	
	/**
	 * When set, scanLeDevice tears down any GATT connection instead of scanning or stopping a
	 * scan.
	 */
	public boolean released = false;
	
	private Handler scanHandler;
	
	/**
	 * Text matched against the hex of each scan record after removing colons and uppercasing;
	 * while blank, onLeScan ignores every result.
	 */
	private String scanFilter = "";
	
	/**
	 * Time in milliseconds of the last send that isThrottled let through.
	 */
	private long lastSendTime = 0;

	public static BluetoothLeController getInstance() {
		if (instance == null) {
			instance = new BluetoothLeController();
		}
		return instance;
	}

	private BluetoothLeController() {
		
	}

	/**
	 * Must run before any scan, connect or send, because context, scanHandler and bluetoothAdapter
	 * come from here.
	 */
	public void init(Context context) {
		BleEventManager.getInstance().addListener(this);
		Log.d("blueheaset","BluetoothLeController init");
		this.context = context;
		// A no-argument Handler binds to the calling thread's Looper, so scan timeouts run on the
		// thread that called init.
		scanHandler = new Handler();
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
			}
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
	}
	
	/**
	 * Sends the key-and-token packet, then checks 2000 ms later whether onDataReceived has cleared
	 * waitingHandshake. The first two timeouts (retryCount 0 and 1) request the MTU again, which
	 * calls back into this method after 500 ms. The third resets the count, drops GATT and either
	 * rescans or reconnects to lastDeviceAddress.
	 */
	private void scheduleHandshakeRetry() {
		sendInitCommands();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (waitingHandshake) {
					Log.i("===============", "");
					if (retryCount < 2) {
						requestMtu(128);
						retryCount ++;
					}
					else {
						retryCount = 0;
						disconnect();
						close();
						connected = false;
						if (StringUtil.isBlank(lastDeviceAddress)) {
							scanLeDevice(true);
						} else {
							connectDevice(lastDeviceAddress);
						}
					}
				} else {
					Log.i("===============", "===================获取蓝牙握手数据成功==================");
				}
			}
		}, 2000);
	}
	
	/**
	 * On Lollipop or later with length over 20, it asks the stack for the MTU and, if accepted,
	 * starts the handshake 500 ms later. If rejected and length is not 128, it tries once more
	 * with 128. Below Lollipop it skips the MTU and only schedules the handshake. It returns true
	 * only when the stack accepted the request.
	 */
	@TargetApi(21)
	public boolean requestMtu(final int length) {
		try {
			// Blocks every sendData write until a posted runnable or a successful handshake
			// reopens it.
			ready = false;
			Log.d("",length+"");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (length > 20) {
					boolean result = bluetoothGatt.requestMtu(length);
					Log.d("","requestMTU "+length+""+result);
					if (result) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// ready is opened, the init packet is written synchronously inside
								// scheduleHandshakeRetry, and ready is closed again, so only that
								// packet passes.
								ready = true;
								scheduleHandshakeRetry();
								ready = false;
							}
						}, 500);
						return result;
					} else {
						if (length != 128) {
							requestMtu(128);
						}
						return result;
					}
				}
			} else {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ready = true;
						scheduleHandshakeRetry();
						ready = false;
					}
				}, 500);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// Various callback methods defined by the BLE API.
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		// Reacts only to the connected and disconnected states. Connecting marks waitingHandshake
		// so the retry timer can tell that no reply has come yet.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			String intentAction;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				intentAction = "com.solvirio.ble.ACTION_GATT_CONNECTED";
				broadcastAction(intentAction);
				// The next log statement is also the call to discoverServices, so discovery stops
				// if that statement is removed.
				Log.i(TAG, "Connected to GATT server.");
				// Attempts to discover services after successful connection.
				Log.i(TAG, "Attempting to start service discovery:"
						+ bluetoothGatt.discoverServices());
				connected = true;
				waitingHandshake = true;
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				intentAction = "com.solvirio.ble.ACTION_GATT_DISCONNECTED";
				Log.i(TAG, "Disconnected from GATT server.");
				
				broadcastAction(intentAction);
				connected = false;
			}
		}

		// Success only broadcasts; services are looked up later by sendData and getServices.
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastAction("com.solvirio.ble.ACTION_GATT_SERVICES_DISCOVERED");

			} else {
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
		}

		// Every notification is passed to broadcastUpdate, which filters by characteristic UUID.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			broadcastUpdate("com.solvirio.ble.ACTION_DATA_AVAILABLE", characteristic);
		}
		
		// The new MTU is only logged; handshake timing relies on the fixed 500 ms delay in
		// requestMtu instead.
		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			Log.i("------------",mtu+"------blesetmtu---------");
		}

	};
	/**
	 * Handshake timeouts since the last teardown, from 0 to 2.
	 */
	int retryCount = 0;

	private void broadcastAction(final String action) {
		final Intent intent = new Intent(action);
		context.sendBroadcast(intent);
	}

	/**
	 * A value from any characteristic other than the notify or write one is dropped with no
	 * broadcast.
	 */
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		UUID uuid = characteristic.getUuid();
		if (NOTIFY_CHAR_UUID.equals(uuid) || WRITE_CHAR_UUID.equals(uuid)) {
			intent.putExtra("com.solvirio.ble.EXTRA_DATA",
					characteristic.getValue());
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Connects to the GATT server hosted on the Bluetooth LE device.
	 * 
	 * @param address
	 *            The device address of the destination device.
	 * 
	 * @return Return true if the connection is initiated successfully. The
	 *         connection result is reported asynchronously through the
	 *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 *         callback.
	 */
	public boolean connectDevice(String address) {
		Log.d(TAG,"=============================bleConnect");
		if (bluetoothAdapter == null || address == null) {
			Log.w(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		// Previously connected device. Try to reconnect.
		if (deviceAddress != null && address.equals(deviceAddress)
				&& bluetoothGatt != null) {
			Log.d(TAG,
					"Trying to use an existing mBluetoothGatt for connection.");
			if (bluetoothGatt.connect()) {
				return true;
			} else {
				return false;
			}
		}

		final BluetoothDevice device = bluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}

		// A new connection is refused unless the Bluetooth headset is the current selection; the
		// reuse branch above returns before this check.
		if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			Log.d(TAG,"=============================bleConnect当前不是蓝牙音箱");
			return false;
		}
		// We want to directly connect to the device, so we are setting the
		// autoConnect
		// parameter to false.
		bluetoothGatt = device.connectGatt(context, false, gattCallback);
		Log.d(TAG, "Trying to create a new connection.");
		// Recorded only after a new connectGatt, so the next call with this address takes the
		// reuse branch.
		deviceAddress = address;
		return true;
	}

	/**
	 * Disconnects an existing connection or cancel a pending connection. The
	 * disconnection result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 * callback.
	 */
	public void disconnect() {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.disconnect();
	}

	/**
	 * After using a given BLE device, the app must call this method to ensure
	 * resources are released properly.
	 */
	public void close() {
		// Setting the field to null turns disconnect, setNotification and sendData into no-ops and
		// makes connectDevice open a new GATT.
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

	/**
	 * Enables or disables notification on a give characteristic.
	 * 
	 * @param characteristic
	 *            Characteristic to act on.
	 * @param enabled
	 *            If true, enable notification. False otherwise.
	 */
	public void setNotification(BluetoothGattCharacteristic characteristic,
			boolean enabled) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}

		// This enables local delivery; the descriptor writes below configure the remote side.
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

		List<BluetoothGattDescriptor> descriptors = characteristic
				.getDescriptors();
		for (Iterator<BluetoothGattDescriptor> iterator = descriptors.iterator(); iterator
				.hasNext();) {
			BluetoothGattDescriptor dp = iterator.next();
			dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			bluetoothGatt.writeDescriptor(dp);
		}
	}

	/**
	 * Retrieves a list of supported GATT services on the connected device. This
	 * should be invoked only after {@code BluetoothGatt#discoverServices()}
	 * completes successfully.
	 * 
	 * @return A {@code List} of supported services.
	 */
	public List<BluetoothGattService> getServices() {
		if (bluetoothGatt == null)
			return null;

		return bluetoothGatt.getServices();
	}

	/**
	 * Drops data silently when there is no GATT, the service or characteristic is missing, or
	 * ready is false. Packets matching the header prefix also pass through isThrottled. The result
	 * of writeCharacteristic is only logged.
	 */
	public void sendData(byte[] data) {
		if (bluetoothGatt != null) {
			BluetoothGattService alertService = bluetoothGatt
					.getService(SERVICE_UUID);
			if (alertService == null) {
				System.out.println("link loss Alert service not found!");
			}
			else {
				if (!ready) {
					return;
				}
				BluetoothGattCharacteristic characteristic = alertService
						.getCharacteristic(WRITE_CHAR_UUID);
				if (characteristic == null) {
					System.out.println("没有获取到特征值");
				} else {
					if (ByteUtils.bytesToHexStr(data).startsWith("")) {
						if (isThrottled()) {
							Log.i("==========", "================-----------==========间隔太短不重复发送VoiceState3");
							return;
						}
					}
					characteristic.setValue(data);
					boolean status = bluetoothGatt
							.writeCharacteristic(characteristic);
					Log.d(TAG, "writeLlsAlertLevel() - status=" + status);
				}
			}
		}
	}

	/**
	 * true 间隔太短 false 足够长
	 */
	public boolean isThrottled() {
		long now = Calendar.getInstance().getTimeInMillis();
		if (now - lastSendTime > 1000) {
			lastSendTime = now;
			return false;
		}
		return true;
	}
	
	/**
	 * Each enable posts its own 60 s stop on scanHandler, and older timers still fire. Any open
	 * GATT is dropped before scanning starts.
	 */
	public void scanLeDevice(boolean enable) {
		if (released) {
			disconnect();
			close();
			return;
		}
		if (enable) {
			if (connected) {
				Log.e("================","");
				return;
			}
			Log.e("================","");
			scanHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					bluetoothAdapter.stopLeScan(scanCallback);
				}
			}, 60000);
			if (bluetoothGatt != null) {
				disconnect();
				close();
			}
			bluetoothAdapter.startLeScan(scanCallback);
		}
		else {
			bluetoothAdapter.stopLeScan(scanCallback);
		}
		
	}
	
	/**
	 * With filter "aa:bb", a record containing "AABB" in its hex matches. The callback then stops
	 * scanning, connects, and stores the address for reconnects and saveLastConnectedDevice.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			if (StringUtil.isBlank(scanFilter)) {
				return;
			}

			String broadCastString = ByteUtils.bytes2HexStr(scanRecord);
			if (broadCastString.indexOf(scanFilter.replaceAll(":", "").toUpperCase()) != -1) {
				Log.e("================", "");
				try {
					Log.e("================", "");
					scanLeDevice(false);
					String address = device.getAddress();
					connectDevice(address);
						
						lastDeviceAddress = address;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e("================", "");
			}
		
		}
	};
	public void setScanFilter(String filter) {
		scanFilter = filter;
	}
	
	/**
	 * Created with the singleton, so it binds to the Looper of the thread that first calls
	 * getInstance; all handshake timers run on it.
	 */
	private Handler handler = new Handler();
	
	public String deviceName = "";
	
	/**
	 * Random index from 0 to 99 into select_ble_keys, sent as the last byte of the init packet.
	 */
	private int keyIndex;
	
	/**
	 * Starts true, is set true again on each connect, and is cleared by any reply carrying the
	 * handshake header.
	 */
	private boolean waitingHandshake = true;

	private String rc4Key = "";
	
	/**
	 * 16 hex characters sent in plain text and expected back after RC4 decryption.
	 */
	private String expectedHandshake = "";
	
	private RC4 rc4 = new RC4();

	/**
	 * Branches on the hex header of each packet. A handshake reply is stripped of its 8-byte
	 * header, decrypted with rc4Key and compared to expectedHandshake. Other packets that are not
	 * 20 bytes long may carry the device name and version. Anything else, on KitKat only, opens
	 * ready and sends the follow-up requests.
	 */
	@Override
	public void onDataReceived(byte[] data) {
		if (ByteUtils.bytesToHexStr(data).startsWith("")) {
			try {
				// Cleared before the comparison, so even a mismatch stops the retry timer from
				// rescheduling.
				waitingHandshake = false;
				// A packet shorter than 8 bytes throws here, and the catch below only prints the
				// error.
				byte[] newData = new byte[data.length - 8];
				System.arraycopy(data, 8, newData, 0, data.length - 8);
				rc4.RawRC4New(rc4Key.getBytes());
				if(newData!=null){
					
					String recHand = ""+new String(rc4.RawRC4XORStream(newData));
					// A match opens ready for all later sends; a mismatch drops the link without
					// opening it.
					if (recHand.equals(expectedHandshake)) {
						LogUtil.e("======", "");

						if (this.getInstance().listener != null) {
							this.getInstance().listener.onConnected();
						}
						this.ready = true;
						this.scheduleHandshake();
						
					} else {
						notifyError("握手失败，BLE断开");
						disconnect();
					}
				}
				else{
					notifyError("");
					disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (!ByteUtils.bytesToHexStr(data).startsWith("") && data.length != 20) {
			if (ByteUtils.bytesToHexStr(data).startsWith("")) {
				try {
					// Skips the 8-byte header; trim removes spaces and NUL padding at both ends.
					String code = new String(copyBytes(data, 8, data.length - 8)).trim();
					// The text is split at the separator: the name comes before it and the version
					// after it.
					deviceName = code.substring(0, code.indexOf(""));
					if(StringUtil.isNotBlank(deviceName)&&BlueConnectController.getInstance().mIsSelectBlueHeadset){
						if(QueryVboxDeviceInfoMgr.getInstance().getAppid().equals("")){
							Log.e("===========", deviceName + "");
						}
					}
					deviceVersion = code.substring(code.indexOf("") + 1);
					Log.e("===========", deviceName + "============" + deviceVersion);
					// The OTA check runs at most once per connection cycle. updateListener sets
					// updateChecked, and reset clears it. The return skips the log below.
					if (!updateChecked&&BlueConnectController.getInstance().mIsSelectBlueHeadset) {
						// OTA check only when no app id is set
						if(QueryVboxDeviceInfoMgr.getInstance().getAppid().equals("")){
							UpdateManager.getInstance().checkUpdate_OTA(getInstance().deviceVersion,updateListener);
							return;
						}
					}
					Log.d(TAG,"=======================不需要检查升级========"+!updateChecked+BlueConnectController.getInstance().mIsSelectBlueHeadset+QueryVboxDeviceInfoMgr.getInstance().getAppid().equals(""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
				ready = true;
				scheduleHandshake();
			}
		}
	}
	/**
	 * Throws if len is negative or offset plus len exceeds data.length.
	 */
	public static byte[] copyBytes(byte[] data, int offset, int len) {
		byte[] re = new byte[len];
		System.arraycopy(data, offset, re, 0, re.length);
		return re;
	}

	public void notifyError(String msg) {
	}
	
	/**
	 * 32 lowercase hex characters from a random UUID; sendInitCommands keeps the first 16.
	 */
	public String randomHex() {
		return UUID.randomUUID().toString().replace("-", "");
	}
	public void setListener(BleStateListener listener) {
		this.listener = listener;
	}
	
public interface BleStateListener {
		
		void onConnected();
		
		void onDisconnected();
	}

	/**
	 * Checked by sendData before every write.
	 */
	public boolean ready = false;

	public boolean locationPermissionGranted = false;

	public void setLocationPermissionGranted(boolean granted) {
		locationPermissionGranted = granted;
	}

	/**
	 * Set on a scan match, used by the retry path to reconnect without scanning, and cleared by
	 * reset.
	 */
	public String lastDeviceAddress = "";

	/**
	 * Saves the filter and the address joined by "--".
	 */
	public void saveLastConnectedDevice() {
		ApplicationPrefsManager.getInstance().saveLastConnectMac(scanFilter + "--" + lastDeviceAddress);
	}
	
	public String deviceVersion = "";
	
	/**
	 * Posts the three requests at 100, 200 and 300 ms on handler, so they go out in that order and
	 * 100 ms apart.
	 */
	private void scheduleHandshake() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				sendSyncRequest();
			}
		}, 100);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				sendWakeRequest();
			}
		}, 200);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				sendPowerRequest();
			}
		}, 300);
	}
	
	/**
	 * Each request goes through the checks in sendData, so it is dropped while ready is false.
	 */
	public void sendHeartbeat() {
		sendData(new byte[]{});
	}
	
	public void sendStatusRequest() {
		sendData(new byte[]{});
	}

	public void sendVersionRequest() {
		sendData(new byte[]{});
	}
	
	public void sendModeRequest() {
		sendData(new byte[]{});
	}
	
	public void sendAck() {
		sendData(new byte[]{});
	}
	
	public void sendSyncRequest() {
				
		sendData(new byte[]{});
	}
	
	public void sendWakeRequest() {
		
		sendData(new byte[]{});
	}
	
	public void sendPowerRequest() {
		
		sendData(new byte[]{});
	}

	/**
	 * Requires select_ble_keys to hold at least 100 entries, since keyIndex can be 99. For a
	 * 16-byte token the length is 8 + 16 + 1 = 25, so byte 6 is 25, byte 7 is 0, and the 25-byte
	 * packet is header, token, then key index.
	 */
	private void sendInitCommands(){
		String[] keyList = context.getResources().getStringArray(R.array.select_ble_keys);
		keyIndex = new Random().nextInt(100);
		rc4Key = keyList[keyIndex];
		expectedHandshake = randomHex();
		try {
			expectedHandshake =randomHex().substring(0,16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An 8-byte header (onDataReceived skips 8) whose bytes 6 and 7 hold the packet length.
		byte[] part3 = new byte[8];
		// Low byte first, then high byte: the total packet length in little-endian order.
		part3[6] = (byte) ((8 + expectedHandshake.getBytes().length+1) % 256);
		part3[7] = (byte) ((8 + expectedHandshake.getBytes().length+1) / 256);
		sendData(ByteUtils.byteMerger(ByteUtils.byteMerger(part3, expectedHandshake.getBytes()), new byte[]{(byte) keyIndex}));
	}
	
	/**
	 * Sets the same little-endian header length, this time for the header plus data.
	 */
	public void sendPacket(byte[] data) {
		byte[] part2 = {};
		part2[6] = (byte) ((8 + data.length) % 256);
		part2[7] = (byte) ((8 + data.length) / 256);
		sendData(ByteUtils.byteMerger(part2, data));
	}

	/**
	 * Forgets the device, drops GATT, stops scanning, and allows the next version reply to run the
	 * OTA check again.
	 */
	public void reset() {
		lastDeviceAddress = "";
		disconnect();
		close();
		connected = false;
		scanLeDevice(false);
		updateChecked = false;
	}
	
	public boolean updateChecked = false;
	
	public boolean mustUpdate = false;
	
	/**
	 * Both update outcomes mark the check done, and mustUpdate records whether the update is
	 * mandatory. FLAG_ACTIVITY_NEW_TASK is required because the dialog is started from the
	 * application context, not from an Activity.
	 */
	private UpdateManager.UpdateListener updateListener = new DefaultUpdateListener() {
		@Override
		public void needOTAUpdate(NewVerionInfo newVerionInfo) {
			updateChecked = true;
			mustUpdate = false;
			Intent intent = new Intent(ChatApplication.globalContext(), OTAUpdateADialog.class);
			intent.putExtra("update_title",context.getString(R.string.bluetooth_need_ota_dialog));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ChatApplication.globalContext().startActivity(intent);
		}

		@Override
		public void noOTAUpdate() {
			updateChecked = true;
			mustUpdate = false;
		}

		@Override
		public void needMustOTAUpdate(NewVerionInfo newVerionInfo) {
			updateChecked = true;
			mustUpdate = true;
			Intent intent = new Intent(ChatApplication.globalContext(), OTAUpdateADialog.class);
			intent.putExtra("update_title",context.getString(R.string.bluetooth_need_ota_dialog));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ChatApplication.globalContext().startActivity(intent);
		}
	};

}
