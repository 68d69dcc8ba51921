/*
 * Fetches an address from the URL given as the first execute argument on a worker thread and keeps
 * the raw body in responseBody. Then, on the main thread, it stores that body under
 * "turnServerUrl" with the save time in "turnServerUpdateTime". The Integer result is always null;
 * responseBody is the only state passed between the two phases.
 */
package com.renvaza.turn;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.renvaza.utils.HttpUtils;
import com.renvaza.utils.PPPrefHelper;

import org.bradarex.apprtc.util.IPUtils;
import org.bradarex.apprtc.util.LogUtil;

public class TurnServerAllocTask extends AsyncTask<String, Integer, Integer>{
	private Context context;
	private String responseBody;

	public TurnServerAllocTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return requestTurnServer(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		saveTurnServerIp(result);
	}
	
	protected Integer requestTurnServer(String... params) {
		// Only the first argument is used; with none, responseBody stays null and the save step
		// logs an error.
		if (params.length > 0) {
			String url = params[0];
			LogUtil.d("Sip", "TurnServerAllocTask", "request url: " + url);
			Log.d("Sip", "[TurnServerAllocTask] request url: " + url);
			responseBody = HttpUtils.doGetRequestForString(url);
		} else {
			LogUtil.d("Sip", "TurnServerAllocTask", "request url is null");
			Log.w("Sip", "[TurnServerAllocTask] request url is null");
		}

		return null;
	}

	protected void saveTurnServerIp(Integer result) {
		// Only a non-empty body that IPUtils.checkIsIP accepts is stored; otherwise the earlier
		// address and timestamp are left as they were.
		if (!TextUtils.isEmpty(responseBody) && IPUtils.checkIsIP(responseBody)) {
			LogUtil.d("Sip", "TurnServerAllocTask", "request result: " + responseBody);
			Log.d("Sip", "[TurnServerAllocTask] request result: " + responseBody);
			PPPrefHelper.putString(context, "turnServerUrl", responseBody);
			PPPrefHelper.putLong(context, "turnServerUpdateTime", System.currentTimeMillis());
		} else {
			LogUtil.w("Sip", "TurnServerAllocTask", "request error");
			Log.w("Sip", "[TurnServerAllocTask] request error");
		}
	}
}
