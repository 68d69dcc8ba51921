/*
 * Base class for the host and client protocol handlers. It holds the shared sender, builder,
 * parser, receiver manager and Handler set by bindRef, the callback from setCallback, and the
 * current protocol state mState. Receiver events come in here: onWmReceiveData passes verified
 * frames from the opposite side to handlePkg, and onWmReceiveVerifyFailData passes parsed frames
 * to handleVerifyFailPkg and anything else to handlePkgData. Subclasses supply those handlers and
 * onStart, which starts the exchange, so bindRef and setCallback must come first.
 */
package com.iflytek.utils.soundwavetransfer;

import android.os.Handler;
import android.util.Log;

/**
 * 处理HostData和ClientData的父类
 */
public abstract class WmPkgProc implements WmReceiver.IWmReceiverListener, WmSender.IWmSenderListener
{	
	public static final int SOUND_TRANS_TIMES = 1;
	/**
	 * With one transfer, this is 1*2*1000 = 2000.
	 */
	public static final int SOUND_TRANS_INTERVAL = WmPkgProc.SOUND_TRANS_TIMES * 2 * 1000;
	
	public static final int STATE_IDLE =				0;
	public static final int STATE_BROADCAST=			1;		//发送广播
	public static final int STATE_QRY_STATE =			2;		//客户端在听到广播后,查询主机当前状态信息
	public static final int STATE_QRY_STATE_RESP=		3;		//主机回复状态信息
	public static final int STATE_QRY_STATE_FINISH =	4;		//状态信息查询完毕
	public static final int STATE_TRANSFER_WIFI =		5;		//在发现设备后,传输wifi信息
	public static final int STATE_TRANSFER_WIFI_FINISH = 6;		//wifi信息传输完成
	public static final int STATE_ALL_STOP	=			7;		//协议结束
	
	/**
	 * Every send by both subclasses uses this one frequency value.
	 */
	protected final int FREQUENCE = 6500;
	protected int mState;

	
	protected WmPkgBuilder mBuilderRef;
	protected WmSender mSenderRef;
	protected WmPkgParser mParserRef;
	protected WmInteraction.IWmCallback mCallback;
	protected WmReceiverManager mReceiverRef;
	protected Handler mHandlerRef;
	
	public void bindRef(WmSender sender, WmPkgBuilder builder, WmPkgParser parser, WmReceiverManager receiver, Handler handler)
	{
		this.mSenderRef = sender;
		this.mBuilderRef = builder;
		this.mParserRef = parser;
		this.mReceiverRef = receiver;
		this.mHandlerRef = handler;
	}
	
	public void setCallback(WmInteraction.IWmCallback callback)
	{
		this.mCallback = callback;
	}
	
	public void stop()
	{
		
	}

	public void onWmSendStart()
	{
	}

	public void onWmSendStop()
	{
		
	}

	public abstract void onWmReceiveStop();
	
	public abstract void onWmReceiveError(int errCode);
	
	public abstract void onWmSendEnd();
	
	public void onWmReceiveStart()
	{

	}

	public void onWmReceiveData(int frequence, byte[] data, boolean invalid)
	{
		WmPkgParser.WmPkgStruct pkg = null;
		String pkg_info = null;
		// Data is parsed here only when the invalid flag is true. Otherwise the call does nothing.
		if(invalid)
		{	
			
			pkg = this.mParserRef.parse(data);
			if(pkg != null && pkg.isValid())
			{
				Log.e("SoundWave", "recv: " + new String(data) + " " + pkg.mPkgType);
				//主机只处理从客户端发来的数据,反之亦然
				if((this instanceof HostPkgProc && pkg.isFromClient())
					|| (this instanceof ClientPkgProc && pkg.isFromHost()))
				{
					this.handlePkg(frequence, pkg);
				}
			}else if(this instanceof HostPkgProc)
			{
				// For the host, data that is not a valid frame but contains the \016 control
				// character goes to onWmResult as a string.
				pkg_info = new String(data);
				if(pkg_info.contains("\016"))
				{
					((WmInteraction.IWmHostCallback)this.mCallback).onWmResult(pkg_info);
				}
			}
		}
	}

	public void onWmReceiveVerifyFailData(int frequence, byte[] data, boolean invalid)
	{
		WmPkgParser.WmPkgStruct pkg = this.mParserRef.parse(data);
		Log.e("SoundWave", "recvfail pkg: " + new String(data));
		if(pkg != null && pkg.isValid())
		{
			if((this instanceof HostPkgProc && pkg.isFromClient())
				|| (this instanceof ClientPkgProc && pkg.isFromHost()))
			{
				this.handleVerifyFailPkg(frequence, pkg);
			}
		}else
		{
			// Anything that is not a valid frame, including the one-byte broadcast and stop words,
			// goes to handlePkgData.
			this.handlePkgData(frequence, data, invalid);
		}
	}
	
	
	public abstract void handlePkg(int freq, WmPkgParser.WmPkgStruct pkg);
	/**
	 * 传输的非包数据
	 * @param data
	 * @param invalid
	 */
	public abstract void handlePkgData(int freq, byte[] data, boolean invalid);
	

	public abstract void handleVerifyFailPkg(int freq, WmPkgParser.WmPkgStruct pkg);
	
	public abstract void onStart();
	
	//在content的[offset, offset+len)范围内查找值等于seed的字节
	protected boolean contains(byte[] content, int offset, int len, byte seed)
	{
		boolean result = false;
		if(null != content)
		{
			// The loop also stops at the end of the array, so a range past the end is allowed. For
			// {0x41} with offset 0 and len 2, only index 0 is checked.
			for(int i = offset; (i < offset + len) && (i < content.length); i ++)
			{
				if(content[i] == seed)
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
}
