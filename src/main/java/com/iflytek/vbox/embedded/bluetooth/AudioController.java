/*
 * Routes microphone audio through a connected Bluetooth headset's SCO link and reacts to headset,
 * SCO and phone-call events. init asks for the HEADSET profile proxy and registers a broadcast
 * receiver and a call-state listener; the proxy callback records the first connected device and
 * reports through AudioControlListener. startDevice and stopDevice open and close the link, either
 * through HSP voice recognition or through AudioManager SCO. They then wait on mBluetoothSync
 * until the receiver updates mIsBlutoothConnected and notifies, or until the timeout passes. Call
 * events pause playback in ExoCachePlayerController, and playback is resumed when the call ends or
 * headset audio drops.
 */
package com.iflytek.vbox.embedded.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.controller.VoiceController;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.solvirio.utils.ble.BluetoothLeController;

import java.util.List;

@SuppressLint("NewApi")
public class AudioController implements AudioRecordDelegate {

    private static String TAG = AudioController.class.getSimpleName();

    /**
     * Milliseconds, 3000, used as the wait limit in both startDevice and stopDevice.
     */
    private static final int BLUETOOTH_SETUP_TIMEOUT = 3 * 1000;

    private Context mContext = null;
    private AudioManager mAudioManager;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mBluetoothDevice;
    private BluetoothHeadset mBluetoothHeadset;

    /**
     * Written by the receiver while holding mBluetoothSync; startDevice and stopDevice read it
     * under the same lock after they are woken.
     */
    private boolean mIsBlutoothConnected; // 蓝牙SCO设备的连接状态
    /**
     * Monitor shared by the receiver, which calls notify, and the start and stop paths, which call
     * wait.
     */
    private Object mBluetoothSync = new Object();
    private AudioControlListener mListener;

