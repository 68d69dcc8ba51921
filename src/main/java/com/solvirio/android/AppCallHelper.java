/*
 * Checks whether an app package is installed at or above a required version and, if so, launches
 * one of its activities for a result. callApp scans the installed packages for the requested
 * package name, picks an AppCallResult from the match and its version code, and only tries the
 * launch for NormalVersion. putParams copies each request parameter into the launch Intent as a
 * string extra.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.network.http.entity.request.Androidloccallinfo;
import com.iflytek.vbox.embedded.network.http.entity.request.ApploccallParam;

import java.util.Iterator;
import java.util.List;

public class AppCallHelper {

	/**
	 * Lazily created on the first getInstance call; there is no locking around the null check.
	 */
	private static AppCallHelper instance;

	public static AppCallHelper getInstance() {
		if (instance == null) {
			instance = new AppCallHelper();
		}
		return instance;
	}
	
	public AppCallResult callApp(Activity activity,Androidloccallinfo info)
	{
		AppCallResult result;
		
		List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		
		Iterator<PackageInfo> it = packages.iterator();
		
		// Stays NotInstall when no installed package has a matching name.
		result = AppCallResult.NotInstall;
		
		while(it.hasNext())
		{
			PackageInfo info_ = it.next();
			String packName = info_.packageName;
			int version = info_.versionCode;
			
			// The first package with a matching name decides the result, and the loop stops there.
			if(info.packname.equals(packName))
			{
				// The match is inclusive: with minver 5, version code 5 launches and version code
				// 4 gives UnSupportedVersion.
				if(version >= info.minver)
				{
					result = AppCallResult.NormalVersion;
				}
				else
				{
					result =AppCallResult.UnSupportedVersion;
				}
				break;
			}
		}
		
		if(result ==AppCallResult.NormalVersion)
		{
			try {
				Intent intent = new Intent(info.clsname);
				intent.setClassName(info.packname, info.clsname);
				intent.putExtra("claseName", activity.getClass().getSimpleName());
				putParams(intent, info);
				
				// A blank reqcode falls back to request code 100. A non-numeric reqcode makes
				// Integer.valueOf throw, which is caught below and turns the result into
				// CallFails.
				activity.startActivityForResult(intent,Integer.valueOf(StringUtil.isBlank(info.reqcode)?"100":info.reqcode));
			} catch (Exception e) {
				result = AppCallResult.CallFails;
				e.printStackTrace();
			}
		}
		
		return result;
	}

	private void putParams(Intent intent,
			Androidloccallinfo info) {
		
		// Parameters are added in list order, so a later parameter with the same name replaces an
		// earlier one.
		for(int i = 0 ; i < info.reqparams.size() ; i++)
		{
			ApploccallParam param = info.reqparams.get(i);
			
			intent.putExtra(param.name, param.value);
		
		}
	}

}
