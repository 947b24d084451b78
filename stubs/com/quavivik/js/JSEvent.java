// Stand-in for the JS bridge's event object: the page calls event_emit(name, callback).
package com.quavivik.js;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class JSEvent {
	@JavascriptInterface
	public void event_emit(String name, String callback) {
		Log.d("JSEvent", "event_emit " + name + " " + callback);
	}
}