    // 电话来电监听
    PhoneStateListener mTelephonyListener = new PhoneStateListener() {
        /** 该函数在电话状态改变的时候被调用 */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            LogUtil.w("dadianhua", "onCallStateChanged " + state + " , " + incomingNumber);
            // On idle, mIsPhone is cleared and playback is resumed. On ringing, the playing state
            // is saved and then paused. Off-hook only logs.
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: // 空闲
                LogUtil.w("dadianhua", "挂断");
                BlueConnectController.getInstance().mIsPhone = false;
                LogUtil.e("===========", "====================AudioController====================NotifyPlay1");
                ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK: // 摘机
                LogUtil.w("dadianhua", "接听");
                break;
            case TelephonyManager.CALL_STATE_RINGING: // 响铃:来电号码为incomingNumber
                LogUtil.w("dadianhua", "响铃:来电号码" + incomingNumber);
                // The state is saved only when mIsToPlay is still false, so a second ringing event
                // after the pause cannot replace a saved true with the now-false mIsPlaying.
                if (!VoiceController.getInstance().isSearchSuccess && 
                        !ExoCachePlayerController.getInstance().mIsToPlay) {
                    ExoCachePlayerController.getInstance().mIsToPlay = ExoCachePlayerController.getInstance().mIsPlaying;
                }
                LogUtil.e("===========", "====================AudioController====================NotifyBlueHeadsetPause1");
                ExoCachePlayerController.getInstance().notifyBlueHeadsetPause();
                break;
            }
        }
    };

    /** 蓝牙SCO设备状态监听器调用 */
    @SuppressLint("NewApi")
    private BluetoothProfile.ServiceListener mBluetoothProfileServiceListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, final BluetoothProfile proxy) {
            // Proxies for any other profile are ignored.
            if (profile != BluetoothProfile.HEADSET) {
                return;
            }
            Log.i(TAG, "BluetoothHeadset onServiceConnected() BluetoothProfile.HEADSET called");
            bluetoothInit((BluetoothHeadset) proxy);
        }

        public void onServiceDisconnected(int profile) {
            if (profile != BluetoothProfile.HEADSET) {
                return;
            }
            // A disconnect is reported only while a proxy is held, so a repeated callback does not
            // report twice.
            if (mBluetoothHeadset != null) {
                Log.i(TAG, "BluetoothHeadset onServiceDisconnected() BluetoothProfile.HEADSET called");
                mBluetoothDevice = null;
                mBluetoothHeadset = null;
                if (mListener != null) {
                    mListener.onHeadsetStateDisconnected();
                }
            }
        }

        @SuppressLint("NewApi")
        private void bluetoothInit(BluetoothHeadset proxy) {
            mBluetoothHeadset = proxy;
            List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
            Log.i(TAG, "BluetoothHeadset onServiceConnected() count = " + devices.size());
            if (devices.size() > 0) {
                mBluetoothDevice = devices.get(0);
                if (mBluetoothDevice != null) {
                    Log.i(TAG, "BluetoothHeadsetDevice.getName() = " + mBluetoothDevice.getName());
                    // 确定是支持的蓝牙耳机才可以用
                    if (mListener != null && BlueConnectController.getInstance().isSupportBlueHeadset(
                            mBluetoothDevice.getName())) {
                        mListener.onInitSuccess();
                    }
                }
                LogUtil.d("zppvol", "getAddress = " + mBluetoothDevice.getAddress());
                LogUtil.d("zppvol", "getBondState = " + mBluetoothDevice.getBondState());
                LogUtil.d("zppvol", "getName = " + mBluetoothDevice.getName());
                LogUtil.d("zppvol", "getType = " + mBluetoothDevice.getType());
                LogUtil.d("zppvol", "getBluetoothClass = " + mBluetoothDevice.getBluetoothClass());
            } else {
                if (mListener != null) {
                    mListener.onInitFailed();
                }
                mBluetoothDevice = null;
            }
        }
    };

    /** 蓝牙SCO广播接收器 */
    private final BroadcastReceiver mSCOHeadsetAudioState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "收到 BroadcastReceiver 广播  = " + action);
            if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                // When the extra is missing, -1 falls to the default branch and is only logged.
                int scoAudioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                switch (scoAudioState) {
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    Log.d(TAG, "BroadcastReceiver scoAudioState = SCO_AUDIO_STATE_CONNECTED");
                    // The flag is set inside the lock before notify, so a woken waiter reads the
                    // new state when it checks again.
                    synchronized (mBluetoothSync) {
                        mIsBlutoothConnected = true;
                        mBluetoothSync.notify();
                    }
                    break;
                case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                    Log.d(TAG, "BroadcastReceiver scoAudioState = SCO_AUDIO_STATE_CONNECTING");
                    break;
                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                    Log.d(TAG, "BroadcastReceiver scoAudioState = SCO_AUDIO_STATE_DISCONNECTED");
                    synchronized (mBluetoothSync) {
                        mIsBlutoothConnected = false;
                        mBluetoothSync.notify();
                    }
                    break;
                default:
                    Log.d(TAG, "BroadcastReceiver scoAudioState = " + scoAudioState);
                    break;
                }
            } else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
                int headsetState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                switch (headsetState) {
                // Headset audio-state cases, named by their log lines. A disconnect also resumes
                // playback before it wakes any waiter.
                case 12:
                    Log.d(TAG, "BroadcastReceiver headsetState = STATE_AUDIO_CONNECTED");
                    synchronized (mBluetoothSync) {
                        mIsBlutoothConnected = true;
                        mBluetoothSync.notify();
                    }
                    break;
                case 11:
                    Log.d(TAG, "BroadcastReceiver headsetState = STATE_AUDIO_CONNECTING");
                    break;
                case 10:
                    Log.d(TAG, "BroadcastReceiver headsetState = STATE_AUDIO_DISCONNECTED");
                    LogUtil.e("===========", "====================AudioController====================NotifyPlay2");
                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                    synchronized (mBluetoothSync) {
                        mIsBlutoothConnected = false;
                        mBluetoothSync.notify();
                    }
                    break;
                default:
                    Log.d(TAG, "BroadcastReceiver headsetState = " + headsetState);
                    break;
                }
            } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                int headsetConnectionState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                BluetoothDevice devices = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (headsetConnectionState) {
                case 2:
                    Log.d(TAG, "BroadcastReceiver headsetConnectionState = STATE_CONNECTED");
                    Log.e(TAG, "STATE_CONNECTED = " + devices.getName());
                    // Only a supported headset sets the BLE scan filter to its address and is
                    // reported as connected. A disconnect in case 0 is reported for any device.
                    if (BlueConnectController.getInstance().isSupportBlueHeadset(devices.getName())) {
                        //判断是否支持的设备
                        BluetoothLeController.getInstance().setScanFilter(devices.getAddress());
                        mListener.onHeadsetStateConnected();
                    } 
                    break;
                case 1:
                    Log.d(TAG, "BroadcastReceiver headsetConnectionState = STATE_CONNECTING");
                    break;
                case 3:
                    Log.d(TAG, "BroadcastReceiver headsetConnectionState = STATE_DISCONNECTING");
                    break;
                case 0:
                    Log.d(TAG, "BroadcastReceiver headsetConnectionState = STATE_DISCONNECTED");
                    mListener.onHeadsetStateDisconnected();
                    break;
                default:
                    Log.d(TAG, "BroadcastReceiver headsetConnectionState = " + headsetConnectionState);
                    break;
                }
            } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                //监听拨打电话
                Log.w(TAG, "拨打电话");
                // The same save-then-pause rule as the ringing case, applied when an outgoing call
                // starts.
                if (!VoiceController.getInstance().isSearchSuccess && 
                        !ExoCachePlayerController.getInstance().mIsToPlay) {
                    ExoCachePlayerController.getInstance().mIsToPlay = ExoCachePlayerController.getInstance().mIsPlaying;
                }
                LogUtil.e("===========", "====================AudioController====================NotifyBlueHeadsetPause2");
                ExoCachePlayerController.getInstance().notifyBlueHeadsetPause();
            } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){
                // This broadcast is only logged; call-state handling is done by
                // mTelephonyListener.
                Log.d(TAG, "电话状态广播");
            }
            Log.d(TAG, "结束 BroadcastReceiver ---END");
        }
    };

    /**
     * 初始化蓝牙SCO设备
     * 
     * @param context
     * @param adapter
     * @return 是否成功初始化
     */
    public boolean init(Context context, BluetoothAdapter adapter, AudioControlListener l) {
        // Stays false only when no adapter is given. Otherwise it ends true even if
        // getProfileProxy returned false.
        boolean ret = false;
        Log.d("blueheaset", "BlueConnectController init");
        mContext = context;
        mBluetoothAdapter = adapter;
        mListener = l;
        Log.d(TAG, "mBluetoothAdapter.getProfileProxy() ");
        // startDevice and the SCO helpers use this without checking it, so init must run before
        // them.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        if (mBluetoothAdapter == null) {
            Log.d(TAG, "mBluetoothAdapter.getProfileProxy() 1");
        } else {
            // The proxy arrives later through mBluetoothProfileServiceListener, so
            // mBluetoothDevice is still null when init returns.
            ret = mBluetoothAdapter.getProfileProxy(mContext, mBluetoothProfileServiceListener,
                    BluetoothProfile.HEADSET);
            Log.d(TAG, "mBluetoothAdapter.getProfileProxy() ret =" + ret);
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            // The receiver is registered only when an adapter exists; dispose unregisters it only
            // then.
            mContext.registerReceiver(mSCOHeadsetAudioState, filter);

            // A failure to register the call listener is logged, and init still succeeds.
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);  
            if(tm != null)  
            {  
              try  
              {  
                tm.listen(mTelephonyListener, PhoneStateListener.LISTEN_CALL_STATE );  
              }  
              catch(Exception e)  
              {  
                LogUtil.e(TAG,e.getMessage());  
              }  
            } 
            ret = true;
        }
        return ret;
    }

    /**
     * 释放蓝牙SCO设备
     */
    @SuppressLint("NewApi")
    public void dispose() {
        // Matches the condition under which init registered the receiver.
        boolean registered = mBluetoothAdapter != null;
        if (mBluetoothAdapter != null) {
            // Releases the HEADSET proxy that init obtained.
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            mBluetoothAdapter = null;
        }
        if (mContext != null) {
            if (registered) {
                mContext.unregisterReceiver(mSCOHeadsetAudioState);
            }
            mContext = null;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean startDevice() {
        // Needs init first, because it uses mAudioManager. The mode is set to in-communication
        // with the SCO flag off, any existing SCO link is stopped, and the caller is blocked for
        // three seconds before the link is reopened, so this call always takes at least that long.
        boolean ret = false;
        Log.i(TAG, "startDevice");
        LogUtil.e("zppvol", "audio_Mode 1 = " + mAudioManager.getMode() + " : " + mAudioManager.isBluetoothScoOn());
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        LogUtil.e("zppvol", "audio_Mode 2 = " + mAudioManager.getMode() + " : " + mAudioManager.isBluetoothScoOn());

        disableBluetoothSCO();
        try {
            SystemClock.sleep(3 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no recorded device, or with headset audio already connected, it succeeds without
        // opening a link.
        if (mBluetoothDevice == null || mBluetoothHeadset.isAudioConnected(mBluetoothDevice)) {
            ret = true;
        } else {
            // HSP voice recognition is tried where isSupportHSP allows it; otherwise AudioManager
            // SCO is started, and that request counts as success.
            if (isSupportHSP()) {
                ret = startHSPVoiceRecognition();
            } else {
                enableBluetoothSCO();
                ret = true;
            }

            if (ret) {
                // Marked before the wait, so the flag is set even if the link never connects.
                BlueConnectController.getInstance().mIsSco = true;
                synchronized (mBluetoothSync) {
                    // There is a single timed wait, and any notify ends it, including a
                    // disconnect. The check after the wait decides the result: if the receiver set
                    // the flag to false, or 3000 ms pass with no event, ret is false.
                    if (!mIsBlutoothConnected) {
                        Log.i(TAG, "startDevice() wait connect.");
                        try {
                            mBluetoothSync.wait(BLUETOOTH_SETUP_TIMEOUT);
                            Log.i(TAG, "startDevice() connect done.");
                        } catch (InterruptedException e) {
                            LogUtil.d(TAG, e.getMessage());
                            ret = false;
                        }
                        if (!mIsBlutoothConnected) {
                            ret = false;
                        }
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public boolean stopDevice() {
        // Always returns true. If the link was up, it waits up to 3000 ms for the disconnect event
        // but does not check the flag afterward.
        if (isSupportHSP()) {
            stopHSPVoiceRecognition();
        } else {
            disableBluetoothSCO();
        }
        synchronized (mBluetoothSync) {
            if (mIsBlutoothConnected) {
                Log.i(TAG, "stopDevice() wait disconnect.");
                try {
                    mBluetoothSync.wait(BLUETOOTH_SETUP_TIMEOUT);
                    Log.i(TAG, "stopDevice() disconnect done.");
                } catch (InterruptedException e) {
                    Log.e(TAG, "stopDevice() disconnect failed." + e);
                }
            }
        }

        return true;
    }

    private boolean isSupportHSP() {
        // Requires API level HONEYCOMB or higher and leaves out one device model by its name.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !"Nexus 7".equals(Build.MODEL);
    }

    /**
     * 有些设备只能用 enable BluetoothSCO 方式
     */
    private void enableBluetoothSCO() {
        // Without a recorded device this does nothing, and startDevice still reports success.
        if (mBluetoothDevice != null) {
            Log.i(TAG, "enableBluetoothSCO() call");
            mAudioManager.setBluetoothScoOn(true);
            mAudioManager.startBluetoothSco();
        }
    }

    /**
     * 禁用蓝牙SCO设备
     */
    private void disableBluetoothSCO() {
        if (mBluetoothDevice != null) {
            mAudioManager.stopBluetoothSco();
            Log.i(TAG, "disableBluetoothSCO() call");
        }
    }

    /**
     * 打开HSP语音识别
     */
    @SuppressLint("NewApi")
    public boolean startHSPVoiceRecognition() {
        // Retries once after stopping recognition. With no device it returns true without any
        // call.
        boolean ret = false;
        if (mBluetoothDevice != null) {
            Log.i(TAG, "startHSPVoiceRecognition() call");
            ret = mBluetoothHeadset.startVoiceRecognition(mBluetoothDevice);
            if (!ret) {
                Log.i(TAG, "startVoiceRecognition()() failed. retry");
                stopHSPVoiceRecognition();
                ret = mBluetoothHeadset.startVoiceRecognition(mBluetoothDevice);
            }
            Log.i(TAG, "startRecord() bluetooth startVoiceRecognition() ret = " + ret);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 停止HSP语音识别
     */
    public void stopHSPVoiceRecognition() {
        // Returns early when there is no device or no proxy, for example before the proxy arrives
        // or after the service disconnects.
        if (mBluetoothDevice == null || mBluetoothHeadset == null || mBluetoothDevice == null) {
            return;
        }
        Log.i(TAG, "stopHSPVoiceRecognition() call");
        mBluetoothHeadset.stopVoiceRecognition(mBluetoothDevice);
    }
    
    /**
     * Callbacks from the proxy listener and from the connection-state broadcasts.
     */
    public interface AudioControlListener {
        public void onHeadsetStateConnected();
        public void onHeadsetStateDisconnected();
        public void onInitSuccess();
        public void onInitFailed();
    }
    
    public void unRegisterReceiver() {
        // Needs a non-null mContext, so it must run before dispose. After a successful init, only
        // one of this method and dispose may unregister, because Android throws
        // IllegalArgumentException for a receiver that is not registered.
        mContext.unregisterReceiver(mSCOHeadsetAudioState);
    }
}
