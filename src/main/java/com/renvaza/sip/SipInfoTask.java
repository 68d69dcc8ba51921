/*
 * Fetches the SIP transport flag for this device model on a worker thread, then saves and
 * broadcasts it on the main thread. The execute arguments are ignored; fetchSipInfo never returns
 * null, so the broadcast always has a value.
 */
package com.renvaza.sip;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

public class SipInfoTask extends AsyncTask<String, Integer, SipInfo> {
	private Context context;

	public SipInfoTask(Context context) {
		super();
		this.context = context;
	}

	protected SipInfo requestSipInfo(String... params) {
		return SipUtils.fetchSipInfo(context, Build.MODEL);
	}

	protected void applySipInfo(SipInfo result) {
		SipUtils.saveSipInfo(context, result);
		SipUtils.broadcastSipInfo(context, result);
	}

	@Override
	protected SipInfo doInBackground(String... params) {
		return requestSipInfo(params);
	}

	@Override
	protected void onPostExecute(SipInfo result) {
		applySipInfo(result);
	}
}
