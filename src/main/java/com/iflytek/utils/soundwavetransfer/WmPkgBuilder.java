/*
 * Builds the byte messages of the sound-wave protocol. Framed packets have a two-byte header: a
 * sync byte marks the sender (host or client), and the second byte holds the packet type in its
 * low five bits with the protocol version above them, followed by optional content. The broadcast
 * and the Wi-Fi finish are single bare bytes instead. Static helpers decide which types each side
 * may send and pack a serial number and connection flag into compact bytes.
 */
package com.iflytek.utils.soundwavetransfer;

/**
 * 通信协议包构造
 */
public class WmPkgBuilder
{
	//广播词
	public static final byte BROADCAST_WORD			=	0x41;		//广播词(A)
	//终止词
	public static final byte RECV_STOP_WORD 			=	(byte)0x5A;		//终止词(Z)	
	
	//同步字
	public static final byte SYNC_WORD_HOST 			= 	0x48;   //主机同步字(H)
	public static final byte SYNC_WORD_CLIENT 		=	0x43;		//客户端同步字(C)
	
	//协议版本号
	public static final int PROTOCOL_VERSION			= 	0;
	//协议包类型
	public static final int PROTOCOL_BROADCAST 		=	1;		//发送广播
	/**
	 * The type values stay below 32, so they fit the five-bit type field.
	 */
	public static final int PROTOCOL_QRY_STATE 		=	2;		//客户端在听到广播后,查询主机当前状态信息
	public static final int PROTOCOL_QRY_STATE_RESP	=	3;		//主机回复状态信息
	public static final int PROTOCOL_QRY_STATE_FINISH		=	4;		//状态信息查询完毕
	public static final int PROTOCOL_TRANSFER_WIFI 	=	5;		//在发现设备后,传输wifi信息
	public static final int PROTOCOL_TRANSFER_WIFI_FINISH	= 6;		//wifi信息传输完成
	public static final int PROTOCOL_ALL_STOP			=	7;		//协议结束
	
	
	
	private byte[] genPackage(boolean fromHost, int pkgType)
	{
		int pkg_len = 2;
		byte[] pkg = new byte[pkg_len];
		this.fillSyncWord(pkg, fromHost);
		pkg[1] = (byte)pkgType;
		// The version goes in bits 5 to 7. With version 0, a client query becomes {0x43, 0x02}.
		pkg[1] = (byte)(pkg[1] + (this.PROTOCOL_VERSION << 5));
		return pkg;
	}
	private byte[] genPackage(boolean fromHost, int pkgType, byte[] content)
	{
		byte[] header = this.genPackage(fromHost, pkgType);
		// The content is appended directly after the two header bytes. It must not be null.
		byte[] pack = new byte[header.length + content.length];
		System.arraycopy(header, 0, pack, 0, header.length);
		System.arraycopy(content, 0, pack, header.length, content.length);
		return pack;
	}
	
	public byte[] genBroadcast()
	{
		// A single byte is shorter than the parser's two-byte minimum, so receivers match it as a
		// raw byte.
		byte[] header = new byte[1];
		header[0] = BROADCAST_WORD;
		return header;
	}
	
	public byte[] genQryState()
	{
		return this.genPackage(false,PROTOCOL_QRY_STATE);
	}
	
	public byte[] genQryStateResp(byte[] stateInfo)
	{
		return this.genPackage(true, PROTOCOL_QRY_STATE_RESP, stateInfo);
	}
	
	public byte[] genQryStateFinish()
	{
		return this.genPackage(false,PROTOCOL_QRY_STATE_FINISH);
	}
	
	public byte[] genTransWifiResp(byte[] wifiInfo)
	{
		return this.genPackage(false, PROTOCOL_TRANSFER_WIFI, wifiInfo);
	}
	
	public byte[] genTransWifiFinish()
	{
		byte[] header = new byte[1];
		header[0] = RECV_STOP_WORD;
		return header;
	}
	
	public byte[] genAllStop(boolean fromHost)
	{
		return this.genPackage(fromHost, PROTOCOL_ALL_STOP);
	}
	
	
	private void fillSyncWord(byte[] pkg, boolean fromHost)
	{
		if(pkg != null)
		{
			if(pkg.length >= 1)
			{
				pkg[0] = (fromHost) ? SYNC_WORD_HOST : SYNC_WORD_CLIENT;
			}	
		}
	}
	
	
	public static boolean isHostAllow(int pkgType)
	{
		// These are the types a host may send. The parser marks a host frame valid only if its
		// type is here.
		if(pkgType == PROTOCOL_BROADCAST
			|| pkgType == PROTOCOL_QRY_STATE_RESP
			|| pkgType == PROTOCOL_TRANSFER_WIFI_FINISH
			|| pkgType == PROTOCOL_ALL_STOP)
		{
			return true;
		}
		return false;
	}
	
	public static boolean isClientAllow(int pkgType)
	{
		if(pkgType == PROTOCOL_QRY_STATE
			|| pkgType == PROTOCOL_QRY_STATE_FINISH
			|| pkgType == PROTOCOL_TRANSFER_WIFI
			|| pkgType == PROTOCOL_ALL_STOP)
		{
			return true;
		}
		return false;
	}
	
	public static byte[] encodeSerialNumber(String sn)
	{
		byte[] result = null;
		if(sn != null)
		{
			int prefix_len = 0;
			int sn_content_len = 0;
			// Only two serial forms are packed: "SS" with 14 digits, and "VBox" with 12
			// characters. Any other string returns null.
			if(sn.matches("^SS[0-9]{14}$"))
			{
				prefix_len = 2;
				sn_content_len = 14;
			}else if( sn.matches("^VBox[0-9a-zA-z]{12}$"))
			{
				prefix_len = 4;
				sn_content_len = 12;
			}else
			{
				return result;
			}
			
			// Two hex digits are packed per byte after the raw prefix, so "SS" plus 14 digits
			// becomes 9 bytes and "VBox" plus 12 becomes 10.
			result = new byte[prefix_len + sn_content_len/2];
			byte[] head = sn.getBytes();
			System.arraycopy(head, 0, result, 0, prefix_len);
			
			for(int i = 0; i < sn_content_len/2; i ++)
			{
				// Each digit pair is read as base 16, so the pair "12" becomes (1<<4)+2 = 0x12.
				int chr = Integer.valueOf(""+sn.charAt(i*2+prefix_len), 16);
				int chr1 = Integer.valueOf(""+sn.charAt(i*2+prefix_len + 1), 16);
				byte charByte = (byte) ((chr << 4) + chr1);
				// The pair "ff" becomes 0xFE instead of 0xFF, so decoding it gives "fe".
				if(charByte == -1)
				{
					charByte = -2;
				}
				result[prefix_len + i] = charByte;
			}
		}
		return result;
	}
	
	public static byte[] encodeState(boolean isConnect, String sn)
	{
		byte[] snByte = WmPkgBuilder.encodeSerialNumber(sn);
		byte[] result = new byte[ 1 + snByte.length];
		// Layout: byte 0 is 1 when connected and 0 otherwise, and the packed serial follows.
		result[0] = (byte)((isConnect) ? 1 : 0);
		System.arraycopy(snByte, 0, result, 1, snByte.length);
		return result;
	}
}
