/*
 * Reads the Wi-Fi DHCP lease and turns its packed int addresses into dotted text; DhcpInfo stores
 * the first octet in the lowest byte, so each conversion reads bytes from low to high.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetAddrTools
{
	private WifiManager mWifiMgr;

	public NetAddrTools(Context c) 
	{
	     // Set WifiManager.
        mWifiMgr = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
	}
	
	public NetAddrTools(WifiManager mgr) 
	{
	     // Set WifiManager.
        mWifiMgr = mgr;
	}
	
	/*
	 * Get the gateway address of WLAN.
	 */
	public String getGatewayAddress() 
	{
		DhcpInfo dhcpInfo = mWifiMgr.getDhcpInfo();
		int gateway = dhcpInfo.gateway;
		return gateway == 0 ? null : int2IpAddress(gateway);
	}
	
	/*
	 * Get the broadcast address of WLAN.
	 */
	public String getBroadcastAddress() 
	{
		DhcpInfo dhcpInfo = mWifiMgr.getDhcpInfo();
		int ip = dhcpInfo.ipAddress;
		int mask = dhcpInfo.netmask;
		int broadcast = ip & mask | ~mask;
		
		if (broadcast == 0)
		{
			return null;
		}
	               
		byte address[] = new byte[4];
	    for (int k = 0; k < 4; k++)
	        address[k] = (byte) ((broadcast >> k * 8) & 0xFF);
	
				
		String s;
		try 
		{
			s = InetAddress.getByAddress(address).getHostAddress();
		} 
		catch (UnknownHostException e)
		{	             
			s = null;
		}
		
		return s;
	}
	
	/*
	 * Get the local address of WLAN.
	 */
	public String getLocalAddress() 
	{
		DhcpInfo dhcpInfo = mWifiMgr.getDhcpInfo();
		int intIpAddr = dhcpInfo.ipAddress;
		return intIpAddr == 0 ? null : int2IpAddress(intIpAddr);
	}
	
	/*
	 * translate the int-IP into String-IP.
	 */
	public String int2IpAddress(int intIpAddr) 
	{
	    return (intIpAddr & 0xFF) + "." + 
	    ((intIpAddr >> 8 ) & 0xFF) + "." +
	    ((intIpAddr >> 16 ) & 0xFF) + "." +
	    (intIpAddr >> 24 & 0xFF) ;
	}
}
