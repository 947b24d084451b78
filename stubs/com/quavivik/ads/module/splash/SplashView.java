// Stand-in for the ads SDK's splash view: no ad, a countdown on the main looper, then onDismiss once.
package com.quavivik.ads.module.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SplashView extends FrameLayout {
	public static final long COUNTDOWN_MS = 3000;

	public interface SplashViewListener {
		void onDismiss();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private SplashOptions options;
	private long remaining = COUNTDOWN_MS;
	private long startedAt;
	private boolean running;
	private boolean paused;
	private boolean done;

	private final Runnable dismiss = new Runnable() {
		@Override
		public void run() {
			running = false;
			done = true;
			if (options != null && options.mSplashViewListener != null) {
				options.mSplashViewListener.onDismiss();
			}
		}
	};

	public SplashView(Context context) {
		super(context);
	}

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSplashOptions(SplashOptions splashOptions) {
		options = splashOptions;
	}

	public void init(Activity activity, String adsId) {
		start();
	}

	public boolean isTimerPaused() {
		return paused;
	}

	public void pauseTimer() {
		if (!running) {
			return;
		}
		handler.removeCallbacks(dismiss);
		remaining = Math.max(0, remaining - (SystemClock.uptimeMillis() - startedAt));
		running = false;
		paused = true;
	}

	public void restartTimer() {
		if (paused) {
			paused = false;
			start();
		}
	}

	private void start() {
		if (running || done) {
			return;
		}
		running = true;
		startedAt = SystemClock.uptimeMillis();
		handler.postDelayed(dismiss, remaining);
	}
}
