package com.quanotor.author.http.callback;

import h.aa;

import java.io.IOException;

public abstract class StringCallback extends ResultCallback {
	@Override
	public Object parseResponse(aa response,int requestCode) throws IOException {
		return parseString(response,requestCode);
	}

	public String parseString(aa response,int requestCode) throws IOException {
		return response.h().e();
	}
}
