/*
 * Adapts OkHttp's Callback to ResultCallback. Transport errors, canceled calls, responses rejected
 * by isSuccessful and exceptions from parseResponse all go to postFailure with the request id;
 * only a parsed result reaches postSuccess.
 */
package com.quanotor.author.http;

import com.quanotor.author.http.callback.ResultCallback;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

class ResponseCallback implements Callback {
	final HttpManager manager;
	final ResultCallback callback;
	final int requestId;
	ResponseCallback(HttpManager manager,ResultCallback callback,int requestId){
		this.manager=manager;
		this.callback=callback;
		this.requestId=requestId;
	}
	@Override
	public void onFailure(Call call, IOException e) {
		manager.postFailure(call,e,callback,requestId);
	}

	@Override
	public void onResponse(Call call, Response response) {
		//请求被取消
		if (call.isCanceled()) {
			manager.postFailure(call, new IOException("Canceled!"), callback,requestId);
			return;
		}
		//响应未成功
		if (!callback.isSuccessful(response,requestId)) {
			// The status is in the message, e.g. a 404 gives "request failed , reponse's code is :
			// 404".
			manager.postFailure(call, new IOException("request failed , reponse's code is : " + response.code()), callback,requestId);
			return;
		}

		try {
			// Any exception from parsing, runtime ones included, becomes a failure instead of
			// escaping from this OkHttp callback.
			Object o = callback.parseResponse(response,requestId);

			manager.postSuccess(o, callback,requestId);

		} catch (Exception e) {
			manager.postFailure(call, e, callback,requestId);
		}

	}
}
