/*
 * Turns the default Bluetooth adapter on or off and reports the outcome to listeners. If the
 * adapter is already in the requested state, listeners are told at once. Otherwise enable() or
 * disable() registers a state-change broadcast receiver before asking the adapter to switch, and
 * the receiver reports the final state later. The mIsRegistered flag keeps that receiver
 * registered at most once until release(), which also drops the listener list; finalize() calls
 * release() as a fallback.
 */
package com.iflytek.vbox.android.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类封装打开关闭蓝牙操作
 */
public class BluetoothEnabler {
    /**
     * Listeners notified of each completed switch. release() sets this to null, after which the
     * notify methods and removeListener skip it.
     */
    private List<IBluetoothEnableListener> mBluetoothEnableListeners = new ArrayList<IBluetoothEnableListener>();
    private Context mContext;
    /**
     * Adapter from BluetoothAdapter.getDefaultAdapter(). When it is null, enable() and disable()
     * do nothing and return false.
     */
    private BluetoothAdapter mAdapter;
    /**
     * Guards the receiver so register and unregister each act only on a real change, never
     * registering twice or unregistering a receiver that was not registered.
     */
    private boolean mIsRegistered;

    public BluetoothEnabler(Context context) {
        mContext = context;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void finalize() throws Throwable {
        // Unregisters the receiver if the owner never called release().
        release();
        super.finalize();
    }

    /**
     * 清理相关的资源，如注销广播接收器
     */
    public void release() {
        mBluetoothEnableListeners = null;
        unregisterStateReceiver();
    }

    /**
     * 添加蓝牙开关状态的监听
     *
     * @param listener
     */
    public void addListener(IBluetoothEnableListener listener) {
        if (listener != null) {
            // Null is ignored. Adding the same listener twice means it is notified twice, because
            // the ArrayList keeps duplicates.
            mBluetoothEnableListeners.add(listener);
        }
    }

    /**
     * 移除蓝牙开关状态监听
     *
     * @param listener
     */
    public void removeListener(IBluetoothEnableListener listener) {
        if (mBluetoothEnableListeners != null && listener != null) {
            // List.remove drops only the first matching entry, so a listener added twice is still
            // notified once.
            mBluetoothEnableListeners.remove(listener);
        }
    }

    /**
     * 打开蓝牙成功，通知蓝牙状态监听相关的蓝牙打开成功事件
     */
    private void notifyBluetoothEnabled() {
        if (mBluetoothEnableListeners != null) {
            for (IBluetoothEnableListener l : mBluetoothEnableListeners) {
                l.onBluetoothEnabled();
            }
        }
    }

    /**
     * 关闭蓝牙成功，通知蓝牙状态监听相关的蓝牙关闭成功事件
     */
    private void notifyBluetoothDisable() {
        if (mBluetoothEnableListeners != null) {
            for (IBluetoothEnableListener l : mBluetoothEnableListeners) {
                l.onBluetoothDisabled();
            }
        }
    }

    /**
     * 打开蓝牙，如果本来已经打开着，那么就直接通知监听相关事件，否则就会进入异步操作，监听则在BroadcastReceiver中执行
     *
     * @return
     */
    public boolean enable() {
        boolean ret = false;
        if (mAdapter != null) {
            // Already on: listeners hear onBluetoothEnabled synchronously, and true is returned
            // without touching the adapter or the receiver.
            if (mAdapter.isEnabled()) {
                notifyBluetoothEnabled();
                ret = true;
            } else {
                // The receiver is registered before the switch is requested, so the STATE_ON
                // broadcast that follows cannot arrive unheard.
                registerStateReceiver();
                // True only means the request was accepted. Completion is reported later by
                // mStateReceiver.
                ret = mAdapter.enable();
            }
        }
        return ret;
    }

    /**
     * 关闭蓝牙，如果已经关闭，那么就直接通知监听相关事件，否则就会进入异步操作，监听则在BroadcastReceiver中执行
     *
     * @return
     */
    public boolean disable() {
        boolean ret = false;
        if (mAdapter != null) {
            if (mAdapter.isEnabled()) {
                registerStateReceiver();
                ret = mAdapter.disable();
            } else {
                notifyBluetoothDisable();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 蓝牙是否打开
     *
     * @return
     */
    public boolean isEnabled() {
        return mAdapter.isEnabled();
    }

    private synchronized void registerStateReceiver() {
        if (!mIsRegistered) {
            mIsRegistered = true;
            mContext.registerReceiver(mStateReceiver, new IntentFilter(
                    BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    private synchronized void unregisterStateReceiver() {
        if (mIsRegistered) {
            mIsRegistered = false;
            // Context.unregisterReceiver throws for a receiver that is not registered, which the
            // flag check prevents.
            mContext.unregisterReceiver(mStateReceiver);
        }
    }

    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Missing extras default to 0, which matches neither STATE_OFF nor STATE_ON, so
                // such intents notify nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);
                // Only the final STATE_OFF and STATE_ON are reported; the turning-on and
                // turning-off states are ignored. The receiver stays registered after notifying,
                // so later switches made elsewhere also reach the listeners.
                if (state == BluetoothAdapter.STATE_OFF) {
                    if (preState != state) {
                        notifyBluetoothDisable();
                    }
                } else if (state == BluetoothAdapter.STATE_ON) {
                    if (preState != state) {
                        notifyBluetoothEnabled();
                    }
                }
            }
        }
    };

    /**
     * 该接口用于蓝牙打开与关闭事件的监听
     */
    public interface IBluetoothEnableListener {
        void onBluetoothEnabled();

        void onBluetoothDisabled();
    }
}
