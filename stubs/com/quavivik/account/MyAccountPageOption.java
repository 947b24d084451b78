// Stand-in for the account SDK's account-page options (the stand-in page shows no password).
package com.quavivik.account;

public class MyAccountPageOption {

	public static class MyAccountOptionBuilder {
		public MyAccountOptionBuilder setPasswordVisible(boolean visible) {
			return this;
		}

		public MyAccountPageOption build() {
			return new MyAccountPageOption();
		}
	}
}
