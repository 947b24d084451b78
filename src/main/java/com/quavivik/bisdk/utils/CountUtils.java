/*
 * Each method reads one named analytics counter from SharedDatabase and returns the stored value
 * plus one. An absent key counts as 0, so the first call gives 1. A caller that never stores the
 * result gets the same number again.
 */
package com.quavivik.bisdk.utils;

import com.quavivik.bisdk.database.SharedDatabase;

/**
 * Next value of each persisted analytics counter (stored value + 1). The caller stores it back.
 */
public final class CountUtils {
	public static long getIncrementClientAnalyticsTimes() {
		return next("client_analytics_times");
	}

	public static long getIncrementGlobeAnalyticsTimes() {
		return next("globe_analytics_times");
	}

	public static long getIncrementSessionAnalyticsTimes() {
		return next("session_analytics_times");
	}

	public static long getIncrementEventAnalyticsTimes() {
		return next("event_analytics_times");
	}

	public static long getIncrementErrorAnalyticsTimes() {
		return next("error_analytics_times");
	}

	private static long next(String key) {
		return SharedDatabase.instance().getLong(key, 0) + 1;
	}
}
