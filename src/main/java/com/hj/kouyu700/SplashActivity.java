/*
 * Shows the splash ad view and then decides where to go. When the view dismisses, a logged-in user
 * goes to the Library screen; otherwise the account SDK's login starts. The account observer
 * completes that second path: on login it binds push to the user and opens Library. The splash
 * timer pauses and resumes with the activity lifecycle, and the observer and the browser back
 * callback are removed in onDestroy.
 */
package com.hj.kouyu700;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.quavivik.account.AccountManager;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ads.module.splash.SplashOptions;
import com.quavivik.ads.module.splash.SplashView;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.pushsdk.PushSdkProvider;

public class SplashActivity extends Activity {

	private RelativeLayout welcomeRL;
	private SplashView splashView;
	private AccountManager.AccountObserver mObserver;

	private static String mSplashID = "703";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is replaced by the inflated one set two lines below.
		setContentView(R.layout.splash_view);
		welcomeRL = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_splash, null);
		setContentView(welcomeRL);
		changeSplashBackground(welcomeRL);
		// Only the field is cleared; the view stays attached as the content view.
		if (welcomeRL != null) {
			welcomeRL = null;
		}

		mObserver = new AccountManager.AccountObserver() {

			@Override
			public void onModifyAccount(UserInfo userInfo) {
			}

			@Override
			public void onLogout() {
				PushSdkProvider.unSetAlias(SplashActivity.this);
			}

			@Override
			public void onLogin(UserInfo userInfo) {
				String userId = String.valueOf(userInfo.getUserId());
				PushSdkProvider.bindUserId(userId);
				PushSdkProvider.setAlias(SplashActivity.this, userId);
				Intent intent = new Intent(SplashActivity.this, Library.class);
				SplashActivity.this.startActivity(intent);
				finish();
			}
		};
		AccountManager.instance().registerAccountObserver(mObserver);

		// While this callback is set, back in the browser SDK finishes the splash; it returns
		// false.
		HJWebBrowserSDK.getInstance().setBackPressedCallback(new HJWebBrowserSDK.BackPressedCallback() {
			@Override
			public boolean onBackPressed(WebView webView) {
				finish();
				return false;
			}
		});
	}

	private void changeSplashBackground(View view) {
		splashView = (SplashView) view.findViewById(R.id.splash_view);
		SplashOptions splashOptions = new SplashOptions();
		splashOptions.mSplashViewListener = new SplashView.SplashViewListener() {
			@Override
			public void onDismiss() {
				if (AccountManager.instance().isLogin()) {
					Intent intent = new Intent(SplashActivity.this, Library.class);
					SplashActivity.this.startActivity(intent);
					finish();
				} else {
					HJAccountSDK.startLogin(SplashActivity.this);
				}
			}
		};

		splashView.setSplashOptions(splashOptions);
		splashView.init(this, mSplashID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AccountManager.instance().unRegisterAccountObserver(mObserver);
		HJWebBrowserSDK.getInstance().setBackPressedCallback(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// splashView is assigned in onCreate, before onResume or onPause can run.
		if (splashView.isTimerPaused()) {
			splashView.restartTimer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		splashView.pauseTimer();
	}
}
