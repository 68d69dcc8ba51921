/*
 * Activity with no UI that takes a deep-link intent, pulls a token and action from its URI and,
 * for a third-party login, rebroadcasts the token within the app. onResume passes the launching
 * intent to handleIntent, which checks the URI and hands it to handleLoginUri; that reads the
 * "params" value through parseParams, falling back to raw URL text, then to plain query
 * parameters.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The intent is handled on every resume and the activity then finishes at once, so it
		// never stays visible.
		handleIntent(this, getIntent());
		finish();
	}

	/**
	 * 解析拉起的intent，处理京东第三方登录回调
	 */
	public void handleIntent(Context context, Intent intent) {
		Uri uri = intent.getData();
		if (uri == null) {
			return;
		}
		boolean properAction = !TextUtils.isEmpty(intent.getAction());
		// Both a non-empty action and the host "virtual" are required; any other URI is ignored
		// silently.
		if (properAction && "virtual".equals(uri.getHost())) {
			handleLoginUri(uri);
		}
	}

	private void handleLoginUri(Uri uri) {
		String accessToken = null;
		String params = uri.getQueryParameter("params");
		JSONObject paramsJson = null;
		try {
			// A missing "params" value reaches parseParams as null and throws; the catch below
			// swallows it, leaving paramsJson null so the direct query parameters are used.
			paramsJson = parseParams(params);

			if (paramsJson == null || paramsJson.length() < 1) {
				// 对无法解析出全部参数的，根据url来获取
				String url = uri.toString();
				String pString = url.substring(
						url.indexOf("params=") + "params=".length(),
						url.length());
				// Only percent-encoded JSON is decoded before parsing.
				if (pString.startsWith("{%22")) {
					pString = URLDecoder.decode(pString, "utf-8");
				}
				JSONObject pJson = parseParams(pString);
				paramsJson = pJson;
			}
		} catch (Exception e) {

		}
		String token = "";
		String action = "";
		if (paramsJson != null) { // 参数放在params中
			token = paramsJson.optString("token");
			action = paramsJson.optString("action");
		} else { // 参数直接放在url中
			token = uri.getQueryParameter("token");
			action = uri.getQueryParameter("action");
		}
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(action)
				&& action.equalsIgnoreCase("thirdPartyLogin")) {
			accessToken = token;
			// 广播通知登录结果
			Intent loginIntent = new Intent("com.jd.wjloginclient.jdloginreceiver");
			loginIntent.setPackage(ChatApplication.globalContext().getPackageName());
			loginIntent.putExtra("thirdToken", accessToken);
			LocalBroadcastManager.getInstance(ChatApplication.globalContext()).sendBroadcast(loginIntent);
		}
	}

	private static JSONObject parseParams(String params) {
		JSONObject json = new JSONObject();
		if (params.startsWith("{")) { // json格式
			try {
				json = new JSONObject(params);
			} catch (JSONException e) {
			}
		} else { // k1=v1,k2=v2的格式
			try {
				if (!TextUtils.isEmpty(params)) {
					// For example "token=abc,action=thirdPartyLogin" yields two keys; "a=b=c"
					// stores only "b", and entries without "=" are dropped.
					String[] strs = params.trim().split(",");
					for (String str : strs) {
						String[] temp = str.trim().split("=");
						if (temp.length >= 2) {
							try {
								json.put(temp[0], temp[1]);
							} catch (JSONException e) {
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return json;
	}
}
