// Stand-in for the ads SDK's manager (no ads are served).
package com.quavivik.ads;

import android.content.Context;

public class HJAdsManager {
	private static final HJAdsManager INSTANCE = new HJAdsManager();

	public static HJAdsManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}
}
