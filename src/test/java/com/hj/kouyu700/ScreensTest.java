/*
 * Tests screens reached from Library with a signed-in user whose guide is already marked seen. It
 * covers the More page and its encrypted address token, deep links handled by SchemeActivity, and
 * Settings with rating and About. library() starts the app and waits past the splash, more() taps
 * the more button, and token() decrypts the address's query token so its fields can be compared.
 * signIn runs before each test and signOut after it.
 */
package com.hj.kouyu700;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.app.BindPhoneActivity;
import com.quavivik.browser.fragment.JSWebViewFragment;
import com.quavivik.pushsdk.PushSdkProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.time.Duration;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Everything after this prefix in the loaded address is the token.
	 */
	private static final String PAGE = "https://m.content.example/zt/hj/contentApp/Default.aspx?token=";
	private final AppHost host = new AppHost();

	@Before
	public void signIn() {
		host.guideSeen();
		AccountManager.instance().login("tester");
	}

	@After
	public void signOut() {
		AccountManager.instance().logout();
		host.run(Duration.ofMillis(100));
		PushSdkProvider.boundUserId = null;
	}

	/** Starts the app as the user would; the splash leads to the main screen. */
	private Activity library() {
		host.start();
		// Four seconds outlast the splash for a signed-in start.
		Activity top = host.run(Duration.ofSeconds(4));
		assertTrue(top instanceof Library);
		return top;
	}

	private Activity more(Activity library) {
		library.findViewById(R.id.btn_more).performClick();
		Activity more = host.run(Duration.ofMillis(200));
		assertTrue(more instanceof MoreActivity);
		return more;
	}

	@Test
	public void moreLoadsTokenPageReloadsAfterBindingPhoneAndReturnsToLibrary() throws Exception {
		Activity more = more(library());
		WebView web = ((JSWebViewFragment) ((FragmentActivity) more).getSupportFragmentManager()
				.findFragmentById(R.id.library_webview)).getWebView();
		// Before any phone is bound the token reads "kouyu700|0|0", and its middle field later
		// holds the bound number.
		assertEquals("kouyu700|0|0", token(shadowOf(web).getLastLoadedUrl()));

		// The page's script calls the registered JS object.
		Object js = shadowOf(web).getJavascriptInterface(JSWebViewFragment.JS_INTERFACE_NAME);
		// The method is looked up by name on the registered object and invoked as the page's
		// script would call it.
		Method bind = js.getClass().getMethod("ui_bind_phonenum");
		bind.setAccessible(true);
		bind.invoke(js);
		Activity bindPhone = host.run(Duration.ofMillis(200));
		assertTrue(bindPhone instanceof BindPhoneActivity);
		((EditText) bindPhone.findViewById(BindPhoneActivity.PHONE_ID)).setText("13800000000");
		bindPhone.findViewById(BindPhoneActivity.BUTTON_ID).performClick();
		// Submitting the phone closes BindPhoneActivity with RESULT_OK and returns to More.
		assertEquals(more, host.run(Duration.ofMillis(200)));
		assertEquals(Activity.RESULT_OK, shadowOf(bindPhone).getResultCode());
		// AppHost does not hand results back; deliver the result as the system would.
		shadowOf(more).receiveResult(bindPhone.getIntent(), Activity.RESULT_OK, shadowOf(bindPhone).getResultIntent());
		// After the result arrives, More reloads the page with a new token whose middle field is
		// the number just entered.
		assertEquals("kouyu700|13800000000|0", token(shadowOf(web).getLastLoadedUrl()));

		// The study-data button leads back to Library. Opening More again and pressing back also
		// returns to Library.
		more.findViewById(R.id.btn_study_data).performClick();
		Activity library = host.run(Duration.ofMillis(200));
		assertTrue(library instanceof Library);
		more(library).onBackPressed();
		assertTrue(host.run(Duration.ofMillis(200)) instanceof Library);
	}

	/** The page address's token as a server reads a query value: URL-decoded, then Base64 and AES. */
	private static String token(String url) throws Exception {
		// The address must start with PAGE and hold no whitespace, so a token carrying line
		// breaks, as Base64.DEFAULT output can, fails here.
		assertTrue(url, url.startsWith(PAGE) && !url.matches("(?s).*\\s.*"));
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key is MoreActivity.PASSWORD in UTF-8. AES needs 16, 24 or 32 key bytes, otherwise
		// init throws.
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MoreActivity.PASSWORD.getBytes("utf-8"), "AES"));
		// URL decoding comes first, turning escapes such as "%2B" back into Base64's "+", before
		// Base64 and AES are undone.
		String sealed = URLDecoder.decode(url.substring(PAGE.length()), "utf-8");
		return new String(aes.doFinal(Base64.decode(sealed, Base64.DEFAULT)), "utf-8");
	}

	private Activity link(String uri) {
		// Sends an ACTION_VIEW intent for the URI through the host and returns what it reports on
		// top, which can be null.
		return host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	@Test
	public void deepLinksOpenLibraryWithDecodedExtrasOrWebPage() {
		// "%20" arrives decoded, so the "name" extra reads "a b".
		Activity top = link("kouyu700://open/main_activity?name=a%20b");
		assertTrue(top instanceof Library);
		assertEquals("a b", top.getIntent().getStringExtra("name"));

		// A web link opens Library and also sends one ACTION_VIEW out of the app for the decoded
		// url.
		assertTrue(link("kouyu700://open/web?url=http%3A%2F%2Fexample.org%2Fx") instanceof Library);
		host.run(Duration.ofMillis(200));
		assertEquals(1, host.external.size());
		assertEquals(Intent.ACTION_VIEW, host.external.get(0).getAction());
		assertEquals(Uri.parse("http://example.org/x"), host.external.get(0).getData());

		// without an address only the main screen opens
		assertTrue(link("kouyu700://open/web") instanceof Library);
		host.run(Duration.ofMillis(200));
		// The external-intent count stays at 1, so this link sent nothing out.
		assertEquals(1, host.external.size());
	}

	@Test
	public void schemeActivityWithoutDataJustCloses() {
		// Without data, SchemeActivity finishes without opening anything: nothing is on top and no
		// intent leaves the app.
		Intent bare = new Intent(Intent.ACTION_VIEW).setClass(host.app, SchemeActivity.class);
		assertNull(host.open(bare));
		assertNull(host.run(Duration.ofMillis(200)));
		assertTrue(host.external.isEmpty());
	}

	@Test
	public void settingsShowNameAndVersionRateAboutAndBack() {
		Activity library = library();
		library.findViewById(R.id.tv_setting).performClick();
		Activity settings = host.run(Duration.ofMillis(200));
		assertTrue(settings instanceof SettingActivity);
		// This field shows the signed-in name "tester".
		assertEquals("tester", text(settings, R.id.tx_learning_time));
		assertEquals("3.0.0", text(settings, R.id.tv_version_setting));

		settings.findViewById(R.id.rl_rating).performClick();
		host.run(Duration.ofMillis(200));
		// Rating opens the market details page for the app's package.
		assertEquals(Intent.ACTION_VIEW, host.external.get(0).getAction());
		assertEquals(Uri.parse("market://details?id=com.hj.kouyu700"), host.external.get(0).getData());

		settings.findViewById(R.id.rl_about).performClick();
		Activity about = host.run(Duration.ofMillis(200));
		assertTrue(about instanceof AboutActivity);
		assertEquals("版本: 3.0.0", text(about, R.id.tv_version));
		// Both screens use the same back id, and each press returns exactly one screen.
		about.findViewById(R.id.lessonlist_back).performClick();
		assertEquals(settings, host.run(Duration.ofMillis(200)));
		settings.findViewById(R.id.lessonlist_back).performClick();
		assertEquals(library, host.run(Duration.ofMillis(200)));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
