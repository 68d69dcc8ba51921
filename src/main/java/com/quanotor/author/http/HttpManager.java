/*
 * Shared entry point for HTTP requests over OkHttp. enqueue starts a request's call with a
 * ResponseCallback, which later reports through postSuccess or postFailure; these wrap the outcome
 * in a SuccessTask or FailureTask and hand it to the Platform's execute.
 */
package com.quanotor.author.http;

import com.quanotor.author.http.call.Request;
import com.quanotor.author.http.platform.Platform;
import com.quanotor.author.http.callback.ResultCallback;
import com.quanotor.author.http.request.RequestBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class HttpManager
{

	private Platform platform;

	private OkHttpClient client;

	/**
	 * Volatile is needed for the double-checked locking below, so other threads see a fully built
	 * instance.
	 */
	private static volatile HttpManager instance;

	/**
	 * A null client is replaced by a new OkHttpClient().
	 */
	public HttpManager(OkHttpClient client){
		if(client==null){
			this.client=new OkHttpClient();
		}else{
			 this.client = client;
		 }
		this.platform = Platform.get();
	}
	public static HttpManager getInstance( ) {
		return getInstance(null);
	}

	/**
	 * The client is used only when the singleton is first made; later calls return the existing
	 * instance and ignore the argument.
	 */
	public static HttpManager getInstance(OkHttpClient client) {
		if(instance == null) {
			synchronized (HttpManager.class) {
				if(instance == null) {
					instance = new HttpManager(client);
				}
			}
		}
		return instance;
	}
	public static RequestBuilder newRequest(){
		return new RequestBuilder();
	}
	public void enqueue(Request request, ResultCallback callback) {
		if (callback == null) {
			// A null callback becomes NO_OP, so ResponseCallback always has a callback to call.
			callback = ResultCallback.NO_OP;
		}
		// The id comes from the request and is passed to every callback method, letting one
		// callback tell concurrent requests apart.
		final int requestId=request.getHttpRequest().getId();
		request.getCall().enqueue(new ResponseCallback(this,callback,requestId));
	}
	/**
	 * 请求失败的回调
	 * 
	 * @param e
	 * @param callback
	 */
	public void postFailure(final Call call, final Exception e, final ResultCallback callback, final int id)
	{

		if (callback == null) return;

		platform.execute(new FailureTask(this,callback,call,e,id));
	}

	/**
	 * 请求成功的返回
	 * 
	 * @param object
	 * @param callback
	 */
	public void postSuccess( final Object object, final ResultCallback callback, final int id)
	{
		if (callback == null) return;
		platform.execute(new SuccessTask(this,callback,object,id));
	}

	public OkHttpClient getClient() {
		return client;
	}
}
