package com.quanotor.author.http.callback;

import h.aa;
import h.e_2;
import h.y;

import java.io.IOException;

public abstract class ResultCallback<T>
{
	public void onFinish(int requestCode){}


	public abstract void onError(e_2 call, Exception e,int requestCode);
	public void onHeaders(y headers,int requestCode){

	}
	/**
	 * By default this returns response.d(); when it is false, parseResponse is skipped and onError
	 * runs.
	 */
	public boolean isSuccessful(aa response, int requestCode){
		return response.d();
	}
	public abstract T parseResponse(aa response,int requestCode) throws IOException;

	public abstract void onSuccess(T response,int requestCode);

	/**
	 * A shared instance that enqueue substitutes for a null callback.
	 */
	public static ResultCallback NO_OP=new NoOpCallback();
}
