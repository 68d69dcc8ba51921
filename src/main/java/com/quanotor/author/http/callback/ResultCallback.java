package com.quanotor.author.http.callback;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Headers;

import java.io.IOException;

public abstract class ResultCallback<T>
{
	public void onFinish(int requestCode){}


	public abstract void onError(Call call, Exception e,int requestCode);
	public void onHeaders(Headers headers,int requestCode){

	}
	/**
	 * By default this returns response.isSuccessful(); when it is false, parseResponse is skipped and onError
	 * runs.
	 */
	public boolean isSuccessful(Response response, int requestCode){
		return response.isSuccessful();
	}
	public abstract T parseResponse(Response response,int requestCode) throws IOException;

	public abstract void onSuccess(T response,int requestCode);

	/**
	 * A shared instance that enqueue substitutes for a null callback.
	 */
	public static ResultCallback NO_OP=new NoOpCallback();
}
