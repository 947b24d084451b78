// Stand-in for Umeng's config: the channel from the UMENG_CHANNEL meta-data, else a fixed name.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
	public static final String DEFAULT_CHANNEL = "official";

	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
				return info.metaData.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// fall through to the fixed name
		}
		return DEFAULT_CHANNEL;
	}
}
