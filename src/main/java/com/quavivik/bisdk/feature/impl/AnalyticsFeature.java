/*
 * Feature that, when a worker runs it, raises the persisted analytics counters that belong to its
 * action, records them in kvs, and hands context, action, kvs and params to AnalyticDataHandler.
 * It is built through Builder, with newBuilder setting context and action first. execute always
 * returns true, so the worker never rolls it back.
 */
package com.quavivik.bisdk.feature.impl;

import android.content.Context;
import android.util.Log;

import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.bisdk.database.SharedDatabase;
import com.quavivik.bisdk.utils.CountUtils;

import java.util.HashMap;

import sdk.hujiang.analytics.model.AnalyticDataHandler;

public class AnalyticsFeature implements Feature {
	private final Context context;
	private final int action;
	private final String[] params;
	/**
	 * Not final because execute replaces a null map; a map given to setKvs is kept as the same
	 * object, so the counter entries are put into the caller's map.
	 */
	private HashMap<String, String> kvs;
	
	private AnalyticsFeature(Builder builder) {
		this.context = builder.context;
		this.action = builder.action;
		this.kvs = builder.kvs;
		this.params = builder.params;
	}
	
	public static Builder newBuilder(Context context, int action) {
		return new Builder().bindContext(context).setAction(action);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Only the first param is shown, and "null" stands for both a missing and an empty array.
		sb.append("action:").append(toActionName(action)).
				append(", kvs:").append(kvs == null ? "null" : kvs.toString()).
				append(", params:").append(params == null || params.length == 0 ? "null" : params[0]);
		
		return sb.toString();
	}
	
	@Override
	public FeatureType getType() {
		return FeatureType.ANALYTICS;
	}

	@Override
	public boolean execute() {
		// The logged kvs are the ones held before this run adds its counter entries.
		Log.i("AnalyticsFeature", "Feature:" + this.getClass().getName() + "--" + this.toString());
		
		//首先初始化
		AnalyticDataHandler.getInstance().initSerializedBaseInfo(context);
		
		// All counters start at 0; the session, event and error logs print globeCount before it is
		// raised, so they always show 0 there.
		long clientCount = 0;
		long sessionCount = 0;
		long eventCount = 0;
		long errorCount = 0;
		long globeCount = 0;
		
		if(kvs == null) {
			kvs = new HashMap<String, String>();
		}
		
		switch (this.action) {
		case 1:
			// Action 1 counts only on first start; otherwise it adds nothing to kvs and no counter
			// moves.
			if (AnalyticDataHandler.getInstance().isFirstStart()) {
				clientCount = CountUtils.getIncrementClientAnalyticsTimes();
				globeCount = CountUtils.getIncrementGlobeAnalyticsTimes();
				kvs.put("analytics_index", globeCount + "");
				kvs.put("analytics_client_index", clientCount + "");
				
				SharedDatabase.instance().put("globe_analytics_times", globeCount);
				SharedDatabase.instance().put("client_analytics_times", clientCount);
				Log.d("AnalyticsFeature", "Feature: is frist startup.");
				Log.d("AnalyticsFeature", "Feature: client count:" + clientCount + " - globe count:" + globeCount);
				
				AnalyticDataHandler.getInstance().handleInitData(context, kvs);
			}
			break;
		// Actions 2, 3 and 4 each raise their own counter; 0 and 5 to 12 fall to default and raise
		// none here.
		case 2:
			sessionCount = CountUtils.getIncrementSessionAnalyticsTimes();
			SharedDatabase.instance().put("session_analytics_times", sessionCount);
			kvs.put("analytics_session_index", sessionCount + "");
			Log.d("AnalyticsFeature", "Feature: session count:" + sessionCount + " - globe count:" + globeCount);
			break;
		case 3:
			eventCount = CountUtils.getIncrementEventAnalyticsTimes();
			SharedDatabase.instance().put("event_analytics_times", eventCount);
			kvs.put("analytics_event_index", eventCount + "");
			Log.d("AnalyticsFeature", "Feature: event count:" + eventCount + " - globe count:" + globeCount);
			break;
		case 4:
			errorCount = CountUtils.getIncrementErrorAnalyticsTimes();
			SharedDatabase.instance().put("error_analytics_times", errorCount);
			kvs.put("analytics_error_index", errorCount + "");
			Log.d("AnalyticsFeature", "Feature: error count:" + errorCount + " - globe count:" + globeCount);
			break;
		default:
			break;
		}
		
		// The global counter moves for every action except 1, so action 3 raises both the event
		// and global counters and puts analytics_event_index and analytics_index.
		if (this.action != 1) {
			globeCount = CountUtils.getIncrementGlobeAnalyticsTimes();
			SharedDatabase.instance().put("globe_analytics_times", globeCount);
			kvs.put("analytics_index", globeCount + "");
			Log.d("AnalyticsFeature", "Feature: globe count:" + globeCount);
		}
			
		AnalyticDataHandler.getInstance().doAnalyticsAction(context, action, kvs, params);
		return true;
	}
	
	/**
	 * Used only by toString; values outside 0 to 12 read as "Unknown".
	 */
	private String toActionName(int action) {
		String actionName;
		
		switch (action) {
		case 0:
			actionName = "ACTION_START_UP";
			break;
		case 1:
			actionName = "ACTION_SCENE_BEGIN";
			break;
		case 2:
			actionName = "ACTION_SCENE_END";
			break;
		case 3:
			actionName = "ACTION_EVENT";
			break;
		case 4:
			actionName = "ACTION_ERROR";
			break;
		case 5:
			actionName = "ACTION_CRASH";
			break;
		case 6:
			actionName = "ACTION_ONLINE_CONFIG";
			break;
		case 7:
			actionName = "ACTION_CLIENT_DATA";
			break;
		case 8:
			actionName = "ACTION_BATCH_UPLOAD";
			break;
		case 9:
			actionName = "ACTION_TAG";
			break;
		case 10:
			actionName = "ACTION_APPUPDATE";
			break;
		case 11:
			actionName = "ACTION_LOG_CONFIG";
			break;
		case 12:
			actionName = "ACTION_OLDDATA_UPLOAD";
			break;
		default:
			actionName = "Unknown";
			break;
		}
		
		return actionName;
	}
	
	/**
	 * Unset fields keep their defaults, so a builder without setAction gives action 0; build
	 * checks nothing.
	 */
	public static class Builder {
		private Context context;
		private int action;
		private HashMap<String, String> kvs;
		private String[] params;
		
		public Builder bindContext(Context context) {
			this.context = context;
			return this;
		}
		
		public Builder setAction(int action) {
			this.action = action;
			return this;
		}
		
		public Builder setKvs(HashMap<String, String> kvs) {
			this.kvs = kvs;
			return this;
		}
		
		public Builder setParams(String... params) {
			this.params = params;
			return this;
		}
		
		public AnalyticsFeature build() {
			return new AnalyticsFeature(this);
		}
	}
}
