// Replacement for the REST library's callback; both methods run on the main thread.
package com.quavivik.restvolley.webapi;

import java.util.Map;

public interface RestVolleyCallback<T> {
	void onSuccess(int statusCode, T data, Map<String, String> headers, boolean cached,
			long requestTimeMs, String requestVolleyErrorLog);

	void onFail(int statusCode, T data, Map<String, String> headers, boolean cached,
			long requestTimeMs, String requestVolleyErrorLog);
}
