/*
 * Drives Wi-Fi connect and disconnect requests through WifiManager as a single shared state
 * machine, and reports each outcome to one listener by posting to a Handler. A connect request
 * looks up the SSID in the last scan results; if it is absent, the request registers with WifiScan
 * and continues in the scan listener. Once a connect is issued, a broadcast receiver for network
 * and supplicant state changes and a 20-second timeout runnable together choose between
 * onConnected, onDisConnected and onConnectError, and return mState to idle. initial must run
 * before other calls, because most paths dereference the WifiManager and Handler it stores;
 * release drops them again.
 */
package com.iflytek.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.iflytek.utils.string.StringUtil;

import java.util.List;

public class WifiConnecter {
	static private final int SECURITY_NONE = 0;
	static private final int SECURITY_WEP = 1;
	static private final int SECURITY_PSK = 2;
	static private final int SECURITY_EAP = 3;

	/**
	 * Values held in mState; they are internal only, and getState exposes them as raw ints.
	 */
	static private final int STATE_IDLE = 0x0300;
	static private final int STATE_SCAN_WIFI_THEN_CONN_WITH_SSID_PWD = 0x0301;
	static private final int STATE_SCAN_WIFI_THEN_CONN_WITH_SSID = 0x0302;
	static private final int STATE_CONNECT_SSID = 0x0303;
	static private final int STATE_DISCONNECT_SSID = 0x0304;
	static private final int STATE_CONNECT_HIDE_SSID_PSK = 0x0305;
	static private final int STATE_CONNECT_HIDE_SSID_WEP = 0x0306;
	static private final int STATE_CONNECT_HIDE_SSID_OPEN = 0x0307;

	/**
	 * The value 1 matches WifiManager.ERROR_AUTHENTICATING, so a supplicant error code read from a
	 * broadcast and this constant compare equal in onCheckConnErr. WPS failure reasons are also
	 * passed through onConnectError unchanged.
	 */
	static public final int CONN_ERROR_AUTHENTICATING = 1;
	static public final int CONN_ERROR_SCAN_FAILED = 0x0400;
	static public final int CONN_ERROR_SCAN_NOT_USEABLE = 0x0401;
	static public final int CONN_ERROR_CONN_HIDE_SSID = 0x0402;
	static public final int CONN_ERROR_CONN_HIDE_SSID_SECURITY = 0x0403;

	static public final int DISCONNECT_RESULT_NOT_CURRENT = -1;
	static public final int DISCONNECT_RESULT_FAILED = 0;
	static public final int DISCONNECT_RESULT_SUCCEED = 1;

	/**
	 * These are this class's own codes returned by getConnectState; they are not the WifiManager
	 * WIFI_STATE_* values.
	 */
	static public final int WIFI_STATE_DISABLED = 0;
	static public final int WIFI_STATE_ENABLED = 1;
	static public final int WIFI_STATE_CONNECTED = 2;

	public static interface WifiConnecterListener {
		public void onConnectError(int errCode);

		public void onDisConnected();

		public void onConnected(String ssid);
	}

	/**
	 * Written by public calls, scan callbacks and the receiver without any locking.
	 */
	private int mState = STATE_IDLE;

