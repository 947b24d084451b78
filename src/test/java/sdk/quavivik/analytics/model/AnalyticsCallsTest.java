/*
 * Robolectric tests of several analytics helpers, one per test: the poster's ordering of queued
 * posts, the key order of a client record, the channel's retry and shutdown, an HTTP post read to
 * its end, and the length handling of device ids. The private helpers post, feature and keys build
 * the inputs and read back results for these tests.
 */
package sdk.quavivik.analytics.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.hj.kouyu700.AppHost;
import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.SdkChannel;
import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.bisdk.model.impl.ClientInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.hujiang.analytics.data.AbalyticsDataFactory;
import sdk.hujiang.analytics.model.AnalyticJsonHelper;
import sdk.hujiang.analytics.utils.DeviceIdUtils;
import sdk.hujiang.analytics.utils.HttpUitlity;
import sdk.quavivik.analytics.data.PostInfo;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsCallsTest {
	@Test
	public void postsOrderByPriorityThenSequence() {
		// Expected order is higher priority first, then lower sequence number within a priority:
		// high (5, seq 3), highLater (5, seq 7), mid (2, seq 1), low (0, seq 0).
		PostInfo low = post(1, 0, 0), high = post(2, 5, 3), highLater = post(3, 5, 7), mid = post(4, 2, 1);
		List<PostInfo> posts = new ArrayList<PostInfo>(Arrays.asList(low, highLater, mid, high));
		Collections.sort(posts, AnalyticQueuePoster.getInstance().mOrder);
		assertEquals(Arrays.asList(high, highLater, mid, low), posts);
		// equal posts (same row id) are one in a hash set, whatever their other fields
		assertEquals(1, new HashSet<PostInfo>(Arrays.asList(post(7, 1, 0), post(7, 4, 9))).size());
	}

	@Test
	public void clientInfoKeysMatchTheStoredClientRecord() throws Exception {
		ClientInfo info = new ClientInfo();
		info.setMobileDevice(true);
		info.setTimestamp(5);
		info.setExtJson("{\"a\":\"b\"}");
		JSONObject json = new JSONObject(info.toString());
		// Android's JSONObject keeps keys in insertion order, so the list follows the order
		// toString wrote them and fixed positions can be checked.
		List<String> keys = keys(json);
		assertEquals(31, keys.size());
		assertEquals(Arrays.asList("appkey", "timestamp", "imsi", "havegps", "ext_json"),
				Arrays.asList(keys.get(0), keys.get(11), keys.get(12), keys.get(23), keys.get(30)));
		// The JSON built from data types 0 and 1 must give the same 31 keys in the same order.
		assertEquals(keys(new JSONObject(AnalyticJsonHelper.convert2Json(
				AbalyticsDataFactory.creatData(0), AbalyticsDataFactory.creatData(1)))), keys);
		// Values come back as strings: the boolean true and the long 5 as "true" and "5", and an
		// imsi never set as an empty string rather than absent.
		assertEquals("true", json.get("ismobiledevice"));
		assertEquals("5", json.get("timestamp"));
		assertEquals("", json.get("imsi"));
		assertEquals("{\"a\":\"b\"}", json.get("ext_json"));
	}

	@Test
	public void channelRetriesAFailedFeatureAndTellsObservers() throws Exception {
		// Synchronized because the channel notifies from its own thread while the test thread
		// reads the list.
		final List<Object> heard = Collections.synchronizedList(new ArrayList<Object>());
		SdkChannel channel = new SdkChannel(1, (observable, data) -> heard.add(data));
		channel.startAll();
		final AtomicInteger runs = new AtomicInteger();
		// execute returns false on its first run and true on the second. The channel must run it
		// again, and each of the two runs is expected to notify the observer with the feature
		// itself.
		Feature retried = feature(() -> runs.incrementAndGet() > 1);
		channel.putFeature(retried);
		new AppHost().waitFor(Duration.ofSeconds(20), () -> heard.size() == 2);
		assertEquals(Arrays.asList(retried, retried), heard);

		// Stopped while a feature runs: the worker ends without failing.
		final List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
		final CountDownLatch running = new CountDownLatch(1);
		final Thread[] worker = new Thread[1];
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		// While swapped in, any uncaught exception from any thread lands in failures, so an
		// exception escaping the worker on stop shows up below.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> failures.add(e));
		try {
			// The feature records its thread, signals that it started, then sleeps. The catch
			// clears the interrupt flag, so the second sleep runs its full 200 ms before returning
			// true.
			channel.putFeature(feature(() -> {
				worker[0] = Thread.currentThread();
				running.countDown();
				try {
					Thread.sleep(10000);
				} catch (InterruptedException stopped) {
					Thread.sleep(200);
				}
				return true;
			}));
			// Stops only once the feature is running, so the stop falls in the middle of execute.
			running.await();
			channel.stopAll();
			// Capped at 5 seconds so a worker that never ends fails the isAlive check instead of
			// hanging the test.
			worker[0].join(5000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(saved);
		}
		assertFalse(worker[0].isAlive());
		assertEquals(Collections.emptyList(), failures);
	}

	@Test
	public void postHandsBackTheWholeAnswer() throws Exception {
		// A 100000-byte reply, so only a response read to its end matches the array.
		final byte[] answer = new byte[100000];
		Arrays.fill(answer, (byte) 'a');
		// Port 0 lets the system pick a free port, read back below with getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The request body is drained before the reply is sent.
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, answer.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		try {
			HttpResponse response = HttpUitlity.post("http://127.0.0.1:" + server.getAddress().getPort() + "/", "{}");
			assertArrayEquals(answer, EntityUtils.toByteArray(response.getEntity()));
		} finally {
			// In finally so the server stops at once even when the assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void deviceIdLengthRules() {
		Context app = RuntimeEnvironment.getApplication();
		String id32 = DeviceIdUtils.getDeviceUniqueId(app, 32);
		assertEquals(32, id32.length());
		// Shorter ids take the end of the digest, cut to the length asked (default 23).
		assertEquals(id32.substring(8, 31), DeviceIdUtils.getDeviceUniqueId(app));
		// Asking for 40 expects the 32-character id followed by eight '0' characters.
		assertEquals(id32 + "00000000", DeviceIdUtils.getDeviceUniqueId(app, 40));
		assertEquals("", DeviceIdUtils.getDeviceUniqueId(app, 0));
	}

	/**
	 * Builds a post with the given row id, priority and sequence number; the middle constructor
	 * argument is 3 for every post here.
	 */
	private static PostInfo post(long id, int priority, long seq) {
		PostInfo info = new PostInfo(id, 3, priority);
		info.setSeqNum(seq);
		return info;
	}

	/**
	 * Wraps a Callable as an analytics Feature. A checked exception from the call, such as
	 * InterruptedException from the sleeps above, is rethrown unchecked because execute declares
	 * none.
	 */
	private static Feature feature(final Callable<Boolean> run) {
		return new Feature() {
			public boolean execute() {
				try {
					return run.call();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			public FeatureType getType() {
				return FeatureType.ANALYTICS;
			}
		};
	}

	/**
	 * Copies the key iterator into a list, keeping the object's key order.
	 */
	private static List<String> keys(JSONObject json) {
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = json.keys(); it.hasNext(); ) {
			keys.add(it.next());
		}
		return keys;
	}
}
