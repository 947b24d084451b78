/*
 * Drives the main screen under Robolectric through one AppHost per test. Each test signs in on the
 * first-start path, continues past the guide, and then checks the book page, opening a book,
 * back-key handling, the options menu, sharing and the open counter kept in shared preferences.
 * The helpers build on one another: signIn starts the app and submits the login form,
 * continueGuide taps the guide, and mainScreen runs both in that order. Every user action is
 * followed by host.run, so posted work and newly started activities settle before the assertions.
 * signOut resets the static fields the tests read, so each test starts from the same values.
 */
package com.hj.kouyu700;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hj.kouyu700.structure.Sentence;
import com.hj.kouyu700.utils.ConstantData;
import com.hj.kouyu700.view.LessonList;
import com.hj.kouyu700.view.Page;
import com.quavivik.account.AccountManager;
import com.quavivik.account.LoginActivity;
import com.quavivik.pushsdk.PushSdkProvider;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The guide, the books, a book's sentences, back, the options menu, share and the open count. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own host.
	 */
	private final AppHost host = new AppHost();

	@After
	public void signOut() {
		AccountManager.instance().logout();
		// Runs the looper briefly after logout so work posted by it can finish before the static
		// fields are cleared.
		host.run(Duration.ofMillis(100));
		PushSdkProvider.boundUserId = null;
		PushSdkProvider.alias = null;
		// Opening a book sets this static to the book's index, as the second test asserts with 1.
		// Resetting it to 0 keeps that value out of the next test.
		Page.bookId = 0;
	}

	@Test
	public void guideThenMainScreenWithTheFourBooks() {
		Library library = signIn();
		// Right after sign-in the guide is shown and no flipper has been built yet.
		assertNull(library.flipper);
		assertNotNull(library.findViewById(R.id.bindview));
		continueGuide(library);
		// In this environment, continuing the guide shows the SD-card-not-found toast.
		assertTrue(ShadowToast.showedToast(library.getString(R.string.conNotFindSDCard)));
		assertEquals(1, library.flipper.getChildCount());
		// The flipper's first child wraps the Page as its own first child, and the Page holds one
		// TextView per book.
		ViewGroup page = (ViewGroup) ((ViewGroup) library.flipper.getChildAt(0)).getChildAt(0);
		assertTrue(page instanceof Page);
		assertEquals(ConstantData.bookName.length, page.getChildCount());
		for (int i = 0; i < page.getChildCount(); i++) {
			// Each label is a name and a size on two lines: for index i, bookName[i], a newline,
			// then packageSize[i].
			assertEquals(ConstantData.bookName[i] + "\n" + ConstantData.packageSize[i],
					((TextView) page.getChildAt(i)).getText().toString());
		}
		assertEquals("学习资料", ((TextView) library.findViewById(R.id.tv_study_data)).getText().toString());
		// The new-content point starts hidden.
		assertEquals(View.GONE, library.findViewById(R.id.iv_point).getVisibility());
		assertNotNull(((ImageView) library.findViewById(R.id.small_image)).getDrawable());
		// WRATE is the screen width divided by 320. For example, a 480-pixel-wide display gives
		// 1.5.
		assertEquals(library.getWindowManager().getDefaultDisplay().getWidth() / 320f, ConstantData.WRATE, 0.001);
	}

	@Test
	public void openTheSecondBookThenBackToTheBooksThenBackAsksToQuit() throws Exception {
		Library library = mainScreen();
		ViewGroup page = (ViewGroup) ((ViewGroup) library.flipper.getChildAt(0)).getChildAt(0);
		// Clicking child 1, the second book, sets Page.bookId to 1 and adds a LessonList as the
		// flipper's second child, which becomes the one displayed.
		page.getChildAt(1).performClick();
		host.run(Duration.ofSeconds(1));
		assertEquals(1, Page.bookId);
		assertEquals(2, library.flipper.getChildCount());
		assertEquals(1, library.flipper.getDisplayedChild());
		ListAdapter sentences = ((LessonList) library.flipper.getChildAt(1)).getAdapter();
		JSONArray data;
		// Reads the same asset json[1] that book 1 uses, so the adapter's count and its last
		// sentence can be compared with the parsed "original" and "translation" fields.
		try (InputStream in = library.getAssets().open(ConstantData.json[1])) {
			data = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertEquals(data.length(), sentences.getCount());
		Sentence last = (Sentence) sentences.getItem(data.length() - 1);
		assertEquals(data.getJSONObject(data.length() - 1).getString("original"), last.getOriginal());
		assertEquals(data.getJSONObject(data.length() - 1).getString("translation"), last.getTranslation());

		// The first back press removes the sentence list and shows the books again, with no
		// dialog.
		press(library, KeyEvent.KEYCODE_BACK);
		assertEquals(1, library.flipper.getChildCount());
		assertEquals(0, library.flipper.getDisplayedChild());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		// At the books level, back asks to quit, and the positive button then destroys Library.
		press(library, KeyEvent.KEYCODE_BACK);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(library.getString(R.string.sureQuit), shadowOf(quit).getMessage().toString());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(Duration.ofMillis(200));
		assertTrue(library.isDestroyed());
	}

	@Test
	public void menuAtEachLevelWithShareAndAbout() {
		Library library = mainScreen();
		// Visible titles are compared in order. At the books level they are about, share and
		// favorite.
		assertMenu(library, R.string.about, R.string.share, R.string.favorite);

		// The item with id Menu.FIRST + 3 starts a chooser wrapping an ACTION_SEND whose text is
		// shareTo. The chooser is read as the last intent in host.external.
		library.menu.performIdentifierAction(Menu.FIRST + 3, 0);
		host.run(Duration.ofMillis(100));
		Intent chooser = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(library.getString(R.string.shareTo), send.getStringExtra(Intent.EXTRA_TEXT));

		// Menu.FIRST opens AboutActivity, and back from it makes Library the top activity again.
		library.menu.performIdentifierAction(Menu.FIRST, 0);
		Activity about = host.run(Duration.ofMillis(100));
		assertTrue(about instanceof AboutActivity);
		press(about, KeyEvent.KEYCODE_BACK);
		assertEquals(library, host.run(Duration.ofMillis(100)));

		ViewGroup page = (ViewGroup) ((ViewGroup) library.flipper.getChildAt(0)).getChildAt(0);
		// Inside a book (index 2, the third), the menu changes to favorite and download audio.
		// Back restores the books-level menu.
		page.getChildAt(2).performClick();
		host.run(Duration.ofSeconds(1));
		assertMenu(library, R.string.favorite, R.string.downAudio);
		press(library, KeyEvent.KEYCODE_BACK);
		assertMenu(library, R.string.about, R.string.share, R.string.favorite);
	}

	@Test
	public void theTwentiethStartAsksToShareAndResetsTheCountOtherStartsCount() {
		// The counter is kept in "DownloadSettings" under "openTimes". Presetting it to 19 makes
		// this start the twentieth.
		SharedPreferences counts = host.app.getSharedPreferences("DownloadSettings", 0);
		counts.edit().putInt("openTimes", 19).commit();
		Library library = signIn();
		continueGuide(library);
		// The share dialog only appears once counting has run, so the test polls for it instead of
		// asserting at once.
		waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty());
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(library.getString(R.string.shareToFriends), shadowOf(share).getMessage().toString());
		// On the twentieth start the count goes back to 0 rather than to 20, so the dialog returns
		// every twentieth start.
		assertEquals(0, counts.getInt("openTimes", -1));
		share.dismiss();

		library.finish();
		host.run(Duration.ofMillis(100));
		host.start();
		// A plain start moves the count from 0 to 1. The shown-dialog total stays at 1, so no new
		// dialog appeared.
		waitFor(() -> host.top() instanceof Library && counts.getInt("openTimes", 0) == 1);
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// The user leaves before the 20th start's count is done: no dialog on the closed screen.
		counts.edit().putInt("openTimes", 19).commit();
		// The AsyncTask runnables are collected instead of executed, so the screen can close
		// before its counting runs.
		List<Runnable> counting = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(counting::add);
		host.top().finish();
		// A second Library is opened and finished at once, while its counting waits in the list.
		host.open(new Intent(host.app, Library.class)).finish();
		host.run(Duration.ofMillis(100));
		// Running the held counting afterwards still resets 19 to 0, but the closed screen shows
		// no dialog.
		counting.forEach(Runnable::run);
		host.run(Duration.ofMillis(100));
		assertEquals(0, counts.getInt("openTimes", -1));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/** A version's first start: FirstPage, then the sign-in screen, then Library with the guide. */
	private Library signIn() {
		host.start();
		// Two seconds cover FirstPage's delay before the login screen, which SignInTest puts
		// between 1.4 and 1.6 seconds.
		Activity login = host.run(Duration.ofSeconds(2));
		((EditText) login.findViewById(LoginActivity.NAME_ID)).setText("amy");
		login.findViewById(LoginActivity.BUTTON_ID).performClick();
		return (Library) host.run(Duration.ofMillis(100));
	}

	private void continueGuide(Library library) {
		// Tapping the guide's first child moves on to the main screen, and half a second lets it
		// build.
		ViewGroup guide = library.findViewById(R.id.bindview);
		guide.getChildAt(0).performClick();
		host.run(Duration.ofMillis(500));
	}

	private Library mainScreen() {
		Library library = signIn();
		continueGuide(library);
		return library;
	}

	private void waitFor(BooleanSupplier done) {
		// Polls for up to 20 seconds before the host gives up.
		host.waitFor(Duration.ofSeconds(20), done);
	}

	private void press(Activity activity, int key) {
		// Dispatches both down and up through the decor view, as a hardware key would, so a
		// handler on either event sees the press.
		View decor = activity.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		host.run(Duration.ofMillis(100));
	}

	/** Presses the menu key, as the user would, compares the items shown and closes the menu. */
	private void assertMenu(Library library, int... titles) {
		// The menu is opened with the key rather than by a direct call, so it is built the way a
		// user would see it.
		press(library, KeyEvent.KEYCODE_MENU);
		Menu menu = library.menu;
		StringBuilder want = new StringBuilder();
		StringBuilder shown = new StringBuilder();
		for (int title : titles) {
			want.append(library.getString(title)).append(' ');
		}
		// Only visible items count. Both strings end every title with a space, so order and count
		// must match exactly; for example, "A B " differs from "A B C ".
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				shown.append(menu.getItem(i).getTitle()).append(' ');
			}
		}
		// The menu is closed before the assertion, so a later key press in the same test opens it
		// afresh.
		library.closeOptionsMenu();
		assertEquals(want.toString(), shown.toString());
	}
}
