// Stand-in for the web browser SDK's browser options.
package com.quavivik.browser;

public class WebBrowserOptions {
	public String title;
	public boolean passBack;
	public boolean shareDefaultMenu;
	public boolean showActionBar;
	public boolean showLoadingProgressBar;
	public ActionBarOptions actionBarOptions;

	public static class WebBrowserOptionsBuilder {
		private final WebBrowserOptions options = new WebBrowserOptions();

		public WebBrowserOptionsBuilder setWebBrowserTitle(String title) {
			options.title = title;
			return this;
		}

		public WebBrowserOptionsBuilder setIsPassBack(boolean passBack) {
			options.passBack = passBack;
			return this;
		}

		public WebBrowserOptionsBuilder setIsShareDefaultMenu(boolean share) {
			options.shareDefaultMenu = share;
			return this;
		}

		public WebBrowserOptionsBuilder setIsShowActionBar(boolean show) {
			options.showActionBar = show;
			return this;
		}

		public WebBrowserOptionsBuilder setIsShowLoadingProgressBar(boolean show) {
			options.showLoadingProgressBar = show;
			return this;
		}

		public WebBrowserOptionsBuilder setActionBarOptions(ActionBarOptions actionBarOptions) {
			options.actionBarOptions = actionBarOptions;
			return this;
		}

		public WebBrowserOptions build() {
			return options;
		}
	}
}
