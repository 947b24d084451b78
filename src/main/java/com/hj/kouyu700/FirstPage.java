/*
 * Acts as a launch gate keyed on a per-version flag in the "Guide" preferences. On a first start
 * it shows its layout and opens login after 1.5 seconds. Otherwise it forwards to SplashActivity
 * and finishes. On both paths it registers an account observer that ties push identity to login
 * and logout, and unregisters it in onDestroy.
 */
package com.hj.kouyu700;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.quavivik.account.AccountManager;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.pushsdk.PushSdkProvider;

public class FirstPage extends Activity {

	private AccountManager.AccountObserver mObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing preference key reads as true, so any version not yet recorded counts as a
		// first start.
		if (isFirstStart()) {
			setContentView(R.layout.first);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					HJAccountSDK.startLogin(FirstPage.this);
				}
			}, 1500);

		} else {

			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}

		// Registered after the branch, so it runs even when the activity has already forwarded to
		// the splash screen.
		mObserver = new AccountManager.AccountObserver() {

			@Override
			public void onModifyAccount(UserInfo userInfo) {

			}

			@Override
			public void onLogout() {
				PushSdkProvider.unSetAlias(FirstPage.this);
			}

			@Override
			public void onLogin(UserInfo userInfo) {

				// The same string id is used both to bind the push user and as the push alias.
				String userId = String.valueOf(userInfo.getUserId());

				PushSdkProvider.bindUserId(userId);
				PushSdkProvider.setAlias(FirstPage.this, userId);

				// A successful login opens Library and closes this gate.
				startActivity(new Intent(FirstPage.this, Library.class));
				finish();
			}
		};

		AccountManager.instance().registerAccountObserver(mObserver);
	}

	/**
	 * Any exception while reading preferences yields false, which sends the user down the splash
	 * path.
	 */
	private boolean isFirstStart() {
		boolean result = false;
		try {
			String guideKey = getGuideStr();
			SharedPreferences myPre = getSharedPreferences("Guide",
					Context.MODE_PRIVATE);
			result = myPre.getBoolean(guideKey, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String getGuideStr() {
		String guideStr = "guide";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			// versionName "3.0.0" with versionCode 112 gives "guide3.0.0112", so each new version
			// reads a fresh key; if the lookup fails, the key stays plain "guide".
			guideStr = "guide" + packageInfo.versionName + packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return guideStr;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AccountManager.instance().unRegisterAccountObserver(mObserver);
	}

}
