package sdk.quavivik.analytics.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quavivik.bisdk.model.impl.ClientInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.hujiang.analytics.data.AbalyticsDataFactory;
import sdk.hujiang.analytics.model.AnalyticJsonHelper;
import sdk.hujiang.analytics.utils.DeviceIdUtils;
import sdk.quavivik.analytics.data.PostInfo;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsCallsTest {
	@Test
	public void postsOrderByPriorityThenSequence() {
		PostInfo low = post(1, 0, 0), high = post(2, 5, 3), highLater = post(3, 5, 7), mid = post(4, 2, 1);
		List<PostInfo> posts = new ArrayList<PostInfo>(Arrays.asList(low, highLater, mid, high));
		Collections.sort(posts, AnalyticQueuePoster.getInstance().mOrder);
		assertEquals(Arrays.asList(high, highLater, mid, low), posts);
	}

	@Test
	public void clientInfoKeysMatchTheStoredClientRecord() throws Exception {
		ClientInfo info = new ClientInfo();
		info.setMobileDevice(true);
		info.setTimestamp(5);
		JSONObject json = new JSONObject(info.toString());
		List<String> keys = keys(json);
		assertEquals(31, keys.size());
		assertEquals(Arrays.asList("appkey", "timestamp", "imsi", "havegps", "ext_json"),
				Arrays.asList(keys.get(0), keys.get(11), keys.get(12), keys.get(23), keys.get(30)));
		assertEquals(keys(new JSONObject(AnalyticJsonHelper.convert2Json(
				AbalyticsDataFactory.creatData(0), AbalyticsDataFactory.creatData(1)))), keys);
		assertEquals("true", json.get("ismobiledevice"));
		assertEquals("5", json.get("timestamp"));
		assertEquals("", json.get("imsi"));
	}

	@Test
	public void deviceIdLengthRules() {
		Context app = RuntimeEnvironment.getApplication();
		String id32 = DeviceIdUtils.getDeviceUniqueId(app, 32);
		assertEquals(32, id32.length());
		// Shorter ids take the end of the digest, cut to the length asked (default 23).
		assertEquals(id32.substring(8, 31), DeviceIdUtils.getDeviceUniqueId(app));
		assertEquals(id32 + "00000000", DeviceIdUtils.getDeviceUniqueId(app, 40));
		assertEquals("", DeviceIdUtils.getDeviceUniqueId(app, 0));
	}

	private static PostInfo post(long id, int priority, long seq) {
		PostInfo info = new PostInfo(id, 3, priority);
		info.setSeqNum(seq);
		return info;
	}

	private static List<String> keys(JSONObject json) {
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = json.keys(); it.hasNext(); ) {
			keys.add(it.next());
		}
		return keys;
	}
}
