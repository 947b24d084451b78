/*
 * Robolectric tests of the analytics record path. An app start writes a client record, a tap on
 * Library's more button writes a setting_click event, and a crash thrown on another thread writes
 * an error record. Each check reads the stored rows back through batch(), which parses the stored
 * batch content as one JSON object. event() and the await polling sit on top of that helper. The
 * first test depends on the start-up session having been opened before it clears
 * AnalyticDataHandler's cached client data by reflection and calls init again.
 */
package sdk.hujiang.analytics.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.hj.kouyu700.AppHost;
import com.hj.kouyu700.Library;
import com.hj.kouyu700.R;
import com.quavivik.bisdk.database.SharedDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.hujiang.analytics.AnalyticsAgent;
import sdk.hujiang.analytics.storage.AnalyticsStorageHelper;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsRecordTest {
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void appStartAndMoreTapInLibraryStoreClientAndEventRecords() throws Exception {
		// MainApplication has called AnalyticsAgent.init; wait until its start-up action opened the
		// session. Robolectric keeps static fields between tests, so then forget the client record
		// and start again, as a new process would.
		await(() -> !SharedDatabase.instance().getString("session_id", "").isEmpty());
		Field client = AnalyticDataHandler.class.getDeclaredField("mClientInfoData");
		client.setAccessible(true);
		client.set(AnalyticDataHandler.getInstance(), null);
		// The app was updated since the version was stored.
		SharedDatabase.instance().put("comm_app_version", "2.9.0");
		AnalyticsAgent.init(app);
		// The client record may be stored after init returns, so the test polls the batch until a
		// clientData array appears.
		await(() -> batch().has("clientData"));
		JSONObject clientRecord = batch().getJSONArray("clientData").getJSONObject(0);
		assertTrue(clientRecord.has("appkey") && clientRecord.has("imsi") && clientRecord.has("ext_json"));
		// The new record must carry the current version, 3.0.0, not the 2.9.0 put in storage
		// above.
		assertEquals("3.0.0", clientRecord.getString("version"));

		// The user taps "more" on Library's main screen, which records setting_click.
		AppHost host = new AppHost();
		host.guideSeen();
		host.open(new Intent(app, Library.class)).findViewById(R.id.btn_more).performClick();
		// event() stays null until a setting_click row is stored, so this waits for that row.
		await(() -> event() != null);
		JSONObject event = event();
		// The event's json field is itself a JSON string, so it is parsed a second time.
		JSONObject json = new JSONObject(event.getString("json"));
		// The key is looked up exactly as written, spaces and colon included.
		assertEquals("mainpage", json.getString("triggerpath : book"));
		assertTrue(json.has("analytics_event_index") && json.has("analytics_index"));
		assertFalse(event.getString("session_id").isEmpty());
		// appkey sits at the top level of the batch, not inside the event.
		assertEquals(app.getPackageName(), batch().getString("appkey"));

		// Stored encrypted: no raw post_content shows the event id.
		Cursor cursor = AnalyticsStorageHelper.db_rawQuery(app, "select post_content from post", null);
		while (cursor.moveToNext()) {
			assertFalse(cursor.getString(0).contains("setting_click"));
		}
		cursor.close();
	}

	@Test
	public void crashHandlerStoresErrorRecord() throws Exception {
		// Saved so the finally block can put back whatever handler was installed before
		// enableCrashHandler runs.
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		// Static state outlives each test under Robolectric, so the handler's context is cleared
		// before enabling it for this application.
		AnalyticDataHandler.CrashHandler.mContext = null;
		try {
			AnalyticDataHandler.getInstance().enableCrashHandler(app, true);
			// Throwing on a separate thread sends the exception to the default uncaught handler
			// instead of failing the test thread.
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("crash-under-test");
			});
			thread.start();
			// The uncaught handler runs on the dying thread before it ends, so join returns only
			// after the handler has finished.
			thread.join();
		} finally {
			// The handler exits the process on a second crash: take it out again.
			Thread.setDefaultUncaughtExceptionHandler(saved);
			// Resets the static crash count so a later crash in this JVM is not taken as a second
			// one.
			AnalyticDataHandler.uncaughtExceptionSafeCount = 0;
		}
		// No polling here: the test expects the error row to be stored by the time join returns.
		JSONArray errors = batch().getJSONArray("errorInfo");
		assertTrue(errors.toString().contains("crash-under-test"));
	}

	/**
	 * Reads every stored record as one batch object; the id list passed in is not used afterwards.
	 * Empty content becomes an empty object, so has() checks give false instead of the parse
	 * throwing.
	 */
	private JSONObject batch() throws Exception {
		String content = AnalyticsStorageHelper.db_getBatchContent(app, new ArrayList<Long>());
		return new JSONObject(content.isEmpty() ? "{}" : content);
	}

	/**
	 * Returns the first eventInfo entry whose id is setting_click, or null when the array is
	 * missing or holds no such entry. An entry without an id makes getString throw.
	 */
	private JSONObject event() throws Exception {
		JSONArray events = batch().optJSONArray("eventInfo");
		for (int i = 0; events != null && i < events.length(); i++) {
			if ("setting_click".equals(events.getJSONObject(i).getString("id"))) {
				return events.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 seconds, then checks once more, so a timeout fails
	 * with "timed out" instead of returning quietly. A condition that is already true costs no
	 * sleep.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue("timed out", condition.call());
	}
}
