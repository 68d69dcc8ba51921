/*
 * Holds the shared request fields for subclasses to fill; unset fields stay null and id stays 0.
 */
package com.quanotor.author.http.request;

import java.util.Map;

/** What every request builder gathers: the address, tag, headers, parameters and id of a request. */
public abstract class BaseRequestBuilder<T extends BaseRequestBuilder> {
	protected String url;
	protected Object requestTag;
	protected Map<String, String> headerMap;
	protected Map<String, String> params;
	protected int id;
}
