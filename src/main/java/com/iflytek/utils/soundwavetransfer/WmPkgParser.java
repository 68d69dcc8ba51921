/*
 * Turns received bytes back into protocol frames and decodes the host-state payload. parse reads
 * the sync byte, splits the second byte into version and type, marks the frame valid only if that
 * sender side may send that type, and copies any remaining bytes as content. decodeSerialNumber
 * and decodeState reverse the packing done by WmPkgBuilder, turning each packed byte back into two
 * hex digits after the text prefix.
 */
package com.iflytek.utils.soundwavetransfer;

/**
 * 通信协议解析类
 */
public class WmPkgParser
{	
	public class WmPkgStruct
	{
		int mProtocolVer;
		int mPkgType;
		boolean mValid;
		byte mSyncWord;
		byte[] mContent;
		
		public boolean isValid()
		{
			return mValid;
		}
		
		public boolean isFromHost()
		{
			return (WmPkgBuilder.SYNC_WORD_HOST == this.mSyncWord);
		}
		
		public boolean isFromClient()
		{
			return (WmPkgBuilder.SYNC_WORD_CLIENT == this.mSyncWord);
		}
		
		public int getPkgType()
		{
			return mPkgType;
		}
		
		public byte[] getContent()
		{
			return this.mContent;
		}
		
	};
	
	
	/**
	 * 解析数据
	 * @param pkgData byte[] 可能为数据包的字节序列
	 * @return 
	 * null: 连数据包都不是，即pkgData为null、小于2个字节或同步字不对
	 * WmPkgStruct.mValid == true: 数据包解释其中的包类型
	 * WmPkgStruct.isFromHost() / isFromClient()：数据包来自主机/客户端
	 */
	public WmPkgStruct parse(byte[] pkgData)
	{
		WmPkgStruct result = null;
		
		if( (null != pkgData) && (pkgData.length >= 2))
		{
			result = new WmPkgStruct();
			result.mSyncWord = pkgData[0];
			
			if (result.isFromClient() || result.isFromHost())
			{
				// The version is the top three bits and the type is what remains. For {0x43, 0x02}
				// the version is 0 and the type is 2.
				result.mProtocolVer = pkgData[1] >> 5;
				result.mPkgType = pkgData[1] - (result.mProtocolVer<<5);
				
				result.mValid = (	(result.isFromClient() && WmPkgBuilder.isClientAllow(result.mPkgType))
						||  	(result.isFromHost() && WmPkgBuilder.isHostAllow(result.mPkgType))	);
				
				// Content is copied only past the two header bytes, so a bare header leaves
				// mContent null.
				if(pkgData.length > 2)
				{
					int content_len = pkgData.length - 2;
					result.mContent = new byte[content_len];
					System.arraycopy(pkgData, 2, result.mContent, 0, content_len);
				}
			}else
			{
				result = null;
			}
		}
		return result;
	}
	
	public static String decodeSerialNumber(byte[] rawData)
	{
		String result = null;
		if(rawData != null && rawData.length != 0)
		{
			String snPrefix = new String(rawData);
			int prefixLen = 0;
			// The prefix is read from the bytes as text. Data with neither prefix gets prefixLen
			// 0, and every byte is hex-expanded.
			if(snPrefix.startsWith("SS"))
			{
				prefixLen = 2;
			}else if(snPrefix.startsWith("VBox"))
			{
				prefixLen = 4;
			}
			result = snPrefix.substring(0, prefixLen);
			for(int i = prefixLen; i < rawData.length; i ++)
			{
				// Each byte becomes two lowercase hex digits, so 0x12 gives "12" and 0xFE gives
				// "fe".
				int chr1 = (rawData[i]&0xF0) >> 4;
				int chr2 = (rawData[i]&0xF);
				result += Integer.toHexString(chr1);
				result += Integer.toHexString(chr2);
			}
		}
		return result;
	}
	
	public class HostState
	{
		boolean isConnect;
		String sn;
	};
	
	public HostState decodeState(byte[] rawData)
	{
		HostState state = new HostState();
		// Empty or null input gives isConnect false and sn null.
		if(rawData == null || rawData.length == 0)
		{
			return state;
		}
		state.isConnect = (rawData[0] == 1);
		byte[] snByte = new byte[rawData.length - 1];
		System.arraycopy(rawData, 1, snByte, 0, rawData.length-1);
		state.sn = WmPkgParser.decodeSerialNumber(snByte);
		return state;
	}
	
	
}
