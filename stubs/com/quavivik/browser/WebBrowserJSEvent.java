// Stand-in for the web browser SDK's JS event object; subclasses add @JavascriptInterface methods.
package com.quavivik.browser;

import com.quavivik.js.JSEvent;

public class WebBrowserJSEvent extends JSEvent {
}
