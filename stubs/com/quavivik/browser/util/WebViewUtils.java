// Stand-in for the web browser SDK's WebView helpers; the stand-in registers no global callbacks to release.
package com.quavivik.browser.util;

public class WebViewUtils {
	public static void releaseAllWebViewCallback() {
	}
}
