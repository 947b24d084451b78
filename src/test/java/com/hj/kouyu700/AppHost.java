package com.hj.kouyu700;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the Android host for tests: starts the activities the app asks for and runs its main looper. */
public final class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	/** Started intents that no activity of this app answers (share choosers, market and web links). */
	public final List<Intent> external = new ArrayList<>();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	/** Launches the launcher activity, as a user's tap on the icon would. */
	public Activity start() {
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public Activity open(Intent intent) {
		Activity top = top();
		if (top != null && !top.isFinishing()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		try {
			Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		follow();
		return top();
	}

	/** Runs the main looper for the given time, in steps, leaving background threads real time too. */
	public Activity run(Duration time) {
		for (long ms = 0; ms < time.toMillis(); ms += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			follow();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return top();
	}

	/** Runs the main looper until done holds, for at most the given time; fails past it. */
	public void waitFor(Duration limit, BooleanSupplier done) {
		for (long ms = 0; ms < limit.toMillis() && !done.getAsBoolean(); ms += 100) {
			run(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Marks this version's guide as seen, as a finished first start leaves it. */
	public void guideSeen() {
		app.getSharedPreferences("Guide", Context.MODE_PRIVATE).edit().putBoolean("guide3.0.0112", false).commit();
	}

	/** Presses the menu key (Library rebuilds the download item there), then picks the item. */
	public void menu(Activity activity, int id) {
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_MENU));
		}
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		run(Duration.ofMillis(100));
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Opens what was started and closes what finished, until nothing changes. */
	private void follow() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (app.getPackageManager().resolveActivity(next, 0) == null
					|| !app.getPackageName().equals(app.getPackageManager().resolveActivity(next, 0).activityInfo.packageName)) {
				external.add(next);
			} else {
				open(next);
			}
		}
		boolean closed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				if (wasTop) {
					c.pause().stop();
				}
				c.destroy();
				stack.remove(i);
				closed |= wasTop;
			}
		}
		if (closed && !stack.isEmpty()) {
			stack.get(stack.size() - 1).restart().resume();
			follow();
		}
	}
}
