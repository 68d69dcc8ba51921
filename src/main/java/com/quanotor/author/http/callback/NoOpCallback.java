/*
 * Callback that ignores every outcome; ResultCallback.NO_OP is an instance, used by HttpManager
 * when enqueue gets null.
 */
package com.quanotor.author.http.callback;

import okhttp3.Response;
import okhttp3.Call;

final class NoOpCallback extends ResultCallback
{
	@Override public void onError(Call call, Exception e,int requestCode)
	{
	}

	@Override public void onSuccess(Object response,int requestCode)
	{
	}

	@Override
	public Object parseResponse(Response response,int requestCode)
	{
		return null;
	}
}
