// Stand-in for the account SDK's sign-in options; only the app name reaches the stand-in sign-in screen.
package com.quavivik.account;

public class AccountOption {
	String contentAppName;

	public static class AccountOptionBuilder {
		private final AccountOption option = new AccountOption();

		public AccountOptionBuilder setTrial(boolean trial) { return this; }
		public AccountOptionBuilder setMailRegisterDisabled(boolean disabled) { return this; }
		public AccountOptionBuilder setRegisterSkipInterest(boolean skip) { return this; }
		public AccountOptionBuilder setSavePassword(boolean save) { return this; }
		public AccountOptionBuilder setShowCloseButton(boolean show) { return this; }
		public AccountOptionBuilder setIsSupportFullScreen(boolean fullScreen) { return this; }
		public AccountOptionBuilder setContentAppLogoNameFromAsset(String asset) { return this; }
		public AccountOptionBuilder setHideWeChat(boolean hide) { return this; }

		public AccountOptionBuilder setContentAppName(String name) {
			option.contentAppName = name;
			return this;
		}

		public AccountOption build() {
			return option;
		}
	}
}
