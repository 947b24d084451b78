// Stand-in for the web browser SDK's action bar options: the builder's setters only return it.
package com.quavivik.browser;

public class ActionBarOptions {

	public static class ActionBarOptionsBuilder {

		public ActionBarOptionsBuilder setHeight(int height) {
			return this;
		}

		public ActionBarOptionsBuilder setIconColor(int color) {
			return this;
		}

		public ActionBarOptionsBuilder setBackgroundColor(int color) {
			return this;
		}

		public ActionBarOptionsBuilder setTitleColor(int color) {
			return this;
		}

		public ActionBarOptions build() {
			return new ActionBarOptions();
		}
	}
}
