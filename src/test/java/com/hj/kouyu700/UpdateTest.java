package com.hj.kouyu700;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;

import com.quavivik.account.AccountManager;
import com.quavivik.framework.automaticupdate.HJCheckUpdate;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Update check, new-content red point, recommended books, against a 127.0.0.1 server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private HttpServer server;
	private AppHost host;
	/**
	 * Copy-on-write, because handler threads add entries while the test thread reads them.
	 */
	private final List<String> asked = new CopyOnWriteArrayList<>();
	private volatile int opStatus = 200;
	private volatile boolean hasUpdate = true;
	private volatile int versionCode = 112;
	/**
	 * A count of 0 lets /update reply at once; a test sets 1 to hold the reply until countDown.
	 */
	private volatile CountDownLatch release = new CountDownLatch(0);
	private volatile Headers bookHeaders;
	private String oldNewable;
	private String oldUpdate;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the base address is
		// built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool, so a held /update reply does not block other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			asked.add(ex.getRequestURI().toString());
			String body = "[]";
			int status = 200;
			if (path.equals("/op")) {
				status = opStatus;
				body = "{\"Value\":{\"HasUpdate\":" + hasUpdate + ",\"ServerTime\":\"2024-05-01 10:00:00\"}}";
			} else if (path.equals("/update")) {
				try {
					// Waits at most ten seconds and then replies anyway.
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				body = "{\"versionCode\":" + versionCode + ",\"versionName\":\"3.1." + versionCode
						+ "\",\"notes\":\"New lessons\",\"downloadUrl\":\"http://127.0.0.1/app.apk\"}";
			} else {
				bookHeaders = ex.getRequestHeaders();
			}
			byte[] bytes = body.getBytes(UTF_8);
			// The length is taken from the UTF-8 bytes, not the characters, so the header matches
			// what is written.
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The static addresses are saved so tearDown can restore them for other tests.
		oldNewable = GeneralizeDataProvider.CLASS_GENERALIZE_NEWUPDATE_URL_ENV_RELEASE;
		oldUpdate = HJCheckUpdate.UPDATE_URL;
		GeneralizeDataProvider.CLASS_GENERALIZE_NEWUPDATE_URL_ENV_RELEASE = base + "/op";
		HJCheckUpdate.UPDATE_URL = base + "/update";
		host = new AppHost();
		host.guideSeen();
		AccountManager.instance().login("anna");
	}

	@After
	public void tearDown() {
		AccountManager.instance().logout();
		TimeZone.setDefault(zone);
		GeneralizeDataProvider.CLASS_GENERALIZE_NEWUPDATE_URL_ENV_RELEASE = oldNewable;
		HJCheckUpdate.UPDATE_URL = oldUpdate;
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	public void redPointShowsNewContentAndMoreHidesIt() {
		// A zone where it is now 16:xx, so a 12-hour clock would say 04.
		int offset = 16 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// %+03d writes a sign and two digits, such as +13 or -09.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
		Activity library = host.open(new Intent(host.app, Library.class));
		View point = library.findViewById(R.id.iv_point);
		waitFor(() -> point.getVisibility() == View.VISIBLE);
		// The query must hold a date, a "+" for the space, hour 16 or 17 (the hour may roll over)
		// and an encoded colon, and must end with op=HasUpdateInfo.
		assertTrue(asked.toString(), asked.stream().anyMatch(q -> q.matches("/op\\?appcode=usa&datetime=\\d{4}-\\d\\d-\\d\\d\\+1[67]%3A.*")
				&& q.endsWith("&op=HasUpdateInfo")));

		library.findViewById(R.id.btn_more).performClick();
		// The point hides as soon as More is clicked, before the new screen opens.
		assertEquals(View.GONE, point.getVisibility());
		assertTrue(host.run(Duration.ofMillis(300)) instanceof MoreActivity);
	}

	@Test
	public void noRedPointWithoutNewContent() {
		hasUpdate = false;
		Activity library = host.open(new Intent(host.app, Library.class));
		// The log line shows that the reply was handled, with HasUpdate appearing as the quoted
		// text "false".
		waitForLog("updatainfo:{\"Value\":{\"HasUpdate\":\"false\"");
		assertEquals(View.GONE, library.findViewById(R.id.iv_point).getVisibility());
	}

	@Test
	public void failedNewableRequestTellsNoObserver() {
		opStatus = 500;
		List<Object> told = new ArrayList<>();
		// With a 500 reply the observer is never called; only the failure line is logged.
		GeneralizeDataProvider.getNewable(host.app, (o, data) -> told.add(data));
		waitForLog("updatainfo failed:");
		assertTrue(told.isEmpty());
	}

	@Test
	public void aboutChecksOnlineOnlyAndDisablesItsButtonMeanwhile() {
		ShadowConnectivityManager network = shadowOf(host.app.getSystemService(ConnectivityManager.class));
		NetworkInfo online = host.app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		// With no active network, the check does nothing: the button stays enabled, no toast shows
		// and no request is made.
		network.setActiveNetworkInfo(null);
		Activity about = host.open(new Intent(host.app, AboutActivity.class));
		Button check = about.findViewById(R.id.btn_check);
		check.performClick();
		host.run(Duration.ofMillis(500));
		assertTrue(check.isEnabled());
		assertNull(ShadowToast.getLatestToast());
		assertTrue(asked.isEmpty());

		network.setActiveNetworkInfo(online);
		// Holding the reply lets the test see the button disabled while the check waits.
		release = new CountDownLatch(1);
		check.performClick();
		waitFor(() -> !asked.isEmpty());
		host.run(Duration.ofMillis(300));
		assertFalse(check.isEnabled());
		assertEquals("正在检测更新中……", ShadowToast.getTextOfLatestToast());
		assertEquals("/update?appid=YOUR_UPDATE_APP_ID", asked.get(0));
		release.countDown();
		waitFor(check::isEnabled);
		// A server versionCode of 112 counts as current, while 113 in the next test is offered as
		// newer.
		assertEquals("您当前为最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutOffersANewerVersion() {
		versionCode = 113;
		Activity about = host.open(new Intent(host.app, AboutActivity.class));
		Button check = about.findViewById(R.id.btn_check);
		check.performClick();
		waitFor(check::isEnabled);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("New lessons", shadowOf(dialog).getMessage().toString());
		// The dialog's title ends with the server's versionName, 3.1.113.
		assertTrue(shadowOf(dialog).getTitle().toString().endsWith("3.1.113"));
	}

	@Test
	public void getBooksSignsItsRequest() throws Exception {
		// The books address is fixed in the code; the server stands in as its HTTP proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// The request goes through the proxy to the handler's last branch, which stores its
		// headers.
		GeneralizeDataProvider.getBooks(host.app);
		waitForLog("gameword:[]");
		String time = bookHeaders.getFirst("Server-Timestamp");
		// Server-Timestamp is in seconds and must be within a minute of now.
		assertTrue(Math.abs(Long.parseLong(time) - System.currentTimeMillis() / 1000) < 60);
		assertEquals("YOUR_ACCESS_TOKEN", bookHeaders.getFirst("Access-Token"));
		StringBuilder sha1 = new StringBuilder();
		// Server-Token is the lowercase hex SHA-1 of the secret followed by the timestamp text;
		// %02x turns byte 0x0a into "0a".
		for (byte b : MessageDigest.getInstance("SHA-1").digest(("YOUR_SERVER_SECRET" + time).getBytes(UTF_8))) {
			sha1.append(String.format("%02x", b));
		}
		assertEquals(sha1.toString(), bookHeaders.getFirst("Server-Token"));
	}

	private void waitForLog(String prefix) {
		// Polls the lines ShadowLog captured under the LogUtils tag for one starting with the
		// prefix.
		waitFor(() -> ShadowLog.getLogsForTag("LogUtils").stream().anyMatch(l -> l.msg.startsWith(prefix)));
	}

	private void waitFor(BooleanSupplier done) {
		// Waits up to 30 seconds, longer than the server's ten-second hold.
		host.waitFor(Duration.ofSeconds(30), done);
	}
}
