// Stand-in for the push SDK's provider: keeps the bound user id and alias where a run can read them.
package com.quavivik.pushsdk;

import android.content.Context;
import android.os.Build;

public class PushSdkProvider {
	public static String boundUserId;
	public static String alias;

	public static boolean isMiui() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static void bindUserId(String userId) {
		boundUserId = userId;
	}

	public static void setAlias(Context context, String newAlias) {
		alias = newAlias;
	}

	public static void unSetAlias(Context context) {
		alias = null;
	}
}
