/*
 * Robolectric test of a storage round trip. Rows are added with type codes 1, 2 and 4, their
 * stored text must not show the content, and they read back as the original text. The batch read
 * merges them under clientData, eventInfo and errorInfo, and the row ids it fills in are then
 * deleted.
 */
package sdk.hujiang.analytics.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsStorageTest {
	@Test
	public void batchGroupsRowsByTypeThenBatchDelRemovesThem() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Type 1 is expected under clientData, 2 under eventInfo and 4 under errorInfo; no row
		// here is expected to produce activityInfo.
		long client = AnalyticsStorageHelper.db_addPostContent(app, 1, "{\"k\":\"c1\"}");
		long event = AnalyticsStorageHelper.db_addPostContent(app, 2, "{\"k\":\"e1\"}");
		long error = AnalyticsStorageHelper.db_addPostContent(app, 4, "{\"k\":\"x1\"}");

		// Raw query on the stored column: the value must not contain e1, while db_getContent below
		// returns the text as it was added.
		Cursor cursor = AnalyticsStorageHelper.db_query(app, new String[]{"post_content"}, "_id=?",
				new String[]{String.valueOf(event)});
		cursor.moveToFirst();
		assertFalse(cursor.getString(0).contains("e1"));
		cursor.close();
		assertEquals("{\"k\":\"e1\"}", AnalyticsStorageHelper.db_getContent(app, event));

		ArrayList<Long> ids = new ArrayList<Long>();
		// The empty list is filled by the batch read with the ids of the rows it merged.
		JSONObject batch = new JSONObject(AnalyticsStorageHelper.db_getBatchContent(app, ids));
		assertEquals(app.getPackageName(), batch.getString("appkey"));
		assertTrue(batch.getJSONArray("clientData").toString().contains("c1"));
		assertEquals("e1", batch.getJSONArray("eventInfo").getJSONObject(0).getString("k"));
		assertTrue(batch.getJSONArray("errorInfo").toString().contains("x1"));
		assertFalse(batch.has("activityInfo"));
		// containsAll rather than equality, since the batch may hold rows this test did not add.
		assertTrue(ids.containsAll(Arrays.asList(client, event, error)));

		AnalyticsStorageHelper.db_batchDel(app, ids);
		for (long id : ids) {
			// A deleted id reads back as an empty string, not null.
			assertEquals("", AnalyticsStorageHelper.db_getContent(app, id));
		}
	}
}
