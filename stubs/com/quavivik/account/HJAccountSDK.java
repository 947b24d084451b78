// Stand-in for the account SDK's entry point: opens the stand-in sign-in and account screens.
package com.quavivik.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class HJAccountSDK {
	static AccountOption option;

	public static void init(Context context, AccountOption accountOption) {
		option = accountOption;
	}

	public static void startLogin(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	public static void startMyAccount(Activity activity, MyAccountPageOption pageOption) {
		activity.startActivity(new Intent(activity, MyAccountActivity.class));
	}
}
