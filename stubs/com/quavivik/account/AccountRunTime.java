// Stand-in for the account SDK's run-time object that the framework's RunTimeManager loads.
package com.quavivik.account;

public class AccountRunTime {
	private static final AccountRunTime INSTANCE = new AccountRunTime();

	public static AccountRunTime instance() {
		return INSTANCE;
	}
}
