/*
 * Returns the device's MAC address as a string, choosing the method by platform level. From API
 * level M onward it reads the wlan0 address through a shell cat command and falls back to the eth0
 * sysfs file. Earlier levels ask WifiManager for the connection info. Each path catches its own
 * exceptions and then returns an empty string.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;

public class PhoneMac
{
	public static String getMobileMAC(Context context)
	{

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			return getHeightMac();
		}
		else
		{
			return getLowerMac(context);
		}
	}

	private static String getLowerMac(Context context)
	{
		String macAddress = "";
		try
		{
			WifiManager
					wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiMgr.getConnectionInfo();
			macAddress = info.getMacAddress();
			// A null address is turned into an empty string, so this path never returns null.
			if (null == macAddress)
			{
				macAddress = "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return macAddress;
	}

	private static String getHeightMac()
	{

		String mMac = "";
		try
		{
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String str = "";
			// Takes the first line the command prints, trimmed. If there is no output, readLine
			// returns null, the loop ends and mMac stays empty.
			for (; null != str;)
			{
				str = input.readLine();
				if (str != null)
				{
					mMac = str.trim();
					break;
				}
			}
		}
		catch (Exception ex)
		{

			ex.printStackTrace();
		}
		if (mMac == null || "".equals(mMac))
		{
			try
			{
				// The eth0 contents are upper-cased and cut to 17 characters, the length of six
				// two-digit hex groups joined by five colons, which drops any trailing newline.
				mMac = loadFileAsString("/sys/class/net/eth0/address").toUpperCase()
						.substring(0, 17);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		return mMac;
	}

	private static String loadFileAsString(String fileName) throws Exception
	{
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	private static String loadReaderAsString(Reader reader) throws Exception
	{
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		// Reads in 4096-character chunks until read returns -1, appending only the number of
		// characters actually read each time.
		int readLength = reader.read(buffer);
		while (readLength >= 0)
		{
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}
}
