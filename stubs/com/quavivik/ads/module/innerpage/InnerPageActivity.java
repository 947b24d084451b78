// Stand-in for the ads SDK's inner-page ad (no ad page is shown).
package com.quavivik.ads.module.innerpage;

import android.app.Activity;

public class InnerPageActivity {
	public static void init(Activity activity, String adsId, InnerPageOptions options) {
	}
}
