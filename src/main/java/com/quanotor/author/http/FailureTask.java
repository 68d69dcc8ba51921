/*
 * Runnable that reports a failed request: it calls onError with the call, exception and request
 * id, then onFinish with the same id. HttpManager runs it through its Platform.
 */
package com.quanotor.author.http;

import com.quanotor.author.http.callback.ResultCallback;

import okhttp3.Call;

class FailureTask implements Runnable{

	final HttpManager manager;
	final ResultCallback callback;
	final Call call;
	final Exception exception;
	final int requestId;
	FailureTask(HttpManager manager,ResultCallback callback,
				Call call,Exception exception,int requestId){
		this.manager=manager;
		this.callback=callback;
		this.call=call;
		this.exception=exception;
		this.requestId=requestId;
	}
	@Override
	public void run() {
		callback.onError(call, exception, requestId);
		callback.onFinish(requestId);
	}
}
