// Stand-in for the web browser SDK's entry point: keeps the options and the back callback.
package com.quavivik.browser;

import android.content.Context;
import android.webkit.WebView;

public class HJWebBrowserSDK {
	private static final HJWebBrowserSDK INSTANCE = new HJWebBrowserSDK();

	public interface BackPressedCallback {
		boolean onBackPressed(WebView webView);
	}

	private WebBrowserOptions options;
	private BackPressedCallback backPressedCallback;

	public static HJWebBrowserSDK getInstance() {
		return INSTANCE;
	}

	public void init(Context context, WebBrowserOptions webBrowserOptions) {
		options = webBrowserOptions;
	}

	public WebBrowserOptions getOptions() {
		return options;
	}

	public void setBackPressedCallback(BackPressedCallback callback) {
		backPressedCallback = callback;
	}

	public BackPressedCallback getBackPressedCallback() {
		return backPressedCallback;
	}
}
