/*
 * Reacts to the BLE controller's broadcasts. On connect it saves the device, initialises the Opus
 * decoder, stops scanning, sends an ack and asks for a larger MTU one second later. On disconnect
 * it may reconnect, and on service discovery it turns on notifications. Incoming frames are
 * matched by the hex text of their leading bytes. Control frames go to the event manager, to
 * playback, or to starting the recognizer. Any other frame is decoded from Opus to PCM and fed to
 * one of two recognizers. The decoder and handler belong to this receiver instance, so they only
 * work together if the same instance gets every action.
 */
package com.solvirio.utils.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.aiui.AiuiController;
import com.iflytek.vbox.android.ble.ByteUtils;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.controller.VoiceController;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.voice.msc.MscVoiceSearchController;
import com.solvirio.utils.Opus;
import com.solvirio.utils.ble.event.BleEventManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/***
 * 
 * 蓝牙广播接收
 *
 */

public class BluetoothLeReceiver extends BroadcastReceiver {

    /**
     * This decoder is initialised with 16000 and 1 on each connect, and it decodes every frame
     * that matches no control pattern.
     */
    private Opus opus = new Opus();
    private List<String> tipList = new ArrayList<>();

    /**
     * The handler is bound to the Looper of the thread that builds the receiver, so delayed work
     * runs on that thread.
     */
    private Handler handler = new Handler();
    private boolean dataReceived = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.solvirio.ble.ACTION_GATT_CONNECTED".equals(action)) {
            LogUtil.e("===============", "=============ble设备连接成功===============");


            LogUtil.e("encry",
                    "=========================BluetoothLeReceiver========================truetrue");


            BluetoothLeController.getInstance().saveLastConnectedDevice();
            opus.init(16000, 1);
            BluetoothLeController.getInstance().scanLeDevice(false);

            BluetoothLeController.getInstance().sendAck();

