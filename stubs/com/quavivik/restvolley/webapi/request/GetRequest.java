// Replacement for the REST library's GET request: HttpURLConnection on a background thread, Gson for the body.
package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetRequest extends RestVolleyRequest {
	private static final int TIMEOUT_MS = 15000;

	public GetRequest(Context context) {
	}

	public <T> void execute(final Class<T> type, final RestVolleyCallback<T> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long start = SystemClock.elapsedRealtime();
				int status = 0;
				String body = null;
				Map<String, String> responseHeaders = new HashMap<String, String>();
				String error = null;
				T data = null;
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl()).openConnection();
					conn.setConnectTimeout(TIMEOUT_MS);
					conn.setReadTimeout(TIMEOUT_MS);
					for (Map.Entry<String, String> h : headers.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
					try {
						status = conn.getResponseCode();
						for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
							if (h.getKey() != null && !h.getValue().isEmpty()) {
								responseHeaders.put(h.getKey(), h.getValue().get(0));
							}
						}
						body = read(status >= 200 && status < 300 ? conn.getInputStream() : conn.getErrorStream());
					} finally {
						conn.disconnect();
					}
					if (status >= 200 && status < 300) {
						data = type == String.class ? type.cast(body) : new Gson().fromJson(body, type);
						ok = true;
					} else {
						error = "HTTP " + status;
					}
				} catch (Exception e) {
					error = e.toString();
				}
				if (!ok && type == String.class) {
					data = type.cast(body);
				}
				deliver(callback, ok, status, data, responseHeaders, SystemClock.elapsedRealtime() - start, error);
			}
		}).start();
	}

	private <T> void deliver(final RestVolleyCallback<T> callback, final boolean ok, final int status, final T data,
			final Map<String, String> responseHeaders, final long timeMs, final String error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callback.onSuccess(status, data, responseHeaders, false, timeMs, error);
				} else {
					callback.onFail(status, data, responseHeaders, false, timeMs, error);
				}
			}
		});
	}

	private String fullUrl() throws Exception {
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> p : params.entrySet()) {
			sb.append(sep).append(URLEncoder.encode(p.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			sep = '&';
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws Exception {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
