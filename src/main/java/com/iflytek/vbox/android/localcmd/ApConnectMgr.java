/*
 * Sends Wi-Fi credentials to a device over UDP port 3333 and waits for its acknowledgement. start
 * opens the socket, draws a random message id and schedules a main-looper message. That message
 * sends a connectwifi command with the WifiInfo as JSON params, then reschedules itself every 2000
 * ms until stop removes it. An incoming packet carrying the same id and command is parsed again as
 * SendWifiIfoRespons, and its mSn is passed to the listener. A single shared instance is created
 * lazily by getInstance.
 */
package com.iflytek.vbox.android.localcmd;

import android.os.Handler;
import android.os.Message;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.WifiInfo;
import com.solvirio.android.ChatApplication;

import java.security.SecureRandom;

public class ApConnectMgr implements UdpSocket.IReceiveUdpListener {
    private static final int PORT = 3333;

    private ILocalCmdListener mListener;
    private UdpSocket mUdpSocket;
    private String mMsgId;
    private WifiInfo mWifiInfo;
    private String mUserId;

    private static final int MSG_SEND_WIFIINFO = 16;
    private static final int DELAY_TIME = 2000;
    private static ApConnectMgr mInstance;

    private Handler mHandler = new Handler(ChatApplication.globalContext().getMainLooper(),
            new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {

                        case MSG_SEND_WIFIINFO: {
                            String params = JsonUtil.toJson(mWifiInfo);
                            sendMsg(JsonUtil.toJson(new BaseLocalCmd(mMsgId,
                                    "connectwifi", mUserId, params)));
                            // Rescheduling here keeps the command repeating every DELAY_TIME ms; a
                            // reply does not end it, only stop or a new start does.
                            mHandler.sendEmptyMessageDelayed(MSG_SEND_WIFIINFO, DELAY_TIME);
                        }
                        default:
                            break;
                    }
                    return true;
                }
            });

    public static ApConnectMgr getInstance() {
        if (null == mInstance) {
            mInstance = new ApConnectMgr();
        }
        return mInstance;
    }

    public void start(WifiInfo info, String userid) {
        // Closes any earlier socket and removes any pending send, so only one session runs at a
        // time.
        stop();

        mUdpSocket = new UdpSocket(ChatApplication.globalContext(), PORT);
        mUdpSocket.setListener(this);
        mUdpSocket.start(true);
        mUserId = userid;
        mWifiInfo = info;
        // A decimal string of a random int from 0 to Integer.MAX_VALUE - 1; replies must echo it
        // to be accepted.
        mMsgId = "" + new SecureRandom().nextInt(Integer.MAX_VALUE);

        mHandler.removeMessages(MSG_SEND_WIFIINFO);
        // The first send happens 2000 ms after start.
        mHandler.sendEmptyMessageDelayed(MSG_SEND_WIFIINFO, DELAY_TIME);
    }

    public void stop() {
        if (mUdpSocket != null) {
            // The listener is detached first so this object stops receiving callbacks from the old
            // socket.
            mUdpSocket.setListener(null);
            mUdpSocket.stop();
        }
        mHandler.removeMessages(MSG_SEND_WIFIINFO);
    }

    public void sendMsg(String msg) {
        if (mUdpSocket != null) {
            mUdpSocket.send(msg);
        }
    }

    public void setListener(ILocalCmdListener l) {
        mListener = l;
    }

    @Override
    public void onReceiveUdpPkt(byte[] data, int size) {
        // The bytes are decoded with the platform default charset.
        String msg = new String(data, 0, size);
        if (StringUtil.isNotEmpty(msg)) {
            BaseLocalRespons respons = JsonUtil.fromJson(msg, BaseLocalRespons.class);
            // Id and command are compared case-insensitively; packets with other ids or commands
            // are ignored.
            if (respons != null && mMsgId.equalsIgnoreCase(respons.mId)
                    && "connectwifi".equalsIgnoreCase(respons.mCmd)) {
                SendWifiIfoRespons sendwifirespons = JsonUtil.fromJson(msg,
                        SendWifiIfoRespons.class);
                if (mListener != null){
                    mListener.onSendWifiSuccess(sendwifirespons.mSn);
                }
            }
        }
    }

    @Override
    public void onUdpStartFailed() {

    }

    @Override
    public void onUdpClose() {

    }

    public interface ILocalCmdListener {
        public void onSendWifiSuccess(String sn);
    }
}
