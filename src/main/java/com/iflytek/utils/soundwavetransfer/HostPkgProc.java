/*
 * Runs the host side of the sound-wave handshake: it broadcasts, answers a client's state query
 * with bytes from the callback, accepts the client's finish, receives Wi-Fi data, replies with the
 * bare stop word and reports the end. Verified client frames go to handlePkg and damaged ones to
 * handleVerifyFailPkg, and each step is guarded by mState. Sends use this object as the listener,
 * so onWmSendEnd reports either the end of broadcasting or the end of the Wi-Fi reply.
 */
package com.iflytek.utils.soundwavetransfer;

/**
 * 处理主机的数据包
 */
public class HostPkgProc extends WmPkgProc
{	
	private static final int BROADCAST_TIMES = 8;
	
	@Override
	public void onWmSendEnd()
	{
		if(this.mState == WmPkgProc.STATE_BROADCAST)
		{
			((WmInteraction.IWmHostCallback)this.mCallback).onBroadcastStop();
		}else if(this.mState == WmPkgProc.STATE_TRANSFER_WIFI_FINISH)
		{
			// The state moves to ALL_STOP before onStop, so a later send end does not report the
			// stop again.
			this.mState = WmPkgProc.STATE_ALL_STOP;
			((WmInteraction.IWmHostCallback)this.mCallback).onStop();
		}		
	}

	@Override
	public void onWmReceiveError(int errCode)
	{
		
	}

	@Override
	public void onWmReceiveStop()
	{
		
	}

	@Override
	public void onStart()
	{
		this.broadcast();
	}

	public void stop()
	{
		super.stop();
		this.mState = WmPkgProc.STATE_IDLE;
	}
	
	@Override
	public void handlePkg(int freq, WmPkgParser.WmPkgStruct pkg)
	{
		int pkg_type = pkg.getPkgType();
		
		switch(pkg_type)
		{
			case WmPkgBuilder.PROTOCOL_QRY_STATE:
				if(this.mState == WmPkgProc.STATE_BROADCAST)
				{
					this.queryStateResp();
				}
				break;
			case WmPkgBuilder.PROTOCOL_QRY_STATE_FINISH:
				if(this.mState == WmPkgProc.STATE_QRY_STATE_RESP)
				{
					this.mSenderRef.stop();
					((WmInteraction.IWmHostCallback)this.mCallback).onStateRecv();
				}
				break;
			case WmPkgBuilder.PROTOCOL_TRANSFER_WIFI:
				// The Wi-Fi content is passed on only once, but each repeated Wi-Fi packet still
				// resends the finish reply.
				if(this.mState != WmPkgProc.STATE_TRANSFER_WIFI_FINISH)
				{
					((WmInteraction.IWmHostCallback)this.mCallback).onRecvWifiInfo(pkg.getContent());
				}
				this.transferWifiFinish();
				break;
			case WmPkgBuilder.PROTOCOL_ALL_STOP:
				if(!this.mSenderRef.isStop())
				{
					this.mSenderRef.stop();
					((WmInteraction.IWmHostCallback)this.mCallback).onStop();
				}
				break;
		}		
	}

	@Override
	public void handleVerifyFailPkg(int freq, WmPkgParser.WmPkgStruct pkg)
	{
		int pkg_type = pkg.getPkgType();
		
		switch(pkg_type)
		{
			case WmPkgBuilder.PROTOCOL_QRY_STATE:
				if(this.mState == WmPkgProc.STATE_BROADCAST)
				{
					this.mSenderRef.stop();
				}
				break;
			case WmPkgBuilder.PROTOCOL_QRY_STATE_FINISH:
				if(this.mState == WmPkgProc.STATE_QRY_STATE_RESP)
				{
					this.mSenderRef.stop();
				}
				break;
			case WmPkgBuilder.PROTOCOL_ALL_STOP:
				// A stop frame that failed verification is still honoured, and isStop keeps onStop
				// from firing twice.
				if(!this.mSenderRef.isStop())
				{
					this.mSenderRef.stop();
					((WmInteraction.IWmHostCallback)this.mCallback).onStop();
				}
				break;
		}		
	}

	@Override
	public void handlePkgData(int freq, byte[] data, boolean invalid)
	{

	}

	private void broadcast()
	{
		this.mState = WmPkgProc.STATE_BROADCAST;
		byte[] broadcast = this.mBuilderRef.genBroadcast();
		// The broadcast is a single bare byte, so the client sees it only through the raw-data
		// path and not as a parsed frame.
		this.mSenderRef.send(broadcast, this.FREQUENCE, BROADCAST_TIMES, 2500, false, this);
	}
	
	private void queryStateResp()
	{
		this.mState = WmPkgProc.STATE_QRY_STATE_RESP;
		// The callback supplies the state payload. The client parses it with decodeState, whose
		// layout matches WmPkgBuilder.encodeState.
		byte[] host_state = ((WmInteraction.IWmHostCallback)this.mCallback).onQryState();
		byte[] queryStateResp = this.mBuilderRef.genQryStateResp(host_state);
		this.mSenderRef.send(queryStateResp, this.FREQUENCE, 5, 3000, true, this);
	}
	
	private void transferWifiFinish()
	{
		this.mState = WmPkgProc.STATE_TRANSFER_WIFI_FINISH;
		byte[] transFinish = this.mBuilderRef.genTransWifiFinish();
		// The finish reply is the single stop-word byte, which the client matches in
		// handlePkgData.
		this.mSenderRef.send(transFinish, this.FREQUENCE, 4, 0, false, this);
	}

	public void onSendSize(int size)
	{
		
	}	
}
