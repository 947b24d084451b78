// Stand-in for the ads SDK's install-count reporter (nothing is reported).
package com.quavivik.ads.module.bindinstall;

import android.content.Context;

public class BindInstallManager {
	public static void init(Context context, String adsId) {
	}
}
