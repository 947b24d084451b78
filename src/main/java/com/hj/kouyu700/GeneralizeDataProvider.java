/*
 * Static helpers that issue GET requests through RestVolley. getNewable adds the caller to a
 * shared Observable and picks an AppOperation endpoint by runtime environment. It then requests
 * HasUpdateInfo with an app code and the current time, and on success broadcasts the parsed
 * ClassGeneralize to every registered observer. getBooks sends a token-signed request for
 * recommended books. Failures in either request are only logged.
 */
package com.hj.kouyu700;

import android.content.Context;

import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class GeneralizeDataProvider {
	public static final String CLASS_GENERALIZE_URL_ENV_BETA = "http://yz.m.learning.example/zt/hj/contentApp/Default.aspx";
	public static String CLASS_GENERALIZE_NEWUPDATE_URL_ENV_ALPHA  = "http://qa.api.site.learning.example/Web/AppOperation.ashx";
	public static final String CLASS_GENERALIZE_URL_ENV_ALPHA = "http://qa.m.learning.example/zt/hj/contentApp/Default.aspx";
	public static final String CLASS_GENERALIZE_URL_ENV_RELEASE = "http://m.learning.example/zt/hj/contentApp/Default.aspx";
	
	/**
	 * Release endpoint, also used for any environment other than beta or alpha.
	 */
	public static String CLASS_GENERALIZE_NEWUPDATE_URL_ENV_RELEASE = "http://api.site.learning.example/Web/AppOperation.ashx";
	public static String CLASS_GENERALIZE_NEWUPDATE_URL_BETA = "http://yz.api.site.learning.example/Web/AppOperation.ashx";

	
	// Marks itself changed before each notifyObservers (java.util.Observable tells no one
	// otherwise), so every call reaches the observers
	private static Observable observable = new Observable() {
		@Override
		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
		}
	};

	/**
	 * Observers stay registered across calls, so one added by an earlier call also receives later
	 * results; java.util.Observable ignores re-adding the same observer.
	 */
	public static void getNewable(Context context,Observer observer){
		observable.addObserver(observer);
		String url;
		// Local wall-clock time in the yyyy-MM-dd HH:mm:ss pattern, sent as the datetime
		// parameter.
		String time = TimeUtils.formatMillsDefault(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

		HJEnvironment environment = RunTimeManager.instance().getEnvironment();
		switch (environment) {
			case ENV_BETA:
				url = CLASS_GENERALIZE_NEWUPDATE_URL_BETA;
				break;
			case ENV_ALPHA:
				url = CLASS_GENERALIZE_NEWUPDATE_URL_ENV_ALPHA;
				break;
			default:
				url = CLASS_GENERALIZE_NEWUPDATE_URL_ENV_RELEASE;
				break;
		}

		((GetRequest) new GetRequest(context).url(url)
				.addParams("appcode", "usa").addParams("datetime", time)
				.addParams("op", "HasUpdateInfo"))
				.execute(ClassGeneralize.class,
						new RestVolleyCallback<ClassGeneralize>() {

							@Override
							public void onSuccess(int statusCode,
									ClassGeneralize data,
									Map<String, String> headers, boolean cached,
									long requestTimeMs,
									String requestVolleyErrorLog) {
								LogUtils.d("updatainfo:"+data.toString());
								// Every observer receives the parsed object itself as the update
								// argument.
								observable.notifyObservers(data);
							}

							@Override
							public void onFail(int statusCode,
									ClassGeneralize data,
									Map<String, String> headers, boolean cached,
									long requestTimeMs,
									String requestVolleyErrorLog) {
								// Failures are not broadcast, so observers hear nothing when the
								// request fails.
								LogUtils.d("updatainfo failed:"+data);
							}

						});

	}

	public static void getBooks(Context context) {
		// Milliseconds divided by 1000 in integer arithmetic; 12345678 ms becomes "12345", which
		// is used both in the signature and the timestamp header.
		String time = System.currentTimeMillis()/1000+"";
		// Server-Token is the SHA-1 of the shared secret followed by the timestamp in seconds
		((GetRequest)new GetRequest(context).url("http://dev.cichang.learningapi.example/v2/internal/contentapps/recommend/books?appname=com.hj.nce")
				.addHeader("Access-Token","YOUR_ACCESS_TOKEN")
				.addHeader("Server-Token", SecurityUtils.SHA1.encrypt("YOUR_SERVER_SECRET"+time))
				.addHeader("Server-Timestamp",time))
				.execute(String.class, new RestVolleyCallback<String>(){

					@Override
					public void onSuccess(int statusCode,
										  String data, Map<String, String> headers,
										  boolean cached, long requestTimeMs,
										  String requestVolleyErrorLog) {
						// The response body is only logged; nothing is parsed or passed on.
						LogUtils.d("gameword:"+data);

					}

					@Override
					public void onFail(int statusCode,
									   String data, Map<String, String> headers,
									   boolean cached, long requestTimeMs,
									   String requestVolleyErrorLog) {
						LogUtils.d("gameword failed:" + data);
					}
				});

	}
}
