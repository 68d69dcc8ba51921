/*
 * Holds one request's settings, which never change; only call is set later. build() turns the
 * settings into an okhttp3.Request and keeps the resulting Call, so getCall returns null until
 * build has run. getHttpRequest returns the object itself.
 */
package com.quanotor.author.http.call;

import com.quanotor.author.http.HttpManager;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;

/**
 * What a RequestBuilder gathered. build() makes the OkHttp call on HttpManager's client: a form POST
 * of params when there are any, else a GET; headerMap and headers are both sent.
 */
public class RealRequest implements Request {
	private final String url;
	private final Object requestTag;
	private final Map<String, String> headerMap;
	private final Map<String, String> params;
	private final String tag;
	private final Headers headers;
	private final int id;
	private Call call;

	public RealRequest(String url, Object requestTag, Map<String, String> headerMap, Map<String, String> params,
			String tag, Headers headers, int id) {
		this.url = url;
		this.requestTag = requestTag;
		this.headerMap = headerMap;
		this.params = params;
		this.tag = tag;
		this.headers = headers;
		this.id = id;
	}

	public Request build() {
		okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url)
				.tag(requestTag != null ? requestTag : tag);
		if (headers != null) {
			// headers() replaces every header on the builder, so it must run before the headerMap
			// entries are added, or they would be lost.
			builder.headers(headers);
		}
		if (headerMap != null) {
			for (Map.Entry<String, String> header : headerMap.entrySet()) {
				// addHeader appends, so a name already present in headers gets a second value
				// instead of being replaced.
				builder.addHeader(header.getKey(), header.getValue());
			}
		}
		if (params != null && !params.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				form.add(param.getKey(), param.getValue());
			}
			builder.post(form.build());
		}
		call = HttpManager.getInstance().getClient().newCall(builder.build());
		return this;
	}

	public int getId() {
		return id;
	}

	@Override
	public RealRequest getHttpRequest() {
		return this;
	}

	@Override
	public Call getCall() {
		return call;
	}
}
