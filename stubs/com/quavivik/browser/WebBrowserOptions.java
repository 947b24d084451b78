// Stand-in for the web browser SDK's browser options: the builder's setters only return it.
package com.quavivik.browser;

public class WebBrowserOptions {

	public static class WebBrowserOptionsBuilder {

		public WebBrowserOptionsBuilder setWebBrowserTitle(String title) {
			return this;
		}

		public WebBrowserOptionsBuilder setIsPassBack(boolean passBack) {
			return this;
		}

		public WebBrowserOptionsBuilder setIsShareDefaultMenu(boolean share) {
			return this;
		}

		public WebBrowserOptionsBuilder setIsShowActionBar(boolean show) {
			return this;
		}

		public WebBrowserOptionsBuilder setIsShowLoadingProgressBar(boolean show) {
			return this;
		}

		public WebBrowserOptionsBuilder setActionBarOptions(ActionBarOptions actionBarOptions) {
			return this;
		}

		public WebBrowserOptions build() {
			return new WebBrowserOptions();
		}
	}
}
