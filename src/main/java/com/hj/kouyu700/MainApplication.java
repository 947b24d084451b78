/*
 * Sets up the SDKs the app uses, once per process, in Application.onCreate, which Android runs
 * before any activity of the app. The runtime, push, ads, account and web-browser libraries are
 * configured in sequence. Activities such as the splash, settings and more screens can then read
 * login state, environment and browser settings without setting anything up themselves.
 */
package com.hj.kouyu700;

import android.app.Application;
import android.graphics.Color;

import com.hj.kouyu700.utils.BIUtils;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountRunTime;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.ads.HJAdsManager;
import com.quavivik.ads.module.bindinstall.BindInstallManager;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.pushsdk.ApplicationParticipant;
import com.quavivik.pushsdk.PushSdkProvider;
import com.umeng.analytics.AnalyticsConfig;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BIUtils.initThirdPartParam(this);
        // The runtime manager gets a fixed version string "1.0" and the channel read by the
        // analytics library. It is initialized before the account runtime is loaded into it on the
        // next line, and MoreActivity later reads the environment from this same manager.
        RunTimeManager.instance().init(this, "1.0", AnalyticsConfig.getChannel(this));
        RunTimeManager.instance().load(AccountRunTime.class, AccountRunTime.instance());

        ApplicationParticipant participant = new ApplicationParticipant();
        // The push participant receives the application context, whether the device runs MIUI, and
        // a raw resource of the app.
        participant.onCreate(getApplicationContext(), PushSdkProvider.isMiui(), R.raw.globe);


        //*************************************************adsdk init***********************************************
        String adsID = "716";
        // 装机量统计
        BindInstallManager.init(this, adsID);
        HJAdsManager.getInstance().init(this);

        //*************************************************account sdk init***********************************************
        AccountOption accountOption = new AccountOption.AccountOptionBuilder()
                .setTrial(true)
                .setMailRegisterDisabled(true)
                .setRegisterSkipInterest(true)
                .setSavePassword(false)
                .setShowCloseButton(true)
                .setIsSupportFullScreen(false)
                .setContentAppName(getString(R.string.app_name))
                .setContentAppLogoNameFromAsset("icon.png")
                .setHideWeChat(true)
                .build();
        // Trial mode is on, mail registration and WeChat are hidden, the interest step is skipped
        // and passwords are not saved. The login screens carry the app name and an asset icon.
        HJAccountSDK.init(this, accountOption);

        //********************************************web browser init******************************************************
        ActionBarOptions actionBarOptions = new ActionBarOptions.ActionBarOptionsBuilder()
                .setHeight(48)
                .setIconColor(Color.WHITE)
                .setBackgroundColor(getResources().getColor(R.color.green))
                .setTitleColor(Color.WHITE)
                .build();

        // Pages opened through the browser SDK show a 48-unit action bar in white on the app's
        // green, a loading progress bar and the default share menu, with an empty default title.
        WebBrowserOptions webBrowserOptions = new WebBrowserOptions.WebBrowserOptionsBuilder()
                .setWebBrowserTitle("")
                .setIsPassBack(false)
                .setIsShareDefaultMenu(true)
                .setIsShowActionBar(true)
                .setIsShowLoadingProgressBar(true)
                .setActionBarOptions(actionBarOptions)
                .build();

        HJWebBrowserSDK.getInstance().init(this, webBrowserOptions);
    }
}
