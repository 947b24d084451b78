package com.quavivik.bisdk.analytics;

import android.content.Context;

import java.util.HashMap;

/**
 * What the analytics SDK does for each action it is asked for.
 */
public interface IAnalyticsActions {
	void onStartup(Context context, HashMap<String, String> kevMap);

	void onGetApplicationUpdate(Context context);

	void onSendOldData(Context context);

	void onUploadCrashLog(Context context);

	void onCrashLog(Context context, String error);

	void onPostTag(Context context, String tag);

	void onSceneBegin(Context context, String name);

	void onResume(Context context, String path);

	void onPause(Context context, String path, HashMap<String, String> params);

	void onSceneEnd(Context context, String name, HashMap<String, String> params);

	void onEventLog(Context context, HashMap<String, String> kevMap, String... args);

	void onGetOnlineConfiguration(Context context);

	void onErrorLog(Context context, String error);

	void onBatchUploadLog(Context context);

	void onGetLogConfiguration(Context context);
}
