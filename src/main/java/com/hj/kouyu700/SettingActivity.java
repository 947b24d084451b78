/*
 * Settings screen reached from the more tab. It shows the user name and app version, and routes
 * row clicks to the account page, the store rating page or the about screen. Each click is logged
 * as an analytics event. An account observer, registered in onCreate and removed in onDestroy,
 * keeps push registration in step with login state and returns to FirstPage on logout.
 */
package com.hj.kouyu700;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.MyAccountPageOption;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.pushsdk.PushSdkProvider;

import java.util.HashMap;

import sdk.hujiang.analytics.AnalyticsAgent;

/**
 * 更多模块里的设置界面
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private AccountManager.AccountObserver mObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		findViewById(R.id.account_view).setOnClickListener(this);// 个人账户设置
		findViewById(R.id.rl_rating).setOnClickListener(this);// 打分
		findViewById(R.id.rl_about).setOnClickListener(this);// 关于
		findViewById(R.id.lessonlist_back).setOnClickListener(this);// 退出接口

		TextView textView = (TextView) findViewById(R.id.tx_learning_time);
		textView.setText(AccountManager.instance().getUserName());

		TextView version = (TextView) findViewById(R.id.tv_version_setting);
		PackageManager pm = this.getPackageManager();
		PackageInfo pi;
		try {
			// Flags 0 ask only for basic package info; if the lookup fails, the version label is
			// left unchanged.
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			version.setText(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mObserver = new AccountManager.AccountObserver() {

			@Override
			public void onModifyAccount(UserInfo userInfo) {
			}

			@Override
			public void onLogout() {
				// The push alias is removed before this screen is replaced by FirstPage.
				PushSdkProvider.unSetAlias(SettingActivity.this);
				Intent intent = new Intent(SettingActivity.this, FirstPage.class);
				SettingActivity.this.startActivity(intent);
				SettingActivity.this.finish();
			}

			@Override
			public void onLogin(UserInfo userInfo) {
				// The numeric user id serves as both the push user binding and the alias.
				String userId = String.valueOf(userInfo.getUserId());
				PushSdkProvider.bindUserId(userId);
				PushSdkProvider.setAlias(SettingActivity.this, userId);
			}
		};
		AccountManager.instance().registerAccountObserver(mObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the observer stops receiving account events
		// once this activity is destroyed.
		AccountManager.instance().unRegisterAccountObserver(mObserver);
	}

	@Override
	public void onClick(View view) {
		// The event at the end is sent for every click, so back and unmatched ids log it with an
		// empty map.
		HashMap<String, String> data = new HashMap<String, String>();

		switch (view.getId()) {
		case R.id.lessonlist_back:
			finish();
			break;
		case R.id.account_view:
			data.put("position : account", "account");
			MyAccountPageOption myAccountPageOption = new MyAccountPageOption.MyAccountOptionBuilder().setPasswordVisible(false).build();
			HJAccountSDK.startMyAccount(this, myAccountPageOption);
			break;
		case R.id.rl_rating:
			data.put("position : score", "score");
			// The package name selects this app's entry in the store, which opens through a VIEW
			// intent.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.rl_about:
			data.put("position : about", "about");
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;
		default:
			break;
		}

		AnalyticsAgent.onEvent(SettingActivity.this, "setting_module", data);
	}

}
