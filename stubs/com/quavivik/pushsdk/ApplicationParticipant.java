// Stand-in for the push SDK's application hook: keeps what onCreate was given.
package com.quavivik.pushsdk;

import android.content.Context;

public class ApplicationParticipant {
	public static Context context;
	public static boolean miui;
	public static int soundResId;

	public void onCreate(Context appContext, boolean isMiui, int soundRes) {
		context = appContext;
		miui = isMiui;
		soundResId = soundRes;
	}
}
