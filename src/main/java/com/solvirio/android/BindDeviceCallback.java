/*
 * Handles the reply to binding the found speaker on SoundInteractionSearchActivity. Success posts
 * the LINKED message to the activity's handler, and failure toasts the message from the reply.
 */
package com.solvirio.android;

import com.iflytek.utils.common.ToastUtil;
import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.entity.response.BaseResponse;

/** The found speaker's binding: once bound, the page shows the link result. */
class BindDeviceCallback implements HttpRequester.Callback<BaseResponse> {
	private final SoundInteractionSearchActivity activity;

	BindDeviceCallback(SoundInteractionSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseResponse result) {
		// Goes through the activity's handler rather than changing the page directly from the
		// callback.
		activity.handler.sendEmptyMessage(SearchHandlerCallback.LINKED);
	}

	@Override
	public void onHttpFailure(int errorNo, String strMsg) {
		ToastUtil.toast(strMsg);
	}
}
