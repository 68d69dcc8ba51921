/*
 * Listens for UDP broadcasts on port 2345 and turns broadcast and bind packets into entities,
 * decrypting their vid/uid fields before handing them to the listener. Separately, it keeps one
 * plain or SSL TCP connection to a chosen host. Connect, stop and disconnect all run as Runnables
 * posted to the supplied Handler, and they share the host, port, socket client and state fields.
 * Once the socket opens, a heartbeat is written every 5 s, and a 10 s watchdog drops the link
 * unless a heartbeat or retransmitted message resets it; closes and open failures retry after 5 s.
 */
package com.iflytek.vbox.embedded.local;

import android.os.Handler;
import android.util.Base64;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.localcmd.UdpSocket;
import com.iflytek.vbox.android.localcmd.UdpSocket.IReceiveUdpListener;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.cloudcommand.ClientConnectedMessage;
import com.iflytek.vbox.embedded.cloudcommand.ClientDisconnectMessage;
import com.iflytek.vbox.embedded.cloudcommand.CloudConnector.ConnectState;
import com.iflytek.vbox.embedded.cloudcommand.DesEncrypter;
import com.iflytek.vbox.embedded.cloudcommand.HeartBeatMessage;
import com.iflytek.vbox.embedded.cloudcommand.InitiativeDisconnectMessage;
import com.iflytek.vbox.embedded.cloudcommand.MessageGenerator;
import com.iflytek.vbox.embedded.cloudcommand.MessageParser;
import com.iflytek.vbox.embedded.cloudcommand.MessageParser.IOnCloudMessageListener;
import com.iflytek.vbox.embedded.cloudcommand.PushInfoMessage;
import com.iflytek.vbox.embedded.cloudcommand.QueryConnStateMessage;
import com.iflytek.vbox.embedded.cloudcommand.QueryRandomCodeMessage;
import com.iflytek.vbox.embedded.cloudcommand.RetransMessage;
import com.iflytek.vbox.embedded.cloudcommand.ReturnCodeMessage;
import com.iflytek.vbox.embedded.cloudcommand.SslTcpSocketClient;
import com.iflytek.vbox.embedded.cloudcommand.TcpSocketClient;
import com.iflytek.vbox.embedded.cloudcommand.TcpSocketClient.ITcpSocketClientListener;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.voice.imr.MD5Helper;
import com.solvirio.android.ChatApplication;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalConnector implements IReceiveUdpListener,
		IOnCloudMessageListener, ITcpSocketClientListener {

	/**
	 * Delay in milliseconds before retrying after an open failure or a socket close.
	 */
	private static final int RECONNECT_DELAY = 5 * 1000;
	private String mHost;
	private int mPort;
	private boolean mIsSsl;

	/**
	 * Goes Disconnected to Connecting in the connect runnable, to Connected in onSocketOpened, and
	 * back to Disconnected on close, stop or disconnect; every change is reported through
	 * onDstConnetState.
	 */
	private ConnectState mSocketConnectState = ConnectState.Disconnected;

	private ILocalRetransMessageListener mLocalListener;

	public interface ILocalRetransMessageListener {

		/**
		 * UdpBroadcastEntity: 包含chill主动广播的host,port,bssid,ssid
		 * 
		 * @param entity
		 */
		void onUdpMessage(UdpBroadcastEntity entity);

		/**
		 * UdpBindSuccessEntity chill主动广播自己的绑定消息
		 * 
		 * @param entity
		 */
		void onBindSuccess(UdpBindSuccessEntity entity);

		/**
		 * retrans : 像服务器转发的消息
		 * 
		 * @param message
		 */
		void onRetransMessage(RetransMessage message);

		/**
		 * Called with each new socket state, including Connecting when an attempt starts, even
		 * though that attempt may still fail and be retried.
		 */
		void onDstConnetState(ConnectState state);
	}

	private TcpSocketClient mTcpSocketClient;
	private UdpSocket mUdpSocket;
	private static final int UDP_BROCAST_PORT = 2345;
	public static final String UDP_MSG_TYPE_BROADCAST = "broadcast";
	public static final String UDP_MSG_TYPE_BIND = "bindsuccess";
	private static final String TAG = "LocalConnector";

	private Handler mHandler;

	private MessageParser mParser;

	/**
	 * The parser reports decoded frames back to this object, and the generator is built with fixed
	 * uid, did and sid values plus the creation time. The handler must be non-null, because
	 * connect, stop, disconnect and every timer post to it.
	 */
	public LocalConnector(Handler handler, ILocalRetransMessageListener listener) {
		mLocalListener = listener;
		mParser = new MessageParser(this);
		String uid = "test10";
		int did = 12;
		int sid = 21;
		long orignTimestamp = System.currentTimeMillis();
		mMessageGenerator = new MessageGenerator(uid, did, sid, orignTimestamp);
		mHandler = handler;
	}

	/**
	 * A repeated call releases the previous UDP socket and detaches it first, so the old socket no
	 * longer delivers packets to this object.
	 */
	public void startListen() {
		if (mUdpSocket != null) {
			mUdpSocket.setListener(null);
			mUdpSocket.release();
			mUdpSocket = null;
		}

		// 开启监听端口
		mUdpSocket = new UdpSocket(ChatApplication.globalContext(),
				UDP_BROCAST_PORT);
		mUdpSocket.setListener(this);
		mUdpSocket.start(true);

	}

	/**
	 * Cancels a pending connect and queues a full teardown of both the UDP and TCP sides; because
	 * the teardown is posted, fields change only when the handler runs it.
	 */
	public void stop() {
		mHandler.removeCallbacks(mConnectRunnable);
		mHandler.post(mStopConnectRunnable);
	}

	/**
	 * Same as stop but leaves the UDP socket listening.
	 */
	public void disConnectTcpSocket() {
		mHandler.removeCallbacks(mConnectRunnable);
		mHandler.post(mDisConnectRunnable);
	}

	private Runnable mConnectRunnable = new Runnable() {

		@Override
		public void run() {
			// An empty host, left behind by stop or disconnect, turns a still-queued retry into a
			// no-op.
			if (!StringUtil.isEmpty(mHost)) {
				// Old timers are cancelled and the old client detached before a new one is built,
				// so it cannot send heartbeats or deliver callbacks into the new session.
				mHandler.removeCallbacks(mHeartBeatSendRunnable);
				mHandler.removeCallbacks(mCheckHeartBeatRunnable);
				if (mTcpSocketClient != null) {
					mTcpSocketClient.clearListener();
					mTcpSocketClient.stop();
					mTcpSocketClient = null;
				}
				if (mIsSsl) {
					mTcpSocketClient = new SslTcpSocketClient(mHost, mPort,
							TcpSocketClient.ReadMode.Binary);
				} else {
					mTcpSocketClient = new TcpSocketClient(mHost, mPort,
							TcpSocketClient.ReadMode.Binary);
				}
				mTcpSocketClient.addListener(LocalConnector.this);
				mTcpSocketClient.start();
				// State stays Connecting through failed opens until onSocketOpened or
				// onSocketClosed changes it.
				mSocketConnectState = ConnectState.Connecting;
				if (mLocalListener != null) {
					mLocalListener.onDstConnetState(mSocketConnectState);
				}
			}
		}
	};

	private Runnable mStopConnectRunnable = new Runnable() {

		@Override
		public void run() {
			// 释放udp响应
			if (mUdpSocket != null) {
				mUdpSocket.setListener(null);
				mUdpSocket.release();
				mUdpSocket = null;
			}
			mHandler.removeCallbacks(mHeartBeatSendRunnable);
			mHandler.removeCallbacks(mCheckHeartBeatRunnable);
			if (mTcpSocketClient != null) {
				mTcpSocketClient.clearListener();
				mTcpSocketClient.stop();
				mTcpSocketClient = null;
			}
			// Clearing the host makes a later connect() to the same address count as new, and
			// makes any queued connect runnable skip.
			mHost = "";
			mPort = 0;
			mSocketConnectState = ConnectState.Disconnected;
			if (mLocalListener != null) {
				mLocalListener.onDstConnetState(mSocketConnectState);
			}
		}
	};

	private Runnable mDisConnectRunnable = new Runnable() {

		@Override
		public void run() {
			mHandler.removeCallbacks(mHeartBeatSendRunnable);
			mHandler.removeCallbacks(mCheckHeartBeatRunnable);
			if (mTcpSocketClient != null) {
				mTcpSocketClient.clearListener();
				mTcpSocketClient.stop();
				mTcpSocketClient = null;
			}
			mHost = "";
			mPort = 0;
			mSocketConnectState = ConnectState.Disconnected;
			if (mLocalListener != null) {
				mLocalListener.onDstConnetState(mSocketConnectState);
			}
		}
	};

	/**
	 * Only a different host, port or SSL flag starts a new attempt. Example: connect("a", 1,
	 * false) twice posts one attempt, and a following connect("a", 1, true) replaces it.
	 */
	public synchronized void connect(String host, int port, boolean isSsl) {

		if (!isSameHostAndPort(host, port, isSsl)) {
			mHost = host;
			mPort = port;
			mIsSsl = isSsl;
			mHandler.removeCallbacks(mConnectRunnable);
			mHandler.post(mConnectRunnable);
		}
	}

	public ConnectState getSocketState() {
		return mSocketConnectState;
	}

	/**
	 * False whenever the stored host is empty, so after stop or disconnect any target counts as
	 * new.
	 */
	private boolean isSameHostAndPort(String host, int port, boolean isSsl) {
		return StringUtil.isNotEmpty(mHost) && mHost.equals(host)
				&& mPort == port && mIsSsl == isSsl;
	}

	/**
	 * Watchdog span of 10 000 ms; going that long without a heartbeat or retransmitted message
	 * disconnects the TCP link.
	 */
	private static final int CHECK_HEART_BEAT_TIME = 10 * 1000;
	private Runnable mHeartBeatSendRunnable = new Runnable() {

		@Override
		public void run() {
			sendHeartBeat();
			// Reschedules itself, so heartbeats continue until something removes this runnable
			// from the handler.
			mHandler.postDelayed(mHeartBeatSendRunnable, HEART_BEAT_INTERVAL);
		}
	};
	/**
	 * 10 * 500 = 5 000 ms between heartbeat writes.
	 */
	private static final int HEART_BEAT_INTERVAL = 10 * 500;

	/**
	 * Returns false when there is no client, no write stream, or the write throws; the repeating
	 * timer ignores the result.
	 */
	private boolean sendHeartBeat() {
		boolean res = false;
		if (mTcpSocketClient != null) {
			try {
				OutputStream outputStream = mTcpSocketClient.getWriteStream();
				if (outputStream != null) {
					mMessageGenerator.writeHeartBeat(outputStream);
					
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return res;
	}

	/**
	 * Source id fields sent with every retrans frame; onSocketOpened sets them to type 2 and the
	 * stored user id, so before the first open they are 0 and null.
	 */
	private byte mSrcIdType;
	private String mSrcId;
	private MessageGenerator mMessageGenerator;

	/**
	 * Frames the data in MessageGenerator's zipped form on the current client's write stream,
	 * passing byteSize alongside the array. With no client yet, the null access is caught by the
	 * catch block and false is returned.
	 */
	public boolean retransZip(byte[] data, int byteSize) {
		boolean bRet = false;
		LogUtil.v("lucheng", "压缩前size:" + data.length);
		try {
			OutputStream outputStream = mTcpSocketClient.getWriteStream();
			if (outputStream != null) {
				mMessageGenerator.retransZipMsg(outputStream, mSrcIdType,
						mSrcId, (byte) 1, "", data, byteSize);
				bRet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}
	

	/**
	 * Same as retransZip but uses the uncompressed frame; true means only that the write call
	 * returned without throwing.
	 */
	public boolean retrans(byte[] data, int byteSize) {
		boolean bRet = false;
		LogUtil.v("lucheng", "未压缩size:" + data.length);
		try {
			OutputStream outputStream = mTcpSocketClient.getWriteStream();
			if (outputStream != null) {
				mMessageGenerator.retrans(outputStream, mSrcIdType, mSrcId,
						(byte) 1, "", data, byteSize);
				bRet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}
	
	public boolean retrans(byte[] data) {
		return retrans(data, data.length);
	}
	
	public boolean retransZip(byte[] data) {
		return retransZip(data, data.length);
	}
		
	/**
	 * Encodes as UTF-8 and sends the whole byte array; returns false if the encoding is refused.
	 */
	public boolean retrans(String data) {
		try {
			return retrans(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean retransZip(String data) {
		try {
			return retransZip(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onSocketOpenFailed(Exception e) {
		// Retries the same host after 5 s and leaves the state at Connecting.
		mHandler.removeCallbacks(mConnectRunnable);
		mHandler.postDelayed(mConnectRunnable, RECONNECT_DELAY);
	}

	@Override
	public void onSocketOpened() {
		// 通知连接成功
		mSrcId = ApplicationPrefsManager.getInstance().getUserId();
		mSrcIdType = 2;

		mSocketConnectState = ConnectState.Connected;
		if (mLocalListener != null) {
			mLocalListener.onDstConnetState(mSocketConnectState);
		}
		// The first heartbeat goes out at once and then every 5 s, while the watchdog starts its
		// 10 s count now.
		mHandler.removeCallbacks(mHeartBeatSendRunnable);
		mHandler.post(mHeartBeatSendRunnable);

		mHandler.removeCallbacks(mCheckHeartBeatRunnable);
		mHandler.postDelayed(mCheckHeartBeatRunnable, CHECK_HEART_BEAT_TIME);

	}

	@Override
	public void onSocketMsg(String msg) {

	}

	@Override
	public void onSocketMsg(byte[] binaryMsg, int binaryLen, int offset) {
		// The parser calls back into onHeartBeat, onRetransMessage and the other listener methods
		// below.
		mParser.handleBinaryMsg(binaryMsg, binaryLen, offset);

	}

	private Runnable mCheckHeartBeatRunnable = new Runnable() {

		@Override
		public void run() {
			// Posts the disconnect instead of acting here; that clears the host, so no reconnect
			// follows until connect() is called again.
			disConnectTcpSocket();
		}
	};

	@Override
	public void onSocketClosed() {
		// Unlike the disconnect path, host and port are kept, so the retry 5 s later reconnects to
		// the same target.
		mSocketConnectState = ConnectState.Disconnected;
		if (mLocalListener != null) {
			mLocalListener.onDstConnetState(mSocketConnectState);
		}
		mHandler.removeCallbacks(mConnectRunnable);
		mHandler.postDelayed(mConnectRunnable, RECONNECT_DELAY);
		mHandler.removeCallbacks(mHeartBeatSendRunnable);
		mHandler.removeCallbacks(mCheckHeartBeatRunnable);
	}

	@Override
	public void onUdpClose() {

	}

	@Override
	public void onUdpStartFailed() {

	}

	@Override
	public void onReceiveUdpPkt(byte[] data, int len) {

		// Decodes with the platform default charset.
		String packet = new String(data, 0, len);

		if (StringUtil.isNotEmpty(packet)) {
			try {
				JSONObject _jsonObject = new JSONObject(packet);
				String type = _jsonObject.getString("type");
				// Read only so that a packet without sn throws JSONException and is dropped.
				_jsonObject.getString("sn");

				if (UDP_MSG_TYPE_BROADCAST.equals(type)) {
					// 收到广播消息
					UdpBroadcastEntity entity = JsonUtil.fromJson(packet,
							UdpBroadcastEntity.class);

					// The key is the last 8 characters of the MD5Helper digest of ssid followed by
					// sn, taken as bytes, and the Base64-decoded vid is DES-decrypted with it.
					// Example: ssid "home" and sn "A1" digest the string "homeA1".
					if (StringUtil.isNotBlank(entity.vid)
							&& entity.mSsid != null && entity.mSn != null) {
						String sssage = entity.mSsid + entity.mSn;
						String keyString = MD5Helper.md5Encode(sssage);
						keyString = keyString
								.substring(keyString.length() - 8);
						byte[] deVboxid = DesEncrypter.desDecrypt(
								Base64.decode(entity.vid, Base64.DEFAULT),
								keyString.getBytes());
						if (deVboxid != null) {
							entity.mVboxid = new String(deVboxid);
						}
					}

					// Only entities with a non-empty sn are passed on, stamped with the local
					// receive time; the vboxid may still be empty if vid was missing or did not
					// decrypt.
					if (entity != null
							&& StringUtil.isNotEmpty(entity.mSn)) {
						entity.mReceiveTime = System.currentTimeMillis();
						if (mLocalListener != null) {
							mLocalListener.onUdpMessage(entity);
						}
					}
				} else if (UDP_MSG_TYPE_BIND.equals(type)) {
					// 收到绑定消息
					LogUtil.d(TAG, "local 1 ") ; 
					
					UdpBindSuccessEntity entity = JsonUtil.fromJson(packet,
							UdpBindSuccessEntity.class);
					// Needs both uid and vid; the same derived key decrypts uid into mUserId and
					// vid into mVboxid.
					if (StringUtil.isNotBlank(entity.vid)
							&& StringUtil.isNotBlank(entity.uid)
							&& entity.mSsid != null && entity.mSn != null) {
						String sssage = entity.mSsid + entity.mSn;
						String keyString = MD5Helper.md5Encode(sssage);
						keyString = keyString
								.substring(keyString.length() - 8);
						byte[] deVuid = DesEncrypter.desDecrypt(
								Base64.decode(entity.uid, Base64.DEFAULT),
								keyString.getBytes());
						if (deVuid != null) {
							entity.mUserId = new String(deVuid);
						}

						byte[] deVboxid = DesEncrypter.desDecrypt(
								Base64.decode(entity.vid, Base64.DEFAULT),
								keyString.getBytes());
						if (deVboxid != null) {
							entity.mVboxid = new String(deVboxid);
						}
					}

					// A bind is reported only if mVboxid ended up non-empty, either from
					// decryption or from a vboxid field in the packet.
					if (entity != null
							&& StringUtil.isNotEmpty(entity.mSn)
							&& StringUtil.isNotEmpty(entity.mVboxid)) {
						
						
						
						LogUtil.d(TAG, "local 2") ; 
						if (mLocalListener != null) {
							LogUtil.d(TAG, "local 3") ; 
							LogUtil.d(TAG, "local 4 mLocalListener = " + mLocalListener) ; 
							mLocalListener.onBindSuccess(entity);
						}
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				LogUtil.d(TAG, "local 5 e = " + e.getMessage()) ; 
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onHeartBeat(HeartBeatMessage msg) {
		LogUtil.d("zpp", "test_Q_onHeartBeat");
		// Each heartbeat from the peer pushes the watchdog back a full 10 s.
		mHandler.removeCallbacks(mCheckHeartBeatRunnable);
		mHandler.postDelayed(mCheckHeartBeatRunnable, CHECK_HEART_BEAT_TIME);
	}

	/**
	 * The remaining parser callbacks are not acted on for local connections.
	 */
	@Override
	public void onReturnCode(ReturnCodeMessage msg) {

	}

	@Override
	public void onClientDisconnect(ClientDisconnectMessage msg) {

	}

	@Override
	public void onClientConnected(ClientConnectedMessage msg) {

	}

	@Override
	public void onQueryConnState(QueryConnStateMessage msg) {

	}

	@Override
	public void onRetransMessage(RetransMessage msg) {
		
		// Incoming retrans traffic also counts as liveness for the watchdog.
		mHandler.removeCallbacks(mCheckHeartBeatRunnable);
		mHandler.postDelayed(mCheckHeartBeatRunnable, CHECK_HEART_BEAT_TIME);
		
		LogUtil.v(TAG, "onRetransMessage --3-- " + msg.getMsgAsString()) ; 

		if (mLocalListener != null) {
			mLocalListener.onRetransMessage(msg);
		}
	}

	@Override
	public void onInitiativeDisconnect(InitiativeDisconnectMessage msg) {

	}

	@Override
	public void onQueryRandomCode(QueryRandomCodeMessage msg) {

	}

	@Override
	public void onPushInfoMsg(PushInfoMessage msg) {

	}

}
