/*
 * Runs the client side of a sound-wave handshake: it waits for the host's broadcast, queries the
 * host state, confirms with a finish packet, sends Wi-Fi data and ends with a stop packet.
 * Incoming data arrives through three entry points: handlePkg for verified frames,
 * handleVerifyFailPkg for frames that parsed but failed verification, and handlePkgData for raw
 * bytes such as the one-byte broadcast and stop words. Nearly every branch checks mState, so
 * repeated or late packets do not restart earlier steps. Two Handler timers watch for a broadcast
 * that never arrives and for a host that goes quiet, so bindRef must run before onStart.
 */
package com.iflytek.utils.soundwavetransfer;

/**
 * 处理客户端的数据包
 */
public class ClientPkgProc  extends WmPkgProc
{
	private static final int SEND_INFO_TIMES_NEW = 5;
	private static final int FIND_DEVICE_TIMEOUT = 40000;		//40秒钟
	private static final int RECEIVER_BROADCAST_TIMEOUT = 15000;	//15秒钟
	
	/**
	 * The runnables are kept as fields so that removeCallbacks can cancel the same instances that
	 * postDelayed queued.
	 */
	private Runnable mFindDeviceTimeoutRunnable = new Runnable() { public void run() { onFindDeviceTimeout(); }};
	private Runnable mBroadcastTimeoutRunable = new Runnable() { public void run() { onBoradcastTimeout(); }};
	
	public void onWmReceiveStop()
	{
		
	}

	public void onWmReceiveError(int code)
	{
		
	}

	public void onWmSendEnd()
	{
		// sendStop sets STATE_ALL_STOP before it sends, so the end of that send reports onStop,
		// while the end of a query send is ignored.
		if(this.mState == WmPkgProc.STATE_ALL_STOP || this.mState == WmPkgProc.STATE_TRANSFER_WIFI)
		{
			((WmInteraction.IWmClientCallback)this.mCallback).onStop();	
		}
	}

	public void onStart()
	{
		this.mState = WmPkgProc.STATE_IDLE;
		this.mHandlerRef.removeCallbacks(mBroadcastTimeoutRunable);
		// Removing first keeps a repeated onStart from leaving two broadcast timeouts queued.
		this.mHandlerRef.postDelayed(mBroadcastTimeoutRunable, RECEIVER_BROADCAST_TIMEOUT);
	}

	public void handlePkg(int frequence, WmPkgParser.WmPkgStruct pkg)
	{
		int pkg_type = pkg.getPkgType();
		
		switch(pkg_type)
		{
			case WmPkgBuilder.PROTOCOL_BROADCAST:
				// Each broadcast heard cancels the 15 s broadcast timeout and restarts the 40 s
				// find-device timer, so that timer counts from the last broadcast.
				this.mHandlerRef.removeCallbacks(mBroadcastTimeoutRunable);
				this.mHandlerRef.removeCallbacks(mFindDeviceTimeoutRunnable);
				this.mHandlerRef.postDelayed(mFindDeviceTimeoutRunnable, FIND_DEVICE_TIMEOUT);
				onGetBroadcast();
				break;
			case WmPkgBuilder.PROTOCOL_QRY_STATE_RESP:
				// The host state is reported only while a query is pending, but the finish packet
				// is sent for every response, so a repeated response is confirmed again.
				if(this.mState == WmPkgProc.STATE_QRY_STATE)
				{
					this.mHandlerRef.removeCallbacks(mFindDeviceTimeoutRunnable);
					byte[] state_data = pkg.getContent();
					WmPkgParser.HostState info = this.mParserRef.decodeState(state_data);
					((WmInteraction.IWmClientCallback)this.mCallback).onRecvStateInfo(info.isConnect, info.sn);
				}
				this.queryStateFinish();
				break;
			case WmPkgBuilder.PROTOCOL_TRANSFER_WIFI_FINISH:
				// The Wi-Fi callback and the stop packet happen only once, because sendStop leaves
				// STATE_TRANSFER_WIFI.
				if(this.mState == WmPkgProc.STATE_TRANSFER_WIFI)
				{
					((WmInteraction.IWmClientCallback)this.mCallback).onWifiInfoRecv();
					this.sendStop();
				}
				break;
			case WmPkgBuilder.PROTOCOL_ALL_STOP:
				// isStop keeps onStop from firing twice when the host repeats its stop packet.
				if(!this.mSenderRef.isStop())
				{
					this.mSenderRef.stop();
					((WmInteraction.IWmClientCallback)this.mCallback).onStop();
				}
				break;
		}
	}

	public void handleVerifyFailPkg(int frequence, WmPkgParser.WmPkgStruct pkg)
	{
		// While a query is pending, garbled content that still holds a serial prefix ("SS" or
		// "VB") counts as a host reply, and the query send is stopped.
		if(this.mState == WmPkgProc.STATE_QRY_STATE)
		{
			String pkg_info = (pkg.getContent() != null) ? new String(pkg.getContent()) : null;
			if(pkg_info != null && (pkg_info.contains("SS") || pkg_info.contains("VB")))
			{
				this.mSenderRef.stop();
			}
		}
		
		int pkg_type = pkg.getPkgType();
		
		switch(pkg_type)
		{
			// In each case below, a damaged frame of the expected reply type stops the current
			// send, but it does not advance the state.
			case WmPkgBuilder.PROTOCOL_BROADCAST:
				if(this.mState == WmPkgProc.STATE_IDLE)
				{
					this.mSenderRef.stop();
				}
				break;
			case WmPkgBuilder.PROTOCOL_QRY_STATE_RESP:
				if(this.mState == WmPkgProc.STATE_QRY_STATE)
				{
					this.mSenderRef.stop();
				}
				break;
			case WmPkgBuilder.PROTOCOL_TRANSFER_WIFI_FINISH:
				if(this.mState == WmPkgProc.STATE_TRANSFER_WIFI)
				{
					this.mSenderRef.stop();
				}
				break;
		}
	}