            // The MTU request of 128 is not sent with the ack but one second later, through the
            // handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothLeController.getInstance().requestMtu(128);
                }
            }, 1000);


        } else if ("com.solvirio.ble.ACTION_GATT_DISCONNECTED".equals(action)) {
            LogUtil.e("===============", "=======BluethhthLeReceiver======ble设备断开连接===============");

            // The listener hears about every disconnect, before the reconnect decision below.
            if (BluetoothLeController.getInstance().listener != null) {
                BluetoothLeController.getInstance().listener.onDisconnected();
            }
            // Reconnection happens only while a classic headset is linked, selected and known.
            // Otherwise the GATT link is left as it is.
            if (BlueConnectController.getInstance().mIsLinkBlueHeadset &&
                    BlueConnectController.getInstance().mIsSelectBlueHeadset &&
                    BlueConnectController.getInstance().getConnBluetoothDevice() != null) {

                // The scan filter is set to the headset's address before any scan below starts, so
                // a new scan is narrowed to that address.
                BluetoothLeController.getInstance().setScanFilter(BlueConnectController.getInstance().getConnBluetoothDevice().getAddress());

                BluetoothLeController.getInstance().disconnect();
                BluetoothLeController.getInstance().close();
                BluetoothLeController.getInstance().connected = false;

                // If no address was remembered, the code falls back to scanning. Otherwise it
                // connects straight to the last device.
                if (StringUtil.isBlank(BluetoothLeController.getInstance().lastDeviceAddress)) {
                    BluetoothLeController.getInstance().scanLeDevice(true);
                } else {
                    BluetoothLeController.getInstance().connectDevice(BluetoothLeController.getInstance().lastDeviceAddress);
                }
            }
        } else if ("com.solvirio.ble.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            enableCharacteristics(BluetoothLeController.getInstance().getServices());
        } else if ("com.solvirio.ble.ACTION_DATA_AVAILABLE".equals(action)) {

            final byte[] data = intent.getByteArrayExtra("com.solvirio.ble.EXTRA_DATA");
            System.out.println(ByteUtils.bytesToHexStr(data) + "-------------=-");
            // The checks run in this order and the first match wins. Each check turns the frame
            // into hex text again, and a frame that matches none of them is treated as audio in
            // the last branch.
            if (ByteUtils.bytesToHexStr(data).startsWith("0E F1 00 00 43 08 18 00") ||
                    ByteUtils.bytesToHexStr(data).startsWith("0E F1 00 00 41 08")) {
                dataReceived = true;
                BleEventManager.getInstance().handleData(data);

            } else if (ByteUtils.bytesToHexStr(data).startsWith("0E F1 00 00 43 05")) {
                BleEventManager.getInstance().handleData(data);

            } else if (ByteUtils.bytesToHexStr(data).startsWith("0E F1 00 00 41 02 10 00 ")) {
                // This runs only when mIsPhoneX is false. A heartbeat is sent, one tip is spoken,
                // and after the tip notifyBlueHeadsetPlay runs.
                if (!BlueConnectController.getInstance().mIsPhoneX) {
                    BluetoothLeController.getInstance().sendHeartbeat();
                    tipList.clear();
                    tipList.add("我没有听清");
                    VoiceController.getInstance().startTaskList(tipList, new Runnable() {
                        @Override
                        public void run() {
                            ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                        }
                    }, VoiceController.VoiceType.TIP);
                }
            } else if (ByteUtils.bytesToHexStr(data).startsWith("0E F1 00 00 41 01 10 00 00 00")) { // 暂停
                // mIsToPlay is only overwritten while it is false. A repeated pause after playback
                // has stopped therefore keeps an earlier true value instead of clearing it.
                if (!ExoCachePlayerController.getInstance().mIsToPlay) {
                    LogUtil.e("============", "====================BluetoothLeReceiver====================NotifyBlueHeadsetPause2===" + ExoCachePlayerController.getInstance().mIsPlaying);
                    ExoCachePlayerController.getInstance().mIsToPlay = ExoCachePlayerController.getInstance().mIsPlaying;
                }
                LogUtil.e("============", "====================BluetoothLeReceiver====================NotifyBlueHeadsetPause===" + ExoCachePlayerController.getInstance().mIsToPlay);
                ExoCachePlayerController.getInstance().notifyBlueHeadsetPause();

                BluetoothLeController.getInstance().sendModeRequest();
                MscVoiceSearchController.getInstance().startRecognizer();

            } else if (ByteUtils.bytesToHexStr(data).equals("0E F1 00 00 43 01 10 00 00 00 00 00 00 00 00 00")) {
                BluetoothLeController.getInstance().sendModeRequest();
                MscVoiceSearchController.getInstance().startRecognizer();
            } else {
                //解码成pcm
                try {
                    // A frame needs at least 123 bytes because 120 bytes are copied from offset 3
                    // (3 + 120 = 123). Shorter frames are logged and dropped.
                    if (data.length >= 123) {
                        byte[] b = copyRange(data, 3, 120);
                        byte[] pcm = opus.decode(b);

                        VoiceController.getInstance().isSearchSuccess = true;
                        // The decoded PCM goes to the MSC recognizer unless mIsPhoneX is set, in
                        // which case AIUI receives it.
                        if (!BlueConnectController.getInstance().mIsPhoneX){
                            MscVoiceSearchController.getInstance().onReadBufferByte(pcm, pcm.length);
                        }else {
                            AiuiController.getInstance().onReadBufferByte(pcm, pcm.length);
                        }
                    } else {
                        LogUtil.e("==========", "===================长度不够非录音数据！");
                    }
                } catch (Exception e) {
                    // Any exception from decoding or feeding is printed and that frame is lost,
                    // but the receiver keeps handling later broadcasts.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a new array of length bytes taken from index onward. It throws if a holds fewer than
     * index + length bytes, which the caller's length check rules out.
     */
    private byte[] copyRange(byte[] a, int index, int length) {
        byte[] b = new byte[length];
        System.arraycopy(a, index, b, 0, length);
        return b;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void enableCharacteristics(List<BluetoothGattService> services) {
        // A null list from the controller skips the step.
        if (services == null) {
            return;
        }
        for (BluetoothGattService service : services) {
            // The service is matched by a substring of its UUID text. Notifications are then
            // enabled on both the fba1 and the fba2 characteristic of that service.
            if (service.getUuid().toString().contains("0000fafa-0000-1000-8000-00805f9b34fb")) {
                BluetoothGattCharacteristic readCharacteristic = service.getCharacteristic(UUID.fromString("0000fba1-0000-1000-8000-00805f9b34fb"));
                BluetoothGattCharacteristic writeCharacteristic = service.getCharacteristic(UUID.fromString("0000fba2-0000-1000-8000-00805f9b34fb"));
                BluetoothLeController.getInstance().setNotification(readCharacteristic, true);
                BluetoothLeController.getInstance().setNotification(writeCharacteristic, true);
            }
        }
    }

}
