/*
 * Connects to and disconnects from Bluetooth network devices through a profile proxy, calling the
 * android.bluetooth.BluetoothPan methods by reflection. The constructor requests a profile proxy
 * with id 5 and registers a connection-state receiver. The proxy arrives asynchronously in
 * mProfileServiceListener and is kept in mBtPan, so connect and disconnect calls made before that
 * return false or 0. Lookups by name or address search only bonded devices. Connection broadcasts
 * are translated into listener callbacks, and release() undoes both the registration and the proxy
 * request.
 */
package com.iflytek.vbox.android.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class BluetoothPanConnector {
	private Context mContext;
	private BluetoothAdapter mAdapter;
	/**
	 * Proxy delivered to onServiceConnected, typed as Object because only the reflection helpers
	 * call methods on it. It is null until the service connects.
	 */
	private Object mBtPan;
	private IBtPanConnectListener mListener;

	public BluetoothPanConnector(Context context) {
		super();
		mContext = context;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		// Asynchronous: the proxy is delivered later to mProfileServiceListener.
		mAdapter.getProfileProxy(context, mProfileServiceListener, 5);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		// Registered until release(); the receiver keeps this object reachable, so no finalize
		// could unregister it.
		mContext.registerReceiver(mReceiver, filter);
	}

	/**
	 * Unregisters the receiver and closes the PAN proxy; the owner calls it when it is destroyed.
	 */
	public void release() {
		mContext.unregisterReceiver(mReceiver);
		// Closes the proxy using the same profile id that was used when it was requested.
		mAdapter.closeProfileProxy(5, (BluetoothProfile) mBtPan);
	}

	/**
	 * 设置连接状态变化的监听器
	 * @param listener
	 */
	public void setListener(IBtPanConnectListener listener) {
		mListener = listener;
	}

	/**
	 * 根据设备名去连接蓝牙网络，如果设备不在已绑定列表中，则返回false。
	 * 
	 * @param name
	 * @return
	 */
	public boolean connectWithName(String name) {
		boolean ret = false;
		// Only bonded devices are searched, and the first device whose name equals the argument is
		// used. With duplicate names, the set's iteration order decides which one. A null name
		// throws on equals.
		Set<BluetoothDevice> set = mAdapter.getBondedDevices();
		if (set != null) {
			for (BluetoothDevice d : set) {
				if (name.equals(d.getName())) {
					ret = connect(d);
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * 根据设备地址去连接蓝牙网络，如果设备不在已绑定列表中，则返回false。
	 * 
	 * @param address
	 * @return
	 */
	public boolean connectWithAddress(String address) {
		boolean ret = false;
		Set<BluetoothDevice> set = mAdapter.getBondedDevices();
		if (set != null) {
			for (BluetoothDevice d : set) {
				// Exact, case-sensitive match via String.equals, so an address in a different
				// letter case is not found.
				if (address.equals(d.getAddress())) {
					ret = connect(d);
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * 断开所有蓝牙网络的连接
	 * @return 返回断开连接的设备数目
	 */
	public int disconnect() {
		int deviceNum = 0;
		if(mBtPan != null) {
			// Disconnects every connected device and counts only those whose disconnect call
			// returned true. A proxy that has not arrived or a failed reflective call yields 0.
			List<BluetoothDevice> dlist = getBtPanConnectedDevices(mBtPan);
			if(dlist != null) {
				for(BluetoothDevice d : dlist) {
					if(bluetoothPanDisconnect(mBtPan, d)) {
						deviceNum++;
					}
				}
			}
		}
		return deviceNum;
	}

	/**
	 * 根据指定的设备去连接蓝牙网络
	 * 
	 * @param device
	 * @return
	 */
	public boolean connect(BluetoothDevice device) {
		// Returns false without trying when the proxy has not arrived yet.
		return mBtPan != null ? bluetoothPanConnect(mBtPan, device) : false;
	}

	/*----------------一下是反射调用相关的蓝牙接口----------------*/

	/**
	 * 调用蓝牙网络相关的连接接口
	 * 
	 * @param bluetoothPan
	 *            BluetoothPan的对象
	 * @param bluetoothDevice
	 *            蓝牙设备
	 * @return true/false
	 */
	private boolean bluetoothPanConnect(Object bluetoothPan, BluetoothDevice bluetoothDevice) {
		boolean ret = false;
		try {
			// The class and method are looked up again on every call. Any failure, such as a
			// missing class or method or an invocation error, is printed and reported as false.
			Class<?> c2 = Class.forName("android.bluetooth.BluetoothPan");
			Method mBtPanConnect = c2.getMethod("connect", new Class[] { BluetoothDevice.class });
			mBtPanConnect.setAccessible(true);
			// Unboxes the Boolean returned by invoke.
			ret = (boolean) mBtPanConnect.invoke(bluetoothPan, bluetoothDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 调用蓝牙网络相关的断开连接接口
	 * 
	 * @param bluetoothPan
	 *            BluetoothPan的对象
	 * @param bluetoothDevice
	 *            蓝牙设备
	 * @return true/false
	 */
	private boolean bluetoothPanDisconnect(Object bluetoothPan, BluetoothDevice bluetoothDevice) {
		boolean ret = false;
		try {
			Class<?> c2 = Class.forName("android.bluetooth.BluetoothPan");
			Method mBtPanConnect = c2.getMethod("disconnect", new Class[] { BluetoothDevice.class });
			mBtPanConnect.setAccessible(true);
			ret = (boolean) mBtPanConnect.invoke(bluetoothPan, bluetoothDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 得到连接上蓝牙网络的设备列表
	 * 
	 * @param bluetoothPan
	 *            BluetoothPan的对象
	 * @return 结果列表
	 */
	private List<BluetoothDevice> getBtPanConnectedDevices(Object bluetoothPan) {
		List<BluetoothDevice> list = null;
		try {
			Class<?> c2 = Class.forName("android.bluetooth.BluetoothPan");
			Method method = c2.getMethod("getConnectedDevices", new Class[] {});
			method.setAccessible(true);
			// Unchecked cast of the reflective result. On failure null is returned, which
			// disconnect() treats as no devices.
			list = (List<BluetoothDevice>) method.invoke(bluetoothPan);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private BluetoothProfile.ServiceListener mProfileServiceListener = new BluetoothProfile.ServiceListener() {
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			// Stores whichever proxy arrives without checking the profile id.
			mBtPan = proxy;
		};

		public void onServiceDisconnected(int profile) {
			// mBtPan keeps its last value when the service disconnects.
			return;
		};
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				// A missing extra reads as 0, the value of STATE_DISCONNECTED.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
				int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, 0);
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				LogUtil.v("zpp", "state:" + state + ",prevState:" + prevState + ",device:" + device.getName());
				
				// This adapter-wide action covers any profile, and only real transitions are
				// reported while a listener is set. CONNECTING (1) to CONNECTED (2) gives
				// onBtPanConnected, and any move into DISCONNECTED (0), for example from 2, gives
				// onBtPanDisconnected. Other transitions, such as DISCONNECTED straight to
				// CONNECTED, report nothing.
				if (state != prevState && mListener != null) {
					if (prevState == BluetoothProfile.STATE_CONNECTING && state == BluetoothProfile.STATE_CONNECTED) {
						mListener.onBtPanConnected(device);
					} else {
						if (state == BluetoothProfile.STATE_DISCONNECTED) {
							mListener.onBtPanDisconnected(device);
						}
					}
				}
			}
		}
	};

	/**
	 * 用于找到蓝牙设备相关监听器
	 */
	public interface IBtPanConnectListener {
		public void onBtPanConnected(BluetoothDevice device);
		public void onBtPanConnectError(int errorCode);
		public void onBtPanDisconnected(BluetoothDevice device);
	}
}