	public void handlePkgData(int frequence, byte[] data, boolean invalid)
	{
		// Only 1- or 2-byte data is checked, because the broadcast and stop words are sent as
		// single bare bytes that the parser rejects as frames.
		if(data != null && data.length > 0 && data.length < 3)
		{
			if( contains(data, 0, 2, WmPkgBuilder.BROADCAST_WORD) )
			{
				this.mHandlerRef.removeCallbacks(mBroadcastTimeoutRunable);
				this.mHandlerRef.removeCallbacks(mFindDeviceTimeoutRunnable);
				this.mHandlerRef.postDelayed(mFindDeviceTimeoutRunnable, FIND_DEVICE_TIMEOUT);
				onGetBroadcast();
			}else if( contains(data, 0, 2, WmPkgBuilder.RECV_STOP_WORD) )
			{
				// The host answers Wi-Fi data with the bare stop word. Seeing it during transfer
				// ends the session here without sending a stop packet, and the state is set before
				// the sender is stopped.
				if(this.mState == WmPkgProc.STATE_TRANSFER_WIFI)
				{
					this.mState = WmPkgProc.STATE_ALL_STOP;
					this.mSenderRef.stop();
					((WmInteraction.IWmClientCallback)this.mCallback).onWifiInfoRecv();
				}
			}
		}
	}

	private void onGetBroadcast()
	{
		// The IDLE guard makes only the first broadcast start a query, because queryState moves
		// the state to STATE_QRY_STATE.
		if(this.mState == WmPkgProc.STATE_IDLE)
		{
			((WmInteraction.IWmClientCallback)this.mCallback).onGetBoradcast();
			this.queryState();
		}
	}
	
	/**
	 * 没获取到广播超时
	 */
	private void onFindDeviceTimeout()
	{
		((WmInteraction.IWmClientCallback)this.mCallback).onFindDeviceTimeout();
	}
	
	private void onBoradcastTimeout()
	{
		((WmInteraction.IWmClientCallback)this.mCallback).onReceiverBroadcaetTimeout();
	}
	
	public void stop()
	{
		super.stop();
		this.mHandlerRef.removeCallbacks(mFindDeviceTimeoutRunnable);
		this.mHandlerRef.removeCallbacks(mBroadcastTimeoutRunable);
		// Resetting to IDLE lets a later onStart and broadcast begin a new query.
		this.mState = WmPkgProc.STATE_IDLE;
	}

	private void queryState()
	{
		this.mState = WmPkgProc.STATE_QRY_STATE;
		byte[] state = this.mBuilderRef.genQryState();
		this.mSenderRef.send(state, this.FREQUENCE, -1, 4000, true, this);
	}
	
	private void queryStateFinish()
	{
		this.mState = WmPkgProc.STATE_QRY_STATE_FINISH;
		byte[] state = this.mBuilderRef.genQryStateFinish();
		this.mSenderRef.send(state, this.FREQUENCE, 3, 2000, true, this);
	}
	
	
	public void transferWifiInfo(byte[] wifi, WmSender.IWmSenderListener listener)
	{
		// The state is set before sending, so a TRANSFER_WIFI_FINISH reply or stop word is
		// accepted at once.
		this.mState = WmPkgProc.STATE_TRANSFER_WIFI;
		byte[] transState = this.mBuilderRef.genTransWifiResp(wifi);
		if(listener != null)
		{
			//估算发送所需的总时间
			int sendTimes = SEND_INFO_TIMES_NEW;
			final double BYTE_TIME = 0.12;		//1byte时间(s)
			final int PAYLOAD_LEN = 41;
			final int SYNC_LEN = 5;
			final double SYNC_MARK = 0.435;
			// Estimated seconds: a 41-byte payload per sync block plus one more block. For a
			// 50-byte packet, cnt=1, sz=50+2*5=60, time=60*0.12+0.435=7.635, and the reported size
			// is (int)(5*7.635+16)=54.
			int cnt = (transState.length / PAYLOAD_LEN);
			int sz = transState.length + (cnt+1)*SYNC_LEN;
			double time = (double)sz*BYTE_TIME + SYNC_MARK;
			listener.onSendSize((int)(sendTimes*time + 15 + 1));
		}
		// The caller's listener gets the send events here, so this object's onWmSendEnd runs only
		// when the caller passes this object.
		this.mSenderRef.send(transState, this.FREQUENCE, WmPkgProc.SOUND_TRANS_TIMES + 4, 3000, true, listener);
	}
	
	
	private void sendStop()
	{
		// The state is set to ALL_STOP before the send, so onWmSendEnd reports onStop when the
		// stop packet finishes.
		this.mState = WmPkgProc.STATE_ALL_STOP;
		byte[] allStop = this.mBuilderRef.genAllStop(false);
		this.mSenderRef.send(allStop, FREQUENCE, 2, 2000, true, this);
	}
	
	public void onSendSize(int size)
	{
		
	}
	
}
