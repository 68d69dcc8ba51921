/*
 * Builder that adds headers and a string tag to the fields it inherits; build passes all of them,
 * with the id, to RealRequest and returns its built Request.
 */
package com.quanotor.author.http.request;

import com.quanotor.author.http.call.Request;
import com.quanotor.author.http.call.RealRequest;

import okhttp3.Headers;

public class RequestBuilder extends BaseRequestBuilder<RequestBuilder> {
	private Headers headers;
	private String tag;
	public RequestBuilder setHeaders(Headers headers) {
		this.headers = headers;
		return this;
	}

	public Request build() {
		return new RealRequest(url,requestTag,headerMap,params,tag,headers,id).build();
	}

	public  RequestBuilder setTag(String tag){
		this.tag=tag;
		return this;
	}

}
