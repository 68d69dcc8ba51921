package com.quanotor.author.http.callback;

import h.aa;
import h.e_2;

/**
 * Ignores every outcome; parseResponse returns null, so a success delivers null.
 */
final class NoOpCallback extends ResultCallback
{
	@Override public void onError(e_2 call, Exception e,int requestCode)
	{
	}

	@Override public void onSuccess(Object response,int requestCode)
	{
	}

	@Override
	public Object parseResponse(aa response,int requestCode)
	{
		return null;
	}
}
