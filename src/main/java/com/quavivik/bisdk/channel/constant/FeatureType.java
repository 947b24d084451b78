package com.quavivik.bisdk.channel.constant;

public enum FeatureType {
	ANALYTICS, CRASH_LOG, REPORT, LOGS
}
