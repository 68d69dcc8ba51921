/*
 * Runnable that reports one finished request by calling onSuccess with the result and then
 * onFinish, in that order and both with the same requestId.
 */
package com.quanotor.author.http;

import com.quanotor.author.http.callback.ResultCallback;

class SuccessTask implements Runnable {

	final HttpManager manager;
	final ResultCallback callback;
	final Object result;
	final int requestId;
	SuccessTask(HttpManager manager, ResultCallback callback, Object result, int requestId) {
		this.manager = manager;
		this.callback = callback;
		this.result = result;
		this.requestId = requestId;
	}
	@Override
	public void run() {
		callback.onSuccess(result, requestId);
		callback.onFinish(requestId);
	}
}
