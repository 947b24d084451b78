// Stand-in for the web browser SDK's entry point: init and the back callback do nothing.
package com.quavivik.browser;

import android.content.Context;
import android.webkit.WebView;

public class HJWebBrowserSDK {
	private static final HJWebBrowserSDK INSTANCE = new HJWebBrowserSDK();

	public interface BackPressedCallback {
		boolean onBackPressed(WebView webView);
	}

	public static HJWebBrowserSDK getInstance() {
		return INSTANCE;
	}

	public void init(Context context, WebBrowserOptions webBrowserOptions) {
	}

	public void setBackPressedCallback(BackPressedCallback callback) {
	}
}
