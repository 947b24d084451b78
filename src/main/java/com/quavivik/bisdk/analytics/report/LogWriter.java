package com.quavivik.bisdk.analytics.report;

import com.quavivik.bisdk.model.LogInfo;

import sdk.hujiang.analytics.storage.AnalyticsStorageHelper;
import sdk.quavivik.analytics.debug.SaveLog;

/**
 * Writes a LogInfo's data into the SDK's debug log. Nothing is written while the data is null.
 */
public class LogWriter {
	public void write(LogInfo info) {
		byte[] data = info.getData();
		if (data != null) {
			SaveLog.saveDebugLog(AnalyticsStorageHelper.getApplicationContext(), new String(data));
		}
	}
}
