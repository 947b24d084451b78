// Stand-in for the push SDK's application hook: onCreate does nothing.
package com.quavivik.pushsdk;

import android.content.Context;

public class ApplicationParticipant {

	public void onCreate(Context appContext, boolean isMiui, int soundRes) {
	}
}
