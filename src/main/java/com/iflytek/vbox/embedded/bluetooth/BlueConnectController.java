package com.iflytek.vbox.embedded.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.iflytek.vbox.state.AbsState;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Bluetooth headset used as a speaker of its own: whether one is linked and chosen,
 * its entry in the speaker list, the switch of audio between the headset's voice link (SCO) and
 * music (A2DP), and the state the voice dialogue shares with it.
 */
public class BlueConnectController {
	private static final String TAG = "BlueConnectController";
	/** The device type of a headset entry in the speaker list. */
	private static final String HEADSET_TYPE = "blueheadset";

	public interface RecordStateListener {
		void onInitSuccess();

		void onInitFailed();

		void onHeadsetConnected();

		void onHeadsetDisconnected();
	}

	private static BlueConnectController instance;

	/** A supported headset is connected. */
	public boolean mIsLinkBlueHeadset;
	/** The headset is the device chosen in the speaker list. */
	public boolean mIsSelectBlueHeadset;
	public boolean mIsEffective;
	public boolean mIsPhone;
	public boolean mIsPhoneX;
	public boolean mIsPhoneXFirst;
	public boolean mIsSco;
	public boolean mIsvalid;
	public boolean mnlpContent;
	public boolean isAccBindHttp;
	public int mPhoneVolum;
	public String mCity;
	public String mLongitude;
	public String mLatitude;
	/** The headset's entry in the speaker list, made by initBlueheadset. */
	public VboxDetaiList mBlueHeadsetDevice;
	public AbsState mCurrentState;

	private final List<RecordStateListener> listeners = new ArrayList<RecordStateListener>();
	private Context context;
	private AudioController audioController;
	private BluetoothHeadset headsetProxy;

	public static synchronized BlueConnectController getInstance() {
		if (instance == null) {
			instance = new BlueConnectController();
			instance.mIsSelectBlueHeadset = ApplicationPrefsManager.getInstance().getQuitIsBlueHeadset();
			instance.initBlueheadset();
		}
		return instance;
	}

	public void addBlueListener(RecordStateListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Starts watching the phone's headset connection. */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return;
		}
		adapter.getProfileProxy(this.context, new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				headsetProxy = (BluetoothHeadset) proxy;
			}

			@Override
			public void onServiceDisconnected(int profile) {
				headsetProxy = null;
			}
		}, BluetoothProfile.HEADSET);
		if (audioController == null) {
			audioController = new AudioController();
			audioController.init(this.context, adapter, new AudioController.AudioControlListener() {
				@Override
				public void onHeadsetStateConnected() {
					mIsLinkBlueHeadset = true;
					for (RecordStateListener l : new ArrayList<RecordStateListener>(listeners)) {
						l.onHeadsetConnected();
					}
				}

				@Override
				public void onHeadsetStateDisconnected() {
					mIsLinkBlueHeadset = false;
					for (RecordStateListener l : new ArrayList<RecordStateListener>(listeners)) {
						l.onHeadsetDisconnected();
					}
				}

				@Override
				public void onInitSuccess() {
					mIsLinkBlueHeadset = true;
					for (RecordStateListener l : new ArrayList<RecordStateListener>(listeners)) {
						l.onInitSuccess();
					}
				}

				@Override
				public void onInitFailed() {
					mIsLinkBlueHeadset = false;
					for (RecordStateListener l : new ArrayList<RecordStateListener>(listeners)) {
						l.onInitFailed();
					}
				}
			});
		}
	}

	/** Stops watching the headset (on sign-out); init starts it again. */
	public void unRegisterReceiver() {
		if (audioController != null) {
			audioController.dispose();
			audioController = null;
		}
	}

	public void clearListener() {
		listeners.clear();
	}

	public void removeBlueListener(RecordStateListener listener) {
		listeners.remove(listener);
	}

	/** Any headset with a name is taken as one the app can use. */
	public boolean isSupportBlueHeadset(String name) {
		return StringUtil.isNotBlank(name);
	}

	/** The connected supported headset, null when there is none. */
	public BluetoothDevice getConnBluetoothDevice() {
		if (headsetProxy == null) {
			return null;
		}
		for (BluetoothDevice device : headsetProxy.getConnectedDevices()) {
			if (isSupportBlueHeadset(device.getName())) {
				return device;
			}
		}
		return null;
	}

	/** Whether the headset chosen last time is the one connected now. */
	public boolean isLatelyConnBlueHeadset() {
		BlueHeadsetDevice saved = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetDevice(),
				BlueHeadsetDevice.class);
		BluetoothDevice connected = getConnBluetoothDevice();
		return saved != null && connected != null && StringUtil.equalsIgnoreCase(saved.address, connected.getAddress());
	}

	/** Makes the speaker-list entry of the headset saved in the preferences. */
	public void initBlueheadset() {
		BlueHeadsetDevice saved = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetDevice(),
				BlueHeadsetDevice.class);
		if (saved == null) {
			mBlueHeadsetDevice = null;
			return;
		}
		VboxDetaiList entry = new VboxDetaiList();
		entry.vbox = saved.address;
		entry.vboxid = saved.address;
		entry.nickname = saved.name;
		entry.publishver = HEADSET_TYPE;
		mBlueHeadsetDevice = entry;
	}

	/** Sends the phone's audio back to the headset's music link, closing the voice link. */
	public void startA2DP() {
		if (context == null) {
			return;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.stopBluetoothSco();
			am.setBluetoothScoOn(false);
			am.setMode(AudioManager.MODE_NORMAL);
		}
		mIsSco = false;
	}

	public void AudioManagerLog(AudioManager am) {
		LogUtil.d(TAG, "mode=" + am.getMode() + " scoOn=" + am.isBluetoothScoOn() + " a2dpOn="
				+ am.isBluetoothA2dpOn() + " musicVolume=" + am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
