/*
 * Feature of type LOGS that writes its LogInfo through its own LogWriter and always reports
 * success; SdkChannel skips a new one while a worker holds another.
 */
package com.quavivik.bisdk.feature.impl;

import android.util.Log;

import com.quavivik.bisdk.analytics.report.LogWriter;
import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.bisdk.model.LogInfo;

public class LogsFeature implements Feature {
	private LogInfo info;
	private LogWriter writer;
	
	public LogsFeature(LogInfo info) {
		this.info = info;
		this.writer = new LogWriter();
	}
	
	@Override
	public boolean execute() {
		Log.i("LogsFeature", "Feature:" + this.getClass().getName());
		if(writer != null) {
			writer.write(info);
		}
		
		return true;
	}

	@Override
	public FeatureType getType() {
		return FeatureType.LOGS;
	}
}
