/*
 * Starts the analytics SDK and reads the logged-in user id from preferences. The resume hook
 * repeats the id lookup, while the exit and pause hooks do nothing.
 */
package com.hj.kouyu700.utils;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.hujiang.analytics.AnalyticsAgent;

public class BIUtils {

	public static void initThirdPartParam(Context context) {
		// get user_id
		LoginUtils.getUserId(context);

		// init thirdPart BI
		AnalyticsAgent.init(context);
	}

	public static void initByAppExit() {
	}

	public static void onResume(Context context) {
		LoginUtils.getUserId(context);
	}

	public static void onPause(Context context) {
	}

	public static class LoginUtils {

		private static final String STORE_NAME = "DownloadSettings";
		private static final String USER_ID = "user_id";
		private static final String AUTOLOGIN = "autologin";

		/**
		 * Returns the stored user id only when the autologin flag in the DownloadSettings
		 * preferences is true; otherwise, or when no id is stored, it returns an empty string.
		 */
		public static String getUserId(Context context) {
			String identifier = "";
			SharedPreferences account = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
			Boolean isLogin = account.getBoolean(AUTOLOGIN, false);

			if (isLogin) {
				identifier = account.getString(USER_ID, "");
			}
			return identifier;
		}

	}

}
