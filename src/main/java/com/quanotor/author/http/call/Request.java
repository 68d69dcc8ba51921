/*
 * RealRequest implements this interface and returns itself from getHttpRequest.
 */
package com.quanotor.author.http.call;

import okhttp3.Call;

/** A built request: its description (id, address...) and the OkHttp call that sends it. */
public interface Request {
	RealRequest getHttpRequest();

	Call getCall();
}
