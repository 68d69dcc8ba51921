/*
 * Gets the SIP transport flag from a server keyed by device model, uid and auth cookie, persists
 * it under "enableTcp" and announces it with SIPManager.protocolChangeAction. fetchSipInfo starts
 * from the stored value, so any failure keeps the previous setting; it blocks on the network and
 * must run on a worker thread.
 */
package com.renvaza.sip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.renvaza.api.RTCConfig;
import com.renvaza.utils.PPPrefHelper;
import com.peldenor.sipjni.SIPManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.bradarex.apprtc.util.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class SipUtils {
	public static SipInfo getLocalSipInfo(Context context) {
		// A device that never saved reads 0.
		int enablePrefProtocol = PPPrefHelper.getInt(context, "enableTcp", 0);
		return new SipInfo(enablePrefProtocol);
	}

	/**
	 * Never returns null. An empty name, an encoding or network error, a non-200 status or a body
	 * "code" other than "200" all return the stored value unchanged.
	 */
	public static SipInfo fetchSipInfo(Context context, String deviceName) {
		SipInfo sipInfo = getLocalSipInfo(context);
		if (TextUtils.isEmpty(deviceName)) {
			LogUtil.e("Sip", "SipUtils", "getSipInfo deviceName is empty");
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("?");
			try {
				sb.append("deviceName=").append(URLEncoder.encode(deviceName, "utf-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return sipInfo;
			}
			// add uid ,authcookie
			sb.append("id=").append(String.valueOf(RTCConfig.getInstance().getUid())).append("&");
			String authcookie = RTCConfig.getInstance().getAuthcookie();
			sb.append("authcookie=").append(authcookie).append("&");
			sb.append("os=").append("Android");

			String query = sb.toString();
			// the auth cookie is masked before the query goes to the logs
			String loggedQuery = query.replace("authcookie=" + authcookie + "&", "authcookie=***&");

			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet("https://media-api.example/hydra/api/getTransport" + query);
			LogUtil.d("Sip", "SipUtils", "Request SipInfo: https://media-api.example/hydra/api/getTransport" + loggedQuery);
			Log.d("SipUtils", "Request SipInfo: https://media-api.example/hydra/api/getTransport" + loggedQuery);
			HttpResponse response = null;
			try {
				response = client.execute(get);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return sipInfo;
			} catch (IOException e) {
				e.printStackTrace();
				return sipInfo;
			}
			if (response != null) {
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					try {
						String responseInfo = EntityUtils.toString(entity, "UTF-8");
						JSONObject json = new JSONObject(responseInfo);
						String code = json.getString("code");
						if (code != null && code.equals("200")) {
							JSONObject data = json.getJSONObject("data");
							// optInt gives 0 when "transport" is missing or not a number, so a
							// body with "data": {} resets a stored 1 to 0; a missing "data" object
							// instead throws and keeps the stored value.
							sipInfo.enableTcp = data.optInt("transport", 0);
							LogUtil.i("Sip", "SipUtils", "get protocol from server, enableTcp: " + sipInfo.enableTcp);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return sipInfo;
	}

	public static void saveSipInfo(Context context, SipInfo sipInfo) {
		if (sipInfo != null) {
			PPPrefHelper.putInt(context, "enableTcp", sipInfo.enableTcp);
		}
	}

	/**
	 * sipInfo is dereferenced without a null check, so callers must pass a non-null value.
	 */
	public static void broadcastSipInfo(Context context, SipInfo sipInfo) {
		Intent intent = new Intent();
		intent.setAction(SIPManager.protocolChangeAction);
		intent.putExtra("enableTcp", sipInfo.enableTcp);
		context.sendBroadcast(intent);
	}
}
