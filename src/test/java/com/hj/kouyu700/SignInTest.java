/*
 * Follows start-up from FirstPage in three states: a first start, a later start once the guide is
 * seen, and a start with a session already signed in. A lifecycle callback registered before each
 * test writes into events whenever an activity is created, resumed or destroyed. lastResumed and
 * the assertions read that list to tell which screens were destroyed and which resumed last.
 * Signing in sets both push fields to the account's user id, and signing out clears the alias and
 * starts again at FirstPage.
 */
package com.hj.kouyu700;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.LoginActivity;
import com.quavivik.account.MyAccountActivity;
import com.quavivik.ads.module.splash.SplashView;
import com.quavivik.pushsdk.PushSdkProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Start-up, sign-in and sign-out, from FirstPage. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private final AppHost host = new AppHost();
	/** "+Name" when an activity is created, "-Name" when destroyed, "Name" when resumed. */
	private final List<String> events = new ArrayList<>();

	/**
	 * Runs both before and after each test, so a session or alias left by any test cannot change
	 * the start path. The login check skips logout when nobody is signed in.
	 */
	@Before
	@After
	public void signOut() {
		if (AccountManager.instance().isLogin()) {
			AccountManager.instance().logout();
		}
		PushSdkProvider.boundUserId = null;
		PushSdkProvider.alias = null;
	}

	@Before
	public void record() {
		// Only created, resumed and destroyed events are recorded; the other callbacks do nothing.
		host.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { events.add("+" + a.getClass().getSimpleName()); }
			public void onActivityResumed(Activity a) { events.add(a.getClass().getSimpleName()); }
			public void onActivityDestroyed(Activity a) { events.add("-" + a.getClass().getSimpleName()); }
			public void onActivityStarted(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		});
	}

	@Test
	public void firstStartSignsInAfterOneAndAHalfSeconds() {
		Activity first = host.start();
		assertTrue(first instanceof FirstPage);
		// At 1.4 seconds FirstPage is still shown, and at 1.6 seconds the login screen is, so the
		// delay lies between them.
		assertTrue(host.run(Duration.ofMillis(1400)) instanceof FirstPage);
		Activity login = host.run(Duration.ofMillis(200));
		assertTrue(login instanceof LoginActivity);

		signIn("anna");
		// Both push fields hold the numeric user id as text.
		String id = String.valueOf(AccountManager.instance().getUserInfo().getUserId());
		assertEquals(id, PushSdkProvider.boundUserId);
		assertEquals(id, PushSdkProvider.alias);
		assertTrue(host.top() instanceof Library);
		assertEquals("Library", lastResumed());
		// FirstPage is finishing and has been destroyed once Library is up.
		assertTrue(first.isFinishing() && events.contains("-FirstPage"));
	}

	@Test
	public void laterStartGoesThroughTheSplashWhichHoldsWhilePaused() {
		guideSeen();
		// With the guide seen, start leads to SplashActivity and FirstPage is destroyed.
		assertTrue(host.start() instanceof SplashActivity);
		assertTrue(events.contains("-FirstPage"));

		host.run(Duration.ofSeconds(1));
		// About is opened over the splash, pausing it. Five seconds later About is still on top,
		// so the splash did not move on while paused.
		Activity over = host.open(new Intent(host.app, AboutActivity.class));
		assertTrue(host.run(Duration.ofSeconds(5)) == over);
		over.finish();
		// After About finishes, the splash is still shown 1.8 seconds later and gives way to login
		// 0.4 seconds after that.
		assertTrue(host.run(Duration.ofMillis(1800)) instanceof SplashActivity);
		assertTrue(host.run(Duration.ofMillis(400)) instanceof LoginActivity);

		signIn("anna");
		assertTrue(host.top() instanceof Library);
		assertTrue(events.contains("-SplashActivity"));
		assertEquals(String.valueOf(AccountManager.instance().getUserInfo().getUserId()), PushSdkProvider.alias);
	}

	@Test
	public void signedInStartReachesSettingsWhoseSignOutRestarts() {
		guideSeen();
		AccountManager.instance().login("anna"); // as an earlier session left it
		PushSdkProvider.alias = "anna's id";
		host.start();
		// Signed in, the splash goes straight to Library after its countdown, plus a 100 ms
		// margin.
		Activity library = host.run(Duration.ofMillis(SplashView.COUNTDOWN_MS + 100));
		assertTrue(library instanceof Library);

		Activity setting = tap(library, R.id.tv_setting);
		assertTrue(setting instanceof SettingActivity);
		assertEquals("anna", ((TextView) setting.findViewById(R.id.tx_learning_time)).getText().toString());
		Activity account = tap(setting, R.id.account_view);
		assertTrue(account instanceof MyAccountActivity);

		// Cleared so that events.get(0) is the first event after sign-out.
		events.clear();
		tap(account, MyAccountActivity.SIGN_OUT_ID);
		assertNull(PushSdkProvider.alias);
		assertFalse(AccountManager.instance().isLogin());
		assertTrue(setting.isFinishing() && events.contains("-SettingActivity"));
		// The first activity created after sign-out is a new FirstPage, which leads to the splash
		// because the guide is seen.
		assertEquals("+FirstPage", events.get(0));
		assertTrue(host.top() instanceof SplashActivity);
	}

	private String lastResumed() {
		// Walks back from the newest event to the first entry that starts with a letter, which is
		// a resume; entries starting with "+" or "-" are skipped. With no resume recorded, the
		// index drops below zero and get throws.
		for (int i = events.size() - 1; ; i--) {
			if (Character.isLetter(events.get(i).charAt(0))) {
				return events.get(i);
			}
		}
	}

	private void guideSeen() {
		host.guideSeen();
	}

	private void signIn(String name) {
		Activity login = host.top();
		((EditText) login.findViewById(LoginActivity.NAME_ID)).setText(name);
		tap(login, LoginActivity.BUTTON_ID);
	}

	private Activity tap(Activity activity, int id) {
		// Clicks the view, lets 100 ms pass and returns the activity then on top.
		activity.findViewById(id).performClick();
		return host.run(Duration.ofMillis(100));
	}
}
