// Stand-in for the web browser SDK's action bar options.
package com.quavivik.browser;

public class ActionBarOptions {
	public int height;
	public int iconColor;
	public int backgroundColor;
	public int titleColor;

	public static class ActionBarOptionsBuilder {
		private final ActionBarOptions options = new ActionBarOptions();

		public ActionBarOptionsBuilder setHeight(int height) {
			options.height = height;
			return this;
		}

		public ActionBarOptionsBuilder setIconColor(int color) {
			options.iconColor = color;
			return this;
		}

		public ActionBarOptionsBuilder setBackgroundColor(int color) {
			options.backgroundColor = color;
			return this;
		}

		public ActionBarOptionsBuilder setTitleColor(int color) {
			options.titleColor = color;
			return this;
		}

		public ActionBarOptions build() {
			return options;
		}
	}
}
