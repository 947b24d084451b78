// Stand-in for the common library's logger.
package com.quavivik.common.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "LogUtils";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
