// Stand-in for the ads SDK's splash options.
package com.quavivik.ads.module.splash;

public class SplashOptions {
	public SplashView.SplashViewListener mSplashViewListener;
}
