// Stand-in for the framework's run-time manager; the environment is release.
package com.quavivik.framework.app;

import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;

public class RunTimeManager {
	private static final RunTimeManager INSTANCE = new RunTimeManager();

	private static HJEnvironment environment = HJEnvironment.ENV_RELEASE;

	public static RunTimeManager instance() {
		return INSTANCE;
	}

	public void init(Context context, String version, String channel) {
	}

	public <T> void load(Class<T> type, T runTime) {
	}

	public HJEnvironment getEnvironment() {
		return environment;
	}
}