	private Context mContext;
	private Handler mHandler;
	private WifiManager mWifiMgr;
	private WifiConnecterListener mListener;
	/**
	 * Hold the pending request while a scan runs or while a hidden-SSID attempt may be retried;
	 * failure paths reset both to "".
	 */
	private String mTempSsid, mTempPassword;
	/**
	 * The bssid of the last non-connected network broadcast; a drop is only acted on once an
	 * earlier broadcast has set this.
	 */
	private String mTempBSSID;
	private WpsInvoker mWpsInvoker;
	private boolean mIsRecvReged;
	/**
	 * Only a start failure reaches the listener, as a connect error carrying the WPS reason code.
	 */
	private WpsInvoker.WpsListener mWpsListener = new WpsInvoker.WpsListener() {
		@Override
		public void onStartSuccess(String lastPin) {
		}

		@Override
		public void onStartFailure(int reason) {
			postOnConnectError(reason);
		}

		@Override
		public void onStartCompletion() {

		}

		@Override
		public void onCancelSuccess() {
		}

		@Override
		public void onCancelFailure(int reason) {

		}
	};
	private Runnable mNotifyOnDisConnectedRunnable = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onDisConnected();
			}
		}
	};

	/**
	 * Fires 20 s after a connect attempt with no result. In a hidden-SSID state it reports
	 * CONN_ERROR_CONN_HIDE_SSID_SECURITY, which is not 1, so onCheckConnErr retries a hidden PSK
	 * attempt as WEP instead of failing.
	 */
	private Runnable mNotifyConnSsidErrRunnable = new Runnable() {
		@Override
		public void run() {
			if (isConnHideSsidState()) {
				onCheckConnErr(CONN_ERROR_CONN_HIDE_SSID_SECURITY);
			} else {
				onCheckConnErr(CONN_ERROR_AUTHENTICATING);
			}
		}
	};

	private WifiScan.WifiScanListener mWifiScanListener = new WifiScan.WifiScanListener() {
		@Override
		public void onScanTimeout() {
			postOnConnectError(CONN_ERROR_SCAN_FAILED);
			postRemoveScanListener();
			mState = STATE_IDLE;
		}

		@Override
		public void onScanResult(List<ScanResult> results) {
			// Results are used only while a request waits on a scan; whatever the state, the
			// listener is detached afterwards, so each request rides on a single scan.
			if (mState == STATE_SCAN_WIFI_THEN_CONN_WITH_SSID_PWD || mState == STATE_SCAN_WIFI_THEN_CONN_WITH_SSID) {
				ScanResult scanResult = getScanResultBySsid(mTempSsid);
				if (scanResult != null) {
					// With a password, a result that fails password validation for its security
					// type becomes CONN_ERROR_AUTHENTICATING right away.
					if (mState == STATE_SCAN_WIFI_THEN_CONN_WITH_SSID_PWD) {
						if (connect(scanResult, mTempPassword)) {
							mState = STATE_CONNECT_SSID;
						} else {
							postOnConnectError(CONN_ERROR_AUTHENTICATING);
							mState = STATE_IDLE;
						}
					} else {
						mState = STATE_CONNECT_SSID;
						connect(scanResult);
					}
				} else {
					postOnConnectError(CONN_ERROR_SCAN_NOT_USEABLE);
					mState = STATE_IDLE;
				}
			}

			postRemoveScanListener();
		}

		@Override
		public void onScanError() {
			postOnConnectError(CONN_ERROR_SCAN_FAILED);
			postRemoveScanListener();
			mState = STATE_IDLE;
		}
	};

	private static WifiConnecter mInstance;

	/**
	 * Lazily creates the shared instance; fields set by initial live on this one object.
	 */
	public synchronized static WifiConnecter getInstance() {
		if (mInstance == null) {
			mInstance = new WifiConnecter();
		}
		return mInstance;
	}

	public void initial(Context context, Handler handler, WifiManager wifiMgr, WifiConnecterListener listener) {
		mContext = context;
		mHandler = handler;
		mWifiMgr = wifiMgr;
		mListener = listener;
	}

	@Override
	protected void finalize() throws Throwable {
		this.release();
		super.finalize();
	}

	/**
	 * unRegisterRecv runs before mContext is cleared because it needs the context, and the timeout
	 * is removed before the handler reference is dropped.
	 */
	public void release() {
		mWifiMgr = null;
		mListener = null;
		WifiScan.getInstance().removeListener(mWifiScanListener);
		unRegisterRecv();
		mContext = null;
		if (mHandler != null) {
			mHandler.removeCallbacks(mNotifyConnSsidErrRunnable);
		}
		mHandler = null;
	}

	public void setListener(WifiConnecterListener listener) {
		mListener = listener;
	}

	/**
	 * An enabling radio is counted as enabled.
	 */
	private boolean isWifiStateEnable(int state) {
		return state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING;
	}

	private boolean isWifiStateDisable(int state) {
		return state == WifiManager.WIFI_STATE_DISABLING || state == WifiManager.WIFI_STATE_DISABLED;
	}

	private boolean isWifiInfoValid(WifiInfo wifiInfo) {
		// A negative network id means no network is associated.
		return wifiInfo != null && wifiInfo.getNetworkId() >= 0;
	}

	private ScanResult getScanResultBySsid(String ssid) {
		return getScanResultBySsid(mWifiMgr.getScanResults(), ssid);
	}

	/**
	 * Compares with exact equality against the unquoted ScanResult.SSID; when several access
	 * points share the SSID, the first in the list wins.
	 */
	private ScanResult getScanResultBySsid(List<ScanResult> results, String ssid) {
		ScanResult result = null;
		for (ScanResult scanResult : results) {
			if (scanResult.SSID.equals(ssid)) {
				result = scanResult;
				break;
			}
		}
		return result;
	}

	public boolean isSsidConnected(String ssid) {
		boolean result = false;
		String ssidConnected = this.getConnectedSSID();
		// A null or empty ssid never counts as connected.
		result = StringUtil.isNotEmpty(ssid) && ssid.equals(ssidConnected);
		return result;
	}

	public int getState() {
		return mState;
	}

	public boolean isIdle() {
		return mState == STATE_IDLE;
	}

	/** {@link #WIFI_STATE_DISABLED}, {@link #WIFI_STATE_ENABLED} , {@link #WIFI_STATE_CONNECTED} **/
	public int getConnectState() {
		int ret = WIFI_STATE_DISABLED;
		int state = mWifiMgr.getWifiState();
		if (!isWifiStateDisable(state)) {
			if (isWifiStateEnable(state)) {
				ret = WIFI_STATE_ENABLED;
				WifiInfo wifiInfo = mWifiMgr.getConnectionInfo();
				if (isWifiInfoValid(wifiInfo) && wifiInfo.getIpAddress() != 0) {
					ret = WIFI_STATE_CONNECTED;
				}
			}
		}
		return ret;
	}

	public String getConnectedSSID() {
		String ret = null;
		if (getConnectState() == WIFI_STATE_CONNECTED) {
			WifiInfo wifiInfo = mWifiMgr.getConnectionInfo();
			if (isWifiInfoValid(wifiInfo)) {
				// WifiInfo reports the SSID in quotes; it is unquoted so it compares equal to the
				// plain names callers pass.
				ret = Wifi.convertToUnQuotedString(wifiInfo.getSSID());
			}
		}
		return ret;
	}

	public String getConnectedBSSID() {
		String ret = null;
		if (getConnectState() == WIFI_STATE_CONNECTED) {
			WifiInfo wifiInfo = mWifiMgr.getConnectionInfo();
			if (isWifiInfoValid(wifiInfo)) {
				ret = Wifi.convertToUnQuotedString(wifiInfo.getBSSID());
			}
		}
		return ret;
	}

	/**
	 * PSK is checked first, then EAP; WEP is inferred only from a key in slot 0.
	 */
	private int getSecurity(WifiConfiguration config) {
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
			return SECURITY_PSK;
		}
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			return SECURITY_EAP;
		}
		return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
	}

	private int getSecurity(ScanResult result) {
		// Substring checks in priority order: "[WPA2-PSK-CCMP][ESS]" gives PSK and
		// "[WPA2-EAP-CCMP]" gives EAP.
		if (result.capabilities.contains("PSK")) {
			return SECURITY_PSK;
		} else if (result.capabilities.contains("WEP")) {
			return SECURITY_WEP;
		} else if (result.capabilities.contains("EAP")) {
			return SECURITY_EAP;
		}
		return SECURITY_NONE;
	}

	/**
	 * Finds the saved configuration by network id; with no match the answer is false.
	 */
	private boolean isWep(WifiInfo wifiInfo) {
		boolean ret = false;
		WifiConfiguration config = null;
		if (wifiInfo != null) {
			List<WifiConfiguration> configs = mWifiMgr.getConfiguredNetworks();
			if (configs != null) {
				for (WifiConfiguration curConfig : configs) {
					if (curConfig.networkId == wifiInfo.getNetworkId()) {
						config = curConfig;
						break;
					}
				}
				if (config != null) {
					ret = getSecurity(config) == SECURITY_WEP;
				}
			}
		}
		return ret;
	}

	private boolean isCurrentConnWep() {
		boolean ret = false;
		WifiInfo wifiInfo = mWifiMgr.getConnectionInfo();
		ret = isWep(wifiInfo);
		return ret;
	}

	/**
	 * When nothing is connected, the disconnect callback is queued for 10 ms later and the state
	 * returns to idle, but WifiManager.disconnect is still called. The receiver is registered
	 * before the call so the resulting broadcast is not missed, and removed again if the call is
	 * refused.
	 */
	public boolean disConnect() {
		boolean ret = false;

		mState = STATE_DISCONNECT_SSID;
		if (getConnectedSSID() == null) {
			postOnDisConnected(10);
			mState = STATE_IDLE;
		}
		registerRecv();
		ret = mWifiMgr.disconnect();
		if (!ret) {
			unRegisterRecv();
		}

		return ret;
	}

	/** {@link #DISCONNECT_RESULT_NOT_CURRENT}, {@link #DISCONNECT_RESULT_FAILED}, {@link #DISCONNECT_RESULT_SUCCEED} **/
	public int disConnect(String ssid) {
		int ret = DISCONNECT_RESULT_NOT_CURRENT;
		String ssidConnected = this.getConnectedSSID();
		if (ssid.equals(ssidConnected)) {// 当前已连接的ssid和要disconnect的相等，才有disconnect的意义
			ret = disConnect() ? DISCONNECT_RESULT_SUCCEED : DISCONNECT_RESULT_FAILED;
		}
		return ret;
	}

	/**
	 * The receiver is registered so that a connection made through WPS is reported like any other.
	 */
	public void connectViaWps() {
		if (mWpsInvoker == null) {
			mWpsInvoker = new WpsInvoker(mWifiMgr, mHandler, mWpsListener);
		}
		mWpsInvoker.start();
		registerRecv();
	}

	public void cancelWps() {
		if (mWpsInvoker == null) {
			mWpsInvoker = new WpsInvoker(mWifiMgr, mHandler, mWpsListener);
		}
		mWpsInvoker.cancel();
		registerRecv();
	}

	/**
	 * Returns false only for an invalid password or a failed immediate attempt. Being already
	 * connected, or waiting on a scan, still returns true, and the outcome arrives through the
	 * listener.
	 */
	public boolean connect(String ssid, String password) {
		boolean ret = true;

		if (isSsidConnected(ssid)) {
			postOnConnected(ssid);
		} else {
			boolean validPwd = isValidPassword(password);
			if (!validPwd) {
				return false;
			}
			ScanResult scanResult = getScanResultBySsid(ssid);
			if (scanResult != null) {
				mState = STATE_CONNECT_SSID;
				ret = connect(scanResult, password);
			} else {
				mState = STATE_SCAN_WIFI_THEN_CONN_WITH_SSID_PWD;
				mTempSsid = ssid;
				mTempPassword = password;
				WifiScan.getInstance().addListener(mWifiScanListener);
				if (!WifiScan.getInstance().isScaning()) {
					WifiScan.getInstance().startScan();
				}
			}
		}

		return ret;
	}

	public boolean connectHiddenSsid(String ssid, String password) {
		boolean ret = true;

		if (isSsidConnected(ssid)) {
			postOnConnected(ssid);
		} else {
			boolean validPwd = isValidPassword(password);
			if (!validPwd) {
				return false;
			}
			// Security is guessed from password length: null or 0 means open, 5 means WEP, and 8
			// to 63 means PSK. Any other length is rejected here even if isValidPassword accepted
			// it, for example a 13-character WEP key or a 64-character hex PSK.
			int security = SECURITY_NONE;
			if (password != null) {
				int len = password.length();
				if (len == 0) {
					security = SECURITY_NONE;
				} else if (len == 5) {
					security = SECURITY_WEP;
				} else if (len >= 8 && len < 64) {
					security = SECURITY_PSK;
				} else {
					return false;
				}
			}
			mTempSsid = ssid;
			mTempPassword = password;
			this.connectHiddenSsid(ssid, password, security);
		}

		return ret;
	}

	/**
	 * connect(WifiConfiguration) sets STATE_CONNECT_SSID, and the switch afterwards overwrites it
	 * with the hidden-SSID state that onCheckConnErr and the timeout depend on.
	 */
	private void connectHiddenSsid(String ssid, String password, int security) {
		WifiConfiguration wifiConfig = genWifiConfig(ssid, password, security);
		if (connect(wifiConfig)) {
			postCheckConnErrDelay();
			registerRecv();
			switch (security) {
			case SECURITY_NONE:
				mState = STATE_CONNECT_HIDE_SSID_OPEN;
				break;
			case SECURITY_WEP:
				mState = STATE_CONNECT_HIDE_SSID_WEP;
				break;
			case SECURITY_PSK:
				mState = STATE_CONNECT_HIDE_SSID_PSK;
				break;
			default:
				break;
			}
		} else {
			mState = STATE_IDLE;
			mTempPassword = "";
			mTempSsid = "";
			this.postOnConnectError(CONN_ERROR_CONN_HIDE_SSID);
		}
	}

	/**
	 * Hex keys of 10, 26 or 32 digits are returned bare, and ASCII keys of 5, 13 or 16 characters
	 * are quoted; "abcde" becomes "\"abcde\"", while a 10-character non-hex string gives null.
	 */
	private String normalizeWepPassword(String password) {
		if (password == null) {
			return null;
		}
		int len = password.length();
		if ((len == 10 || len == 26 || len == 32) && password.matches("[0-9A-Fa-f]*")) {
			return password;
		} else if (len == 5 || len == 13 || len == 16) {
			return '"' + password + '"';
		}
		return null;
	}

	/**
	 * A 64-digit hex key is returned raw and a passphrase of 8 to 63 characters is quoted; a
	 * 64-character string that is not hex gives null.
	 */
	private String normalizePskPassword(String password) {
		if (password == null) {
			return null;
		}
		int len = password.length();
		if (len < 8 || len > 64) {
			return null;
		}
		if (password.matches("[0-9A-Fa-f]{64}")) {
			return password;
		}
		if (len < 64) {
			return '"' + password + '"';
		}
		return null;
	}

	/**
	 * Null or empty passes, which covers open networks; otherwise the password must fit either the
	 * PSK or the WEP form.
	 */
	public boolean isValidPassword(String password) {
		boolean ret = false;
		if (password == null || password.length() == 0) {
			ret = true;
		} else if (normalizePskPassword(password) != null) {
			ret = true;
		} else if (normalizeWepPassword(password) != null) {
			ret = true;
		}

		return ret;
	}

	/**
	 * The SSID is quoted as the framework expects. If the password fails normalization, the
	 * configuration is returned with no key management or key set.
	 */
	private WifiConfiguration genWifiConfig(String ssid, String password, int security) {
		WifiConfiguration config = new WifiConfiguration();
		config.hiddenSSID = true;
		config.SSID = Wifi.convertToQuotedString(ssid);
		String retVal = null;
		switch (security) {
		case SECURITY_NONE:
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		case SECURITY_WEP:
			retVal = normalizeWepPassword(password);
			if (retVal != null) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				config.wepKeys[0] = retVal;
			}
			break;
		case SECURITY_PSK:
			retVal = normalizePskPassword(password);
			if (retVal != null) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				config.preSharedKey = retVal;
			}
			break;
		default:
			break;
		}
		return config;
	}

	/**
	 * Existing hidden entries with the same quoted SSID are removed first so addNetwork does not
	 * create a duplicate, and the configuration is saved only if something was removed. The
	 * receiver and state change happen only after add, enable and save all succeed; the result is
	 * that of reconnect.
	 */
	private boolean connect(WifiConfiguration wifiConfig) {
		/** connect to the specifed ssid. **/
		boolean ret = false;
		// remove existing hidden configurations with the same SSID
		List<WifiConfiguration> configs = mWifiMgr.getConfiguredNetworks();
		if (configs != null) {
			boolean removed = false;
			for (WifiConfiguration curConfig : configs) {
				if (curConfig.hiddenSSID && curConfig.SSID.equals(wifiConfig.SSID)) {
					mWifiMgr.removeNetwork(curConfig.networkId);
					removed = true;
				}
			}
			if (removed) {
				mWifiMgr.saveConfiguration();
			}
		}
		int netId = mWifiMgr.addNetwork(wifiConfig);
		if (netId >= 0 && mWifiMgr.enableNetwork(netId, true) && mWifiMgr.saveConfiguration()) {
			registerRecv();
			mState = STATE_CONNECT_SSID;
			ret = mWifiMgr.reconnect();
		}
		return ret;
	}

	/**
	 * Without a password, this path depends on a configuration already saved for the network.
	 */
	public void connect(final String ssid) {
		if (isSsidConnected(ssid)) {
			postOnConnected(ssid);
		} else {
			ScanResult scanResult = getScanResultBySsid(ssid);
			if (scanResult != null) {
				mState = STATE_CONNECT_SSID;
				connect(scanResult);
			} else {
				mState = STATE_SCAN_WIFI_THEN_CONN_WITH_SSID;
				mTempSsid = ssid;
				mTempPassword = null;
				WifiScan.getInstance().addListener(mWifiScanListener);
				if (!WifiScan.getInstance().isScaning()) {
					WifiScan.getInstance().startScan();
				}
			}
		}
	}

	/**
	 * Open networks have their password forced to "", and EAP networks are refused with false and
	 * no listener callback. tempPass only gates the attempt; the caller's unnormalized password is
	 * what goes to the Wifi helpers.
	 */
	public boolean connect(ScanResult scanResult, String password) {
		boolean ret = false;
		String tempPass = null;
		switch (getSecurity(scanResult)) {
		case SECURITY_NONE:
			password = "";
			ret = true;
			break;
		case SECURITY_WEP:
			tempPass = normalizeWepPassword(password);
			if (tempPass != null) {
				ret = true;
			}
			break;
		case SECURITY_PSK:
			tempPass = normalizePskPassword(password);
			if (tempPass != null) {
				ret = true;
			}
			break;
		case SECURITY_EAP:
			ret = false;
			break;
		default:
			break;
		}
		if (ret) {
			mState = STATE_CONNECT_SSID;
			WifiConfiguration currentConfig = Wifi.getWifiConfiguration(mWifiMgr, scanResult, null/*SSID*/);
			registerRecv();
			this.postCheckConnErrDelay();
			// With no saved configuration a new network is created; otherwise the saved one is
			// enabled and its password replaced.
			if (currentConfig == null) {
				Wifi.connectToNewNetwork(mContext, mWifiMgr, scanResult, password, 20);
			} else {
				mWifiMgr.enableNetwork(currentConfig.networkId, true);
				Wifi.changePasswordAndConnect(mContext, mWifiMgr, currentConfig, password);
			}
		}

		return ret;
	}

	/**
	 * Without a saved configuration the attempt ends at once as CONN_ERROR_AUTHENTICATING.
	 */
	public void connect(ScanResult scanResult) {
		WifiConfiguration wifiConfig = Wifi.getWifiConfiguration(mWifiMgr, scanResult, null/*SSID*/);
		if (wifiConfig != null) {
			mWifiMgr.enableNetwork(wifiConfig.networkId, true);
			registerRecv();
			this.postCheckConnErrDelay();
			Wifi.connectToConfiguredNetwork(mContext, mWifiMgr, wifiConfig, true);
		} else {
			mState = STATE_IDLE;
			postOnConnectError(CONN_ERROR_AUTHENTICATING);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo networkInfo = (NetworkInfo) intent.getExtras().get("networkInfo");
				String bssid = intent.getStringExtra("bssid");
				// On connect the timeout is cancelled and the state returns to idle.
				if (networkInfo.isConnected()) {
					String ssid = Wifi.convertToUnQuotedString(networkInfo.getExtraInfo());
					cancelCheckConnErr();
					postOnConnected(ssid);
					mState = STATE_IDLE;
				} else {
					// If the WEP flag from a completed supplicant handshake is still set during a
					// connect, a drop is treated as an authentication failure; otherwise it is
					// reported as a disconnect 50 ms later.
					if (!networkInfo.isConnectedOrConnecting() && mTempBSSID != null) {
						if (WEP_STATE_COMPLETE_FLAG &&
								(mState == STATE_CONNECT_SSID || mState == STATE_CONNECT_HIDE_SSID_WEP)) {
							onCheckConnErr(CONN_ERROR_AUTHENTICATING);
						} else {
							cancelCheckConnErr();
							postOnDisConnected(50);
							if (mState == STATE_DISCONNECT_SSID) {
								mState = STATE_IDLE;
							}
						}
					}
					mTempBSSID = bssid;
				}
				// The flag is used only by the next network broadcast after it is set.
				WEP_STATE_COMPLETE_FLAG = false;
			} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
				SupplicantState state = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
				if (intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR)) {
					// Supplicant errors are ignored when idle. For example, code 1 in a hidden PSK
					// state fails outright instead of triggering the WEP retry.
					if (mState != STATE_IDLE) {
						int errCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
						onCheckConnErr(errCode);
					}
				} else {
					// For a non-WEP network, supplicant completion ends the timeout. For WEP it
					// restarts the 20 s timer, and the network broadcast decides.
					if (state == SupplicantState.COMPLETED && (mState == STATE_CONNECT_SSID || mState == STATE_CONNECT_HIDE_SSID_WEP)) {
						WEP_STATE_COMPLETE_FLAG = isCurrentConnWep();
						if (!WEP_STATE_COMPLETE_FLAG) {
							cancelCheckConnErr();
						} else {
							postCheckConnErrDelay();
						}
					}
				}
			}
		}
	};
	boolean WEP_STATE_COMPLETE_FLAG = false;
	/**
	 * Idempotent through mIsRecvReged, and a no-op before initial. The receiver stays registered
	 * after a result, until release or a refused disconnect.
	 */
	private void registerRecv() {
		synchronized (mReceiver) {
			if (!mIsRecvReged && mContext != null) {
				mIsRecvReged = true;
				IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
				intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
				mContext.registerReceiver(mReceiver, intentFilter);
			}
		}
	}

	private void unRegisterRecv() {
		synchronized (mReceiver) {
			if (mIsRecvReged && mContext != null) {
				mIsRecvReged = false;
				mContext.unregisterReceiver(mReceiver);
			}
		}
	}

	private boolean isConnHideSsidState() {
		return mState == STATE_CONNECT_HIDE_SSID_OPEN
				|| mState == STATE_CONNECT_HIDE_SSID_PSK
				|| mState == STATE_CONNECT_HIDE_SSID_WEP;
	}

	/**
	 * A hidden PSK attempt that fails with any code other than authentication is retried once as
	 * WEP with the same SSID and password. Any other failure clears the pending request and
	 * reports the code.
	 */
	private void onCheckConnErr(int errCode) {
		cancelCheckConnErr();
		if (mState == STATE_CONNECT_HIDE_SSID_PSK && CONN_ERROR_AUTHENTICATING != errCode) {
			// retry
			connectHiddenSsid(mTempSsid, mTempPassword, SECURITY_WEP);
		} else {
			mTempPassword = "";
			mTempSsid = "";
			mState = STATE_IDLE;
			postOnConnectError(errCode);
		}
	}

	private void postCheckConnErrDelay() {
		// Removing first keeps at most one pending timeout; 20 * 1000 is 20 000 ms.
		mHandler.removeCallbacks(mNotifyConnSsidErrRunnable);
		mHandler.postDelayed(mNotifyConnSsidErrRunnable, 20 * 1000);
	}

	private void cancelCheckConnErr() {
		mHandler.removeCallbacks(mNotifyConnSsidErrRunnable);
	}

	/**
	 * The listener is checked both when posting and when running, because release or setListener
	 * may clear it in between.
	 */
	private void postOnConnected(final String ssid) {
		if (mListener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onConnected(ssid);
					}
				}
			});
		}
	}

	private void postOnDisConnected(int delayMillis) {
		if (mListener != null) {
			mHandler.postDelayed(mNotifyOnDisConnectedRunnable, delayMillis);
		}
	}

	private void postOnConnectError(final int errCode) {
		if (mListener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onConnectError(errCode);
					}
				}
			});
		}
	}

	/**
	 * Removal is deferred to the handler thread and requires mHandler to still be set.
	 */
	private void postRemoveScanListener() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				WifiScan.getInstance().removeListener(mWifiScanListener);
			}
		});
	}
}
