/*
 * Runs a third-party login through an external app. loginJDAccount checks that the app is
 * installed and supports the API, then opens it through the login helper. The app's answer comes
 * back as a local broadcast. The receiver, registered once in the singleton's constructor, reads a
 * thirdToken from it, and thirdLogin exchanges that token through the helper. On success it hands
 * pin and A2 to the one registered listener; failures are shown as toasts.
 */
package com.iflytek.vbox.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solvirio.android.ChatApplication;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public class JDLoginManager {
	// 京东找回密码
	public static final String JD_RECOVER_PASSWORD_URL = "https://plogin.m.jd.com/cgi-bin/m/mfindpwd?show_title=0&appid=JD_APP_ID&returnurl=https://www.vendor.example";
	// 京东协议
	public static final String JD_REGISTER_PROTOCOL_URL = "https://in.m.jd.com/help/app/register_info.html";
	private static JDLoginManager mInstance = null;
	private JDLoginListener mListener;
	private BroadcastReceiver jdResponseReceiver;
	private String thirdToken = "";
	private WJLoginHelper helper;
	private long curretRegistjdToken;
	/**
	 * Static twin of curretRegistjdToken; both receive the same timestamp when the receiver is
	 * registered.
	 */
	private static long registjdToken;

	public interface JDLoginListener {
		// 京东登录成功
		public void loginSuccess(String pin, String a2);

		// 未安装京东app
		public void JdAppUninstalled();

		// 安装的京东app不支持
		public void JdAppUnsupport();
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized JDLoginManager getIntance() {
		if (mInstance == null) {
			mInstance = new JDLoginManager();
		}
		return mInstance;
	}

	private JDLoginManager() {
		if (helper == null) {
			helper = UserUtil.getWJLoginHelper();
		}
		initWxReceiver();
	}

	/**
	 * Replaces any earlier listener, so only the latest one is notified.
	 */
	public void addListener(JDLoginListener listener) {
		mListener = listener;
	}

	private void initWxReceiver() {
		// The null check keeps the receiver from being registered more than once.
		if (jdResponseReceiver == null) {
			jdResponseReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The broadcast is handled only while the instance token still equals the
					// static one.
					if (curretRegistjdToken == registjdToken) {
						// An empty or missing extra goes to the failure toast instead of a login
						// attempt.
						thirdToken = intent.getStringExtra("thirdToken");
						if (!TextUtils.isEmpty(thirdToken)) {
							thirdLogin();
						} else {
							ToastUtil.toast("授权登录失败");
						}
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.jd.wjloginclient.jdloginreceiver");
			curretRegistjdToken = registjdToken = System.currentTimeMillis();
			LocalBroadcastManager.getInstance(ChatApplication.globalContext()).registerReceiver(jdResponseReceiver, filter);
		}
	}

	private void thirdLogin() {
		helper.loginWithToken(thirdToken, new OnCommonCallback() {
			// 登录成功
			@Override
			public void onSuccess() {
				if (mListener != null) {
					mListener.loginSuccess(helper.getPin(), helper.getA2());
				}
				// The token is cleared only on success; on error or fail it stays as it was.
				thirdToken = null;
			}
			// 登录失败
			@Override
			public void onError(ErrorResult error) {
				ToastUtil.toast(error.getErrorMsg());
			}
			// 业务逻辑失败
			@Override
			public void onFail(FailResult fail) {
				ToastUtil.toast(fail.getMessage());
			}
		});
	}

	/**
	 * 拉起京东应用登录
	 */
	public void loginJDAccount() {
		boolean jdAppSupportAPI = helper.isJDAppSupportAPI();
		// Installation is checked before API support, so a missing app reports JdAppUninstalled
		// even though support was already queried.
		if (!helper.isJDAppInstalled()) {
			if (mListener != null) {
				mListener.JdAppUninstalled();
			}
		} else if (!jdAppSupportAPI) {
			if (mListener != null) {
				mListener.JdAppUnsupport();
			}
		} else {
			helper.openJDApp(ChatApplication.globalContext(), "jdLogin.openApp.jdMobile://virtual?action=thirdPartyLogin",
					new OnCommonCallback() {
						// Left empty because the login result arrives later through the broadcast
						// receiver, not through this callback.
						@Override
						public void onSuccess() {
						}

						@Override
						public void onError(ErrorResult error) {
							ToastUtil.toast(error.getErrorMsg());
						}

						@Override
						public void onFail(FailResult fail) {
							ToastUtil.toast(fail.getMessage());
						}
					});
		}

	}

}
