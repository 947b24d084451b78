// Stand-in for the web browser SDK's fragment: a WebView with the JS event object, loading the given url.
package com.quavivik.browser.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivik.browser.WebBrowserJSEvent;

public class JSWebViewFragment extends Fragment {
	public static final String JS_INTERFACE_NAME = "jsEvent";
	private static final String ARG_URL = "url";

	private WebBrowserJSEvent jsEvent;
	private WebView webView;

	public static JSWebViewFragment newInstanse(String url, WebBrowserJSEvent event) {
		JSWebViewFragment fragment = new JSWebViewFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		fragment.setArguments(args);
		fragment.jsEvent = event;
		return fragment;
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		if (jsEvent != null) {
			webView.addJavascriptInterface(jsEvent, JS_INTERFACE_NAME);
		}
		webView.loadUrl(getArguments().getString(ARG_URL));
		return webView;
	}

	public WebView getWebView() {
		return webView;
	}

	/** Goes back in the page history; false when there is none. */
	public boolean onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
