/*
 * Keeps one long-lived binary socket to a cloud relay server for this device and relays messages
 * between a source id and a destination id. Connection settings come first from stored preferences
 * and then from an HTTP request. Each source builds a MessageGenerator and opens a plain or SSL
 * TcpSocketClient. Bytes from the socket go to MessageParser, whose callbacks update the socket
 * and destination states and notify the ICloudRetransMessageListener. Reconnects, heartbeats, the
 * heartbeat timeout and clock correction run as messages on a private HandlerThread. setSrcIdInfo
 * and setDstIdInfo should be called before connect, because the connect packet and every
 * retransmission read those fields.
 */
package com.iflytek.vbox.embedded.cloudcommand;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.Monitor;
import com.iflytek.vbox.embedded.cloudcmd.BindSuccessCmd;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.DefaultEncryptResponseDelivery;
import com.iflytek.vbox.embedded.network.http.JsonRequestEncrypt;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.CloudConnInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.voice.imr.MD5Helper;
import com.solvirio.android.LoginNewActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudConnector implements MessageParser.IOnCloudMessageListener, TcpSocketClient.ITcpSocketClientListener
{
    private static final String TAG = "LocalConnector";

    /**
     * Handler message codes, used only by the handler built in the constructor and by
     * clearHandlerMsg.
     */
    private static final int MSG_CONNECT = 0x45;
    private static final int MSG_SEND_HEART_BEAT = 0x46;
    private static final int MSG_DISCONNECT = 0x47;
    private static final int MSG_CHECK_HEART_BEAT = 0x48;
    private static final int MSG_QUERY_CONN_STATE = 0x49;
    private static final int MSG_REQ_CLOUD_INFO = 0x50;
    private static final int MSG_TIME_ERROR = 0x51;

    /**
     * A heartbeat is sent every 10 s. If no heartbeat, retransmission or return code arrives
     * within 50 s of the last one, MSG_CHECK_HEART_BEAT drops the socket and schedules a
     * reconnect. The watchdog is armed only by the first server message, not by opening the
     * socket.
     */
    private static final int HEART_BEAT_INTERVAL = 10 * 1000;
    private static final int CHECK_HEART_BEAT_DELAY = 50 * 1000;

    /**
     * Delay before retrying after a failed socket open, a closed socket or a failed HTTP fetch of
     * connection info.
     */
    private static final int RECONNECT_DELAY = 5 * 1000;
    /**
     * The first 8 characters of this constant's MD5 string form the DES key that protects the
     * cloud key stored in preferences.
     */
    private static final String DESKEY = "%$solvirio";

    private SocketConnectListener mConnectListener;
    private boolean mIsSsl;
    private String mHost;
    private int mPort;
    private byte mSrcIdType;
    private String mSrcId;
    private byte mDstIdType;
    private String mDstId;
    private MessageGenerator mMessageGenerator;
    private MessageParser mParser;
    private TcpSocketClient mSocketClient;
    /**
     * Used both for the TCP link itself and for whether the destination id is reachable through
     * the server.
     */
    public enum ConnectState
    {
        Connecting,
        Connected,
        Disconnected
    }

    private ConnectState mSocketConnectState;
    /**
     * Changes to the destination state are reported through mListener.onDstConnetState.
     */
    private ConnectState mDstConnectState;
    /**
     * Reset on every new socket. The first return code 0 after a connect counts as registration
     * and triggers a destination query, not a message acknowledgement.
     */
    private boolean mRegSrvSucc;
    private Handler mHandler;
    private HandlerThread mThread;
    /**
     * Last non-blank random code from the server. It starts non-null so the comparison in
     * onRetransMessage never dereferences null.
     */
    private String mRandomCode = "";

    /**
     * Optional. It is told true when the socket opens and false when it closes or is disconnected.
     */
    public interface SocketConnectListener {
        void socketConntect(boolean isOrNotSocket);
    }

    /**
     * onDstConnetState is called without a null check in disconnect and onSocketClosed, so the
     * listener passed to the constructor must not be null.
     */
    public interface ICloudRetransMessageListener
    {
        void onDstConnetState(ConnectState state);

        void onRetransMessage(RetransMessage retransMessage);

        void onPushMsg(PushInfoMessage pushMsg);

        void onBindSuccess(String sn, String vboxid, ConnectState dstConnectState);

        void onRandomCode(String message);

        void onError(int returnCode);
    }

    private boolean mIsVbox;
    private ICloudRetransMessageListener mListener;

    /**
     * Starts a dedicated HandlerThread that runs until finalize quits it. Nothing connects until
     * connect() is called.
     */
    public CloudConnector(boolean isVbox, ICloudRetransMessageListener listener)
    {
        super();
        mSocketConnectState = ConnectState.Disconnected;
        mDstConnectState = ConnectState.Disconnected;
        mListener = listener;
        mParser = new MessageParser(this);
        mIsVbox = isVbox;
        mThread=new HandlerThread("CloudConnector");
        mThread.start();
        mHandler = new Handler(mThread.getLooper())
        {
            public void handleMessage(android.os.Message msg)
            {
                switch (msg.what)
                {
                    case MSG_CONNECT:
                        connectInternal();
                        break;
                    case MSG_DISCONNECT:
                        disconnect();
                        break;
                    // The heartbeat reschedules itself, so one MSG_SEND_HEART_BEAT keeps a 10 s
                    // cycle running until clearHandlerMsg removes it.
                    case MSG_SEND_HEART_BEAT:
                        sendHeartBeat();
                        mHandler.sendEmptyMessageDelayed(MSG_SEND_HEART_BEAT,
                                HEART_BEAT_INTERVAL);
                        break;
                    // disconnect unregisters this object from the client first, so onSocketClosed
                    // is called here by hand to reset state and schedule the 5 s reconnect.
                    case MSG_CHECK_HEART_BEAT:
                        disconnect();
                        onSocketClosed();
                        break;
                    case MSG_QUERY_CONN_STATE:
                        queryDstConnState();
                        break;
                    case MSG_REQ_CLOUD_INFO:
                        requestInfo();
                        break;
                    // With a server time (return code 7), the clock offset is corrected and the
                    // socket reopened. Without one (code 6), the connection info is fetched again
                    // after 100 ms. Example: time "1700000000" gives serverTime 1,700,000,000,000
                    // ms; with a local clock of 1,699,999,990,000 ms the delta is +10,000 ms.
                    case MSG_TIME_ERROR:
                        String time = (String)msg.obj;
                        if (StringUtil.isNotBlank(time)) {
                            // If no generator exists yet, a timestamp is ignored and nothing is
                            // reconnected.
                            if (mMessageGenerator != null) {
                                long serverTime = Long.parseLong(time)*1000;
                                long timeDelta = serverTime - System.currentTimeMillis();
                                mMessageGenerator.setTimeDelta(timeDelta);
                                connectInternal();
                            }
                        } else {
                            disconnect();
                            mHandler.sendEmptyMessageDelayed(MSG_REQ_CLOUD_INFO, 100);
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void addSocketConnectListener(SocketConnectListener listener) {
        mConnectListener = listener;
    }

    /**
     * Cancels pending handler work and ends the looper thread when the object is collected. It
     * does not stop the socket.
     */
    @Override
    protected void finalize() throws Throwable {
        clearHandlerMsg();
        mThread.quit();
        super.finalize();
    }

    /**
     * Connects at once from stored settings when they are complete, then asks the server. It
     * reconnects again only if the server's settings differ. HTTP failures retry every 5 s.
     */
    private void requestInfo()
    {
        // 最初先获取本地的长连接信息并尝试连接, 之后请求接口重新尝试连接
        cloudIp = ApplicationPrefsManager.getInstance().getCloudIp();
        cloudPort = ApplicationPrefsManager.getInstance().getCloudPort();
        cloudIsSsl = ApplicationPrefsManager.getInstance().getCloudIsSsl();
        // The stored key is Base64 of DES ciphertext. If decryption returns null, cloudKey keeps
        // its previous value.
        byte[] encryKey = Base64.decode(ApplicationPrefsManager.getInstance().getCloudKey(), Base64.DEFAULT);
        byte[] decryKey = DesEncrypter.desDecrypt(encryKey, MD5Helper.md5Encode(DESKEY).substring(0, 8).getBytes());
        if (decryKey != null) {
            cloudKey = new String(decryKey);
        }
        // All three values must be present, so on a first run only the HTTP path connects.
        if (StringUtil.isNotBlank(cloudIp) && StringUtil.isNotBlank(cloudPort) && StringUtil.isNotBlank(cloudKey)) {
            onCloudInfo(cloudIp, cloudPort, cloudKey, cloudIsSsl);
        }

        RequestEntity<NullParam> requestEntity = new RequestEntity<>(NullParam.Null);
        JsonRequestEncrypt jsonRequest = new JsonRequestEncrypt(
                UrlConfig.getCloudConnInfoUrl(), requestEntity,
                new DefaultEncryptResponseDelivery(
                        new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<CloudConnInfoResult>>() {
                            @Override
                            public void onResponseSuccess(ResponseEntity<CloudConnInfoResult> response) {
                                if (response != null && response.Result != null) {
                                    onCloudInfo(response.Result);
                                }
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<CloudConnInfoResult> response) {
                                // Retries the whole fetch, including the stored-settings connect,
                                // after 5 s.
                                mHandler.sendEmptyMessageDelayed(MSG_REQ_CLOUD_INFO, RECONNECT_DELAY);
                                LogUtil.v("YANGYANG3", "获取云端地址失败");
                            }

                            @Override
                            public void onGatewayError(String gatewayUrl) {

                            }
                        }), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mHandler.sendEmptyMessageDelayed(MSG_REQ_CLOUD_INFO, RECONNECT_DELAY);
                        LogUtil.v("YANGYANG3", "获取云端地址失败222");
                    }
                }, CloudConnInfoResult.getTypeToken());
        RequestController.postRequest(jsonRequest);
    }

    /**
     * The settings last read from preferences. The server response is compared with them to avoid
     * a needless reconnect.
     */
    private String cloudIp;
    private String cloudPort;
    private boolean cloudIsSsl;
    private String cloudKey;
    /**
     * Long.decode accepts decimal or 0x-prefixed text. The value is subtracted from local
     * milliseconds, so TimeStamp is treated as milliseconds here.
     */
    private void onCloudInfo(CloudConnInfoResult cloudConnInfoResult)
    {
        long timeStamp = Long.decode(cloudConnInfoResult.TimeStamp);
        long timeDelta = timeStamp - System.currentTimeMillis();
        // The delivered key is encrypted with a key built from this same ip, port and timestamp;
        // see DecryptHelper. It is empty if decryption fails.
        String key = DecryptHelper.DecryptKey(cloudConnInfoResult.Key, cloudConnInfoResult.Ip,
                cloudConnInfoResult.Port, cloudConnInfoResult.TimeStamp);
        // When ip, port, key and SSL flag all match the stored values, nothing is saved or
        // reopened, and the connection started from preferences stays in use.
        if (cloudConnInfoResult.Ip.equals(cloudIp)
                && cloudConnInfoResult.getNeedConnectPort().equals(cloudPort)
                && key.equals(cloudKey)
                && cloudConnInfoResult.isSsl() == cloudIsSsl) {

        } else {
            // The new settings are saved first, so the next start can connect before the HTTP
            // reply arrives.
            ApplicationPrefsManager.getInstance().saveCloudIp(cloudConnInfoResult.Ip);
            byte[] encryKey = DesEncrypter.desEncrypt(key.getBytes(),
                    MD5Helper.md5Encode(DESKEY).substring(0, 8).getBytes());
            ApplicationPrefsManager.getInstance().saveCloudKey(new String(Base64.encode(encryKey, Base64.DEFAULT)));
            ApplicationPrefsManager.getInstance().saveCloudPort(cloudConnInfoResult.getNeedConnectPort());
            ApplicationPrefsManager.getInstance().saveCloudIsSsl(cloudConnInfoResult.isSsl());
            mHost = cloudConnInfoResult.Ip;
            mPort = Integer.parseInt(cloudConnInfoResult.getNeedConnectPort());
            mIsSsl = cloudConnInfoResult.isSsl();
            int deviceType = mIsVbox ? 0x0b : 0x15;
            // The new generator replaces the old one, so every later packet uses the new key and
            // time delta.
            mMessageGenerator = new MessageGenerator(key, 0x0c, deviceType, timeDelta);
            connectInternal();
        }
    }

    /**
     * The stored-settings path starts with a zero time delta. A later time-error return code
     * corrects it through MSG_TIME_ERROR. A non-numeric port throws NumberFormatException, because
     * isNotBlank only checks for text.
     */
    private void onCloudInfo(String ip, String port, String key, boolean isSsl)
    {
        mHost = ip;
        mPort = Integer.parseInt(port);
        mIsSsl = isSsl;
        int deviceType = mIsVbox ? 0x0b : 0x15;
        mMessageGenerator = new MessageGenerator(key, 0x0c, deviceType, 0L);
        connectInternal();
    }

    public ConnectState getSocketConnectState()
    {
        return mSocketConnectState;
    }

    public ConnectState getDstConnectState()
    {
        return mDstConnectState;
    }

    /**
     * The type is narrowed to a byte, so values above 255 wrap; for example 257 becomes 1.
     */
    public void setSrcIdInfo(int type, String id)
    {
        mSrcId = id;
        mSrcIdType = (byte) type;
    }

    public void setDstIdInfo(int type, String id)
    {
        mDstId = id;
        mDstIdType = (byte) type;
    }

    /**
     * Runs requestInfo on the caller's thread, not through the handler.
     */
    public void connect()
    {
        requestInfo();
    }

    /**
     * Needs mHost, mPort and mMessageGenerator from onCloudInfo. The old client is unregistered
     * before it is stopped, so its callbacks no longer reach this object. mRegSrvSucc is cleared
     * so the first code 0 on the new socket is read as registration. It returns true in every
     * case.
     */
    private boolean connectInternal()
    {
        if (mSocketClient != null)
        {
            mSocketClient.removeListener(this);
            mSocketClient.stop();
        }
        if (mIsSsl) {
            mSocketClient = new SslTcpSocketClient(mHost, mPort, TcpSocketClient.ReadMode.Binary);
        } else {
            mSocketClient = new TcpSocketClient(mHost, mPort, TcpSocketClient.ReadMode.Binary);
        }
        mSocketClient.addListener(this);

        mSocketConnectState = ConnectState.Connecting;
        mSocketClient.start();
        mRegSrvSucc = false;
        return true;
    }

    /**
     * Removes every pending handler message, including heartbeats and scheduled reconnects, and
     * unregisters from the client. Nothing reconnects until connect() or a handler path such as
     * the heartbeat timeout runs. Listeners are notified only when a client exists.
     */
    public boolean disconnect()
    {
        LogUtil.d(TAG, "disconnect");
        clearHandlerMsg();
        if (mSocketClient != null)
        {
            mSocketClient.removeListener(this);
            mSocketConnectState = ConnectState.Disconnected;
            if (mConnectListener != null) {
                mConnectListener.socketConntect(false);
            }
            mDstConnectState = ConnectState.Disconnected;
            mListener.onDstConnetState(mDstConnectState);
            mRegSrvSucc = false;
            mSocketClient.stop();
        }
        return true;
    }

    /**
     * Unlike disconnect, this keeps the listener registered and leaves handler messages and both
     * states unchanged.
     */
    public void stopSocket() {
        if (mSocketClient != null) {
            mSocketClient.stop();
        }
    }

    private void clearHandlerMsg() {
        mHandler.removeMessages(MSG_CONNECT);
        mHandler.removeMessages(MSG_DISCONNECT);
        mHandler.removeMessages(MSG_TIME_ERROR);
        mHandler.removeMessages(MSG_SEND_HEART_BEAT);
        mHandler.removeMessages(MSG_CHECK_HEART_BEAT);
        mHandler.removeMessages(MSG_QUERY_CONN_STATE);
        mHandler.removeMessages(MSG_REQ_CLOUD_INFO);
    }

    /**
     * Returns false when there is no client, no write stream, or the write throws. Failures are
     * only printed, and the 50 s watchdog handles a dead link.
     */
    private boolean sendHeartBeat()
    {
        boolean ret = false;
        if (mSocketClient != null)
        {
            try
            {
                OutputStream os = mSocketClient.getWriteStream();
                if (os != null)
                {
                    mMessageGenerator.writeHeartBeat(os);
                    ret = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Skipped without a destination id. The answer arrives in onQueryConnState.
     */
    public boolean queryDstConnState()
    {
        boolean ret = false;
        if (mSocketClient != null && StringUtil.isNotEmpty(mDstId))
        {
            try
            {
                OutputStream os = mSocketClient.getWriteStream();
                if (os != null)
                {
                    mMessageGenerator.writeQueryConnState(os, mDstIdType, mDstId);
                    ret = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * The answer arrives in onQueryRandomCode.
     */
    public boolean queryRandomCode()
    {
        boolean ret = false;
        if (mSocketClient != null)
        {
            try
            {
                OutputStream os = mSocketClient.getWriteStream();
                if (os != null)
                {
                    mMessageGenerator.writeQueryRandomCode(os);
                    ret = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * data must not be null, because its length is read before the try. A missing client or
     * generator causes a NullPointerException inside the try, which is caught, so the method
     * returns false.
     */
    public boolean retransZip(byte[] data, int msgCode)
    {
        LogUtil.v("lucheng", "压缩前size:" + data.length);
        boolean ret = false;
        try
        {
            OutputStream os = mSocketClient.getWriteStream();
            if (os != null)
            {
                mMessageGenerator.retransZipMsg(os, mSrcIdType, mSrcId, mDstIdType, mDstId, data, msgCode);
                ret = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * msgCode is passed to the generator unchanged. The short overloads pass the payload length as
     * msgCode.
     */
    public boolean retrans(byte[] data, int msgCode)
    {
        LogUtil.v("lucheng", "未压缩size:" + data.length);
        boolean ret = false;
        try
        {
            OutputStream os = mSocketClient.getWriteStream();
            if (os != null)
            {
                mMessageGenerator.retrans(os, mSrcIdType, mSrcId, mDstIdType, mDstId, data, msgCode);
                ret = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * For example, a 12-byte payload is sent with msgCode 12.
     */
    public boolean retrans(byte[] data)
    {
        return retrans(data, data.length);
    }

    public boolean retransZip(byte[] data)
    {
        return retransZip(data, data.length);
    }

    /**
     * Returns false if UTF-8 encoding or the send fails.
     */
    public boolean retrans(String msg)
    {
        boolean ret = false;
        try
        {
            byte[] bytes = msg.getBytes("UTF-8");
            ret = retrans(bytes);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean retransZip(String msg) {
        boolean ret = false;
        try {
            byte[] bytes = msg.getBytes("UTF-8");
            ret = retransZip(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Schedules MSG_CONNECT after 5 s. It rebuilds the client with the same host, port and
     * generator.
     */
    @Override
    public void onSocketOpenFailed(Exception e)
    {
        Monitor.getInstance().addEvent(Monitor.EVENT_SOCKET, "-1",
                "连接长连接失败, onSocketOpenFailed:" + e.toString());
        mHandler.sendEmptyMessageDelayed(MSG_CONNECT, RECONNECT_DELAY);
    }

    /**
     * Sends the connect packet that identifies the source, then starts the heartbeat cycle. If the
     * write stream is null, the method returns before any heartbeat is scheduled.
     */
    @Override
    public void onSocketOpened()
    {
        mSocketConnectState = ConnectState.Connected;
        if (mConnectListener != null) {
            mConnectListener.socketConntect(true);
        }
        try
        {
            OutputStream os = mSocketClient.getWriteStream();
            if (os == null)
            {
                return;
            }
            mMessageGenerator.writeConnect(os, mSrcIdType, mSrcId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Removing first keeps a reopened socket from running two heartbeat cycles at once.
        mHandler.removeMessages(MSG_SEND_HEART_BEAT);
        mHandler.sendEmptyMessageDelayed(MSG_SEND_HEART_BEAT, HEART_BEAT_INTERVAL);
    }

    /**
     * Ignored, because clients are created in Binary read mode.
     */
    @Override
    public void onSocketMsg(String line)
    {
    }

    /**
     * The parser calls back into the listener methods below.
     */
    @Override
    public void onSocketMsg(byte[] data, int offset, int length)
    {
        mParser.handleBinaryMsg(data, offset, length);
    }

    /**
     * Resets both states, notifies both listeners and schedules a reconnect after 5 s.
     */
    @Override
    public void onSocketClosed()
    {
        mSocketConnectState = ConnectState.Disconnected;
        if (mConnectListener != null) {
            mConnectListener.socketConntect(false);
        }
        mDstConnectState = ConnectState.Disconnected;
        LogUtil.v(TAG, "onSocketClosed");
        mListener.onDstConnetState(mDstConnectState);
        mRegSrvSucc = false;
        mHandler.sendEmptyMessageDelayed(MSG_CONNECT, RECONNECT_DELAY);
    }

    /**
     * Restarts the 50 s watchdog. The argument is unused, so other handlers call this with null to
     * count their message as proof the link is alive.
     */
    @Override
    public void onHeartBeat(HeartBeatMessage msg)
    {
        mHandler.removeMessages(MSG_CHECK_HEART_BEAT);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_HEART_BEAT, CHECK_HEART_BEAT_DELAY);
    }

    /**
     * A message from the current destination marks it online and is forwarded. Any other message
     * is checked for a bindsuccess JSON command.
     */
    @Override
    public void onRetransMessage(RetransMessage msg)
    {
        if (msg != null && msg.getMsgAsString().contains("bindsuccess")) {
            LoginNewActivity.logger.d("srcid = " + msg.getSrcId() + "  desid = " + msg.getDstId() + "  mDstId  = " + mDstId + " msg:" + msg.getMsgAsString());
        }
        if (StringUtil.isNotEmpty(mDstId) && mDstId.equals(msg.getSrcId()) && msg.getSrcIdType() == mDstIdType)
        {
            LogUtil.v(TAG, "onRetransMessage --1-- " + msg.getMsgAsString());
            mDstConnectState = ConnectState.Connected;
            mListener.onDstConnetState(mDstConnectState);
            onHeartBeat(null);
            mListener.onRetransMessage(msg);
        }
        else
        {
            onHeartBeat(null);
            if (msg != null) {
                String message = msg.getMsgAsString();
                try {
                    JSONObject object = new JSONObject(message);
                    String cmd = object.getString("cmd");
                    if (cmd.equalsIgnoreCase("bindsuccess")) {
                        LogUtil.v(TAG, "onRetransMessage --2-- " + msg.getMsgAsString());
                        BindSuccessCmd bindSuccessCmd = JsonUtil.fromJson(message, BindSuccessCmd.class);
                        // A bind is accepted when its user id matches the source id or the last
                        // random code, and CloudCmdManager's new-box flag is set.
                        if (bindSuccessCmd != null && StringUtil.isNotBlank(mSrcId)
                                && (mSrcId.equalsIgnoreCase(bindSuccessCmd.mUserId) //老盒子
                                || mRandomCode.equalsIgnoreCase(bindSuccessCmd.mUserId))
                                && CloudCmdManager.getInstance().mIsAddNewVbox) { // 新盒子
                            mDstConnectState = ConnectState.Connected;
                            mListener.onBindSuccess(bindSuccessCmd.mSn, bindSuccessCmd.mVboxid, mDstConnectState);
                            mListener.onDstConnetState(mDstConnectState);
                            // The destination switches to the vboxid, or to the sn when the vboxid
                            // is blank, with type 1. Later traffic from that device then takes the
                            // first branch.
                            if (StringUtil.isBlank(bindSuccessCmd.mVboxid)) {
                                setDstIdInfo(1, bindSuccessCmd.mSn);
                            } else {
                                setDstIdInfo(1, bindSuccessCmd.mVboxid);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every return code also restarts the watchdog. Codes 6 and 7 go to MSG_TIME_ERROR. The first
     * 0 after a connect registers and queries the destination. Codes 1 and 4 mark the destination
     * offline. A later 0 whose sequence equals the last retransmission's sequence marks it online.
     * Every code except 6, 7 and the registration 0 reaches onError.
     */
    @Override
    public void onReturnCode(ReturnCodeMessage msg)
    {
        onHeartBeat(null);
        int code = msg.getReturnCode();
        LogUtil.e("lucheng", "返回码：" + msg.getReturnCode());
        if (code == 6) {
            mHandler.sendEmptyMessage(MSG_TIME_ERROR);
        } else if (code == 7) {
            // The handler casts obj to String, so getTimeDelta must supply the server time as
            // text.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_TIME_ERROR, msg.getTimeDelta()));
        } else {
            if (code == 2 || code == 10) {
                CloudCmdManager.mLogger.d("return code : " + code);
            }

            if (!mRegSrvSucc && code == 0)
            {
                mRegSrvSucc = true;
                mHandler.sendEmptyMessage(MSG_QUERY_CONN_STATE);
            }
            else
            {
                if (code == 1 ||
                        code == 4)
                {
                    LogUtil.e(TAG, "mDstConnectState");
                    mDstConnectState = ConnectState.Disconnected;
                    mListener.onDstConnetState(mDstConnectState);
                }

                // 消息确认
                if (msg.getSequence() == mMessageGenerator.getLastRetransSeq() && code == 0)
                {
                    mDstConnectState = ConnectState.Connected;
                    mListener.onDstConnetState(mDstConnectState);
                }
                mListener.onError(code);
            }
            Monitor.getInstance().addEvent(Monitor.EVENT_SOCKET, "" + code,
                    "长连接返回, onReturnCode:" + code);
        }
    }

    /**
     * Ignored unless both id and type match the current destination.
     */
    @Override
    public void onClientDisconnect(ClientDisconnectMessage msg)
    {
        if (mDstId == null || !mDstId.equals(msg.getId()) || msg.getIdType() != mDstIdType)
        {
            return;
        }
        mDstConnectState = ConnectState.Disconnected;
        LogUtil.d(TAG, "onClientDisconnect");
        mListener.onDstConnetState(mDstConnectState);
    }

    /**
     * Ignored unless both id and type match the current destination.
     */
    @Override
    public void onClientConnected(ClientConnectedMessage msg)
    {
        if (mDstId == null || !mDstId.equals(msg.getId()) || msg.getIdType() != mDstIdType)
        {
            return;
        }
        mDstConnectState = ConnectState.Connected;
        mListener.onDstConnetState(mDstConnectState);
    }

    /**
     * The server's answer to queryDstConnState. It applies only when it concerns the current
     * destination.
     */
    @Override
    public void onQueryConnState(QueryConnStateMessage msg)
    {
        String id = msg.getId();
        if (msg.getIdType() != mDstIdType || !id.equals(mDstId))
        {
            return;
        }
        mDstConnectState = msg.isOnline() ? ConnectState.Connected : ConnectState.Disconnected;
        LogUtil.d(TAG, "onQueryConnState");
        mListener.onDstConnetState(mDstConnectState);
    }

    /**
     * disconnect clears all handler messages and unregisters this object, so a server-initiated
     * disconnect schedules no reconnect.
     */
    @Override
    public void onInitiativeDisconnect(InitiativeDisconnectMessage msg)
    {
        disconnect();
    }
    /**
     * Only writes the disconnect packet for the source. It neither stops the socket nor changes
     * either state.
     */
    public void cloudDisconnect()
    {
        if (mMessageGenerator != null && mSocketClient != null) {
            try {
                mMessageGenerator.writeDisconnect(mSocketClient.getWriteStream(), mSrcIdType, mSrcId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A blank reply keeps the previous code, and the listener is still notified with it.
     */
    @Override
    public void onQueryRandomCode(QueryRandomCodeMessage msg)
    {
        if (StringUtil.isNotBlank(msg.getmRandomString())) {
            mRandomCode = msg.getmRandomString();
        }
        LogUtil.v("ftshen", "onQueryRandomCode : " + mRandomCode);
        if (mListener != null) {
            mListener.onRandomCode(mRandomCode);
        }
    }

    @Override
    public void onPushInfoMsg(PushInfoMessage msg) {
        if (mListener != null) {
            mListener.onPushMsg(msg);
        }
    }
}
