/*
 * Parses each response body into a String; subclasses still implement onError and onSuccess, and
 * may override parseString.
 */
package com.quanotor.author.http.callback;

import okhttp3.Response;

import java.io.IOException;

public abstract class StringCallback extends ResultCallback {
	@Override
	public Object parseResponse(Response response,int requestCode) throws IOException {
		return parseString(response,requestCode);
	}

	public String parseString(Response response,int requestCode) throws IOException {
		// OkHttp's string() reads the whole body into memory and closes it.
		return response.body().string();
	}
}
