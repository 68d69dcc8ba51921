/*
 * Tracks the device's current connection as one of the NETWORKTYPE codes and tells registered
 * observers when it changes. The first call to getNetWorkInstance creates the single instance from
 * the type read at that moment, then registers a receiver for connectivity broadcasts on the
 * application context. Each broadcast re-reads the type and stores it only if it differs from the
 * cached one. It then calls every observer: onNetInterruption when the new type is
 * NETWORKTYPE_INVALID, onNetWorkChange otherwise. The receiver reaches the instance only through
 * the static field, so that field must be set before the receiver is registered.
 */
package com.iflytek.vbox.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.app.BaseApplication;
import com.iflytek.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class NetWorkTypeObservable {

	private static Logger	logger				= Logger.log2File("NetWorkTypeObservable");

	private static NetWorkTypeObservable	network;
	private int				netType;

	private static BroadcastReceiver		mReceiver	= new BroadcastReceiver()
														{
															@Override
															public void onReceive(
																	Context context,
																	Intent intent)
															{
																if (intent.getAction()
																		.equals(ConnectivityManager.CONNECTIVITY_ACTION))
																{
																	int netType = getNetWorkType();
																	// A broadcast that leaves the type unchanged, such
																	// as two in a row while on WIFI (5), notifies
																	// nobody. Only a real change, such as from 5 to 0,
																	// reaches observers.
																	if (NetWorkTypeObservable.network.getNetType() != netType)
																	{
																		NetWorkTypeObservable.network.setNetType(netType);
																		for (int i = 0; i < NetWorkTypeObservable.network.netWorkTypeObservers
																				.size(); i++)
																		{
																			// A drop to no network goes to onNetInterruption
																			// with no type. Every other new type, including WAP
																			// (1), is passed to onNetWorkChange.
																			if (netType == NETWORKTYPE_INVALID)
																			{
																				NetWorkTypeObservable.network.netWorkTypeObservers
																						.get(i)
																						.onNetInterruption();
																			}
																			else
																			{
																				NetWorkTypeObservable.network.netWorkTypeObservers
																						.get(i)
																						.onNetWorkChange(netType);
																			}
																		}
																	}
																}
															}
														};

	/**
	 * Observers are called in registration order. Because add skips one already present, each
	 * observer gets one call per change.
	 */
	private List<NetWorkTypeObserver>		netWorkTypeObservers	= new ArrayList<NetWorkTypeObserver>();
	
	private List<String>	mWifiList		= new ArrayList<String>();

	/**
	 * getNetWorkType returns only these six codes: INVALID, WAP and WIFI directly, and 2G, 3G or
	 * 4G through getMobileNetworkType.
	 */
	public static final int					NETWORKTYPE_INVALID	= 0;
	public static final int					NETWORKTYPE_WAP		= 1;
	public static final int					NETWORKTYPE_2G		= 2;
	public static final int					NETWORKTYPE_3G		= 3;
	public static final int					NETWORKTYPE_4G		= 4;
	public static final int					NETWORKTYPE_WIFI	= 5;

	private NetWorkTypeObservable(int netType)
	{
		this.netType = netType;
	}

	public static NetWorkTypeObservable getNetWorkInstance()
	{
		if (network != null)
		{
			return network;
		}
		// The instance is assigned before the receiver is registered, so the receiver finds the
		// static field already set when the first broadcast arrives.
		network = new NetWorkTypeObservable(getNetWorkType());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		BaseApplication.globalContext().registerReceiver(mReceiver, intentFilter);
		return network;

	}

	public int getNetType()
	{
		return netType;
	}

	public void setNetType(int netType)
	{
		this.netType = netType;
	}

	/**
	 * Queries the system afresh instead of reading the cached netType, so its answer does not wait
	 * for the next broadcast.
	 */
	public boolean isNetWorkConnect()
	{
		boolean isConnected = false;
		if (getNetWorkType() != NETWORKTYPE_INVALID)
		{
			isConnected = true;
		}
		return isConnected;
	}

	/**
	 * Unlike isNetWorkConnect, this reads the cached type, which only the receiver and setNetType
	 * update.
	 */
	public boolean isWifiConnected()
	{
		return netType == NETWORKTYPE_WIFI;
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @return 0：没有网络 1：WAP网络 2：2G 3：3G 4：4G 5：WIFI网络
	 */
	private static int getNetWorkType()
	{
		int mNetWorkType = NETWORKTYPE_INVALID;

		Context context = BaseApplication.globalContext();

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		// With no active network, or one that exists but is not connected, the result stays
		// NETWORKTYPE_INVALID. Connected types other than WIFI and MOBILE also stay
		// NETWORKTYPE_INVALID.
		if (networkInfo != null && networkInfo.isConnected())
		{
			String type = networkInfo.getTypeName();

			if (type.equalsIgnoreCase("WIFI"))
			{
				mNetWorkType = NETWORKTYPE_WIFI;
			}
			else if (type.equalsIgnoreCase("MOBILE"))
			{
				String proxyHost = Proxy.getDefaultHost();
				// A mobile connection with a default proxy host counts as WAP (1). With no proxy
				// host, the radio type decides; for example, LTE gives 4.
				mNetWorkType = TextUtils.isEmpty(proxyHost) ? (getMobileNetworkType(context))
						: NETWORKTYPE_WAP;
			}
		}

		return mNetWorkType;
	}

	/**
	 * The mobile network's type code. Any radio type not listed, including UNKNOWN, falls back
	 * to 2G.
	 */
	private static int getMobileNetworkType(Context context)
	{

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		switch (telephonyManager.getNetworkType())
		{
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return NETWORKTYPE_2G;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return NETWORKTYPE_2G;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return NETWORKTYPE_2G;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return NETWORKTYPE_3G;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return NETWORKTYPE_3G;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return NETWORKTYPE_2G;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return NETWORKTYPE_3G;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return NETWORKTYPE_3G;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return NETWORKTYPE_3G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return NETWORKTYPE_3G;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return NETWORKTYPE_3G;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return NETWORKTYPE_3G;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return NETWORKTYPE_3G;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NETWORKTYPE_2G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NETWORKTYPE_4G;
				// Unknown
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				return NETWORKTYPE_2G;
		}
	}

	public void add(NetWorkTypeObserver netWorkTypeObserver)
	{
		if (!netWorkTypeObservers.contains(netWorkTypeObserver))
			netWorkTypeObservers.add(netWorkTypeObserver);
	}

	public void remore(NetWorkTypeObserver netWorkTypeObserver)
	{
		netWorkTypeObservers.remove(netWorkTypeObserver);
	}

	/**
	 * Lets other code report a connection error to every observer. It is not driven by broadcasts
	 * and leaves netType unchanged.
	 */
	public void netWorkConnectError()
	{
		for (NetWorkTypeObserver netWorkTypeObserver : netWorkTypeObservers)
		{
			netWorkTypeObserver.onNetWorkConnectError();
		}
	}

	/**
	 * 网络状态变化观察者接口
	 */
	public interface NetWorkTypeObserver
	{

		/**
		 * 断网
		 */
		void onNetInterruption();

		/**
		 * 网络改变
		 * 
		 * @param netType
		 */
		void onNetWorkChange(int netType);

		/**
		 * 网络异常
		 */
		void onNetWorkException();

		/**
		 * 网络连接错误
		 */
		void onNetWorkConnectError();

	}

}
