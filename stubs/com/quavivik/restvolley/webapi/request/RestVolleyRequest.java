// Replacement for the REST library's base request: the url, query params and headers of a request.
package com.quavivik.restvolley.webapi.request;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RestVolleyRequest {
	protected String url;
	protected final Map<String, String> params = new LinkedHashMap<String, String>();
	protected final Map<String, String> headers = new LinkedHashMap<String, String>();

	public RestVolleyRequest url(String url) {
		this.url = url;
		return this;
	}

	public RestVolleyRequest addParams(String key, String value) {
		params.put(key, value);
		return this;
	}

	public RestVolleyRequest addHeader(String key, String value) {
		headers.put(key, value);
		return this;
	}
}
