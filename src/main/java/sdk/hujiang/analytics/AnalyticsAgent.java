package sdk.hujiang.analytics;

import android.content.Context;

import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.SdkChannel;
import com.quavivik.bisdk.feature.impl.AnalyticsFeature;

import java.util.HashMap;

import sdk.hujiang.analytics.model.AnalyticDataHandler;
import sdk.quavivik.analytics.constants.EVENT_TYPE;

/**
 * The app's entry to the analytics SDK. Each call queues an AnalyticsFeature on the worker
 * channel started by init; the workers record it in the "post" table.
 */
public class AnalyticsAgent {
	private static SdkChannel sChannel;

	/**
	 * Opens the "bisdk" store, starts the workers and queues action 1, whose first run stores the
	 * client record (AnalyticDataHandler.handleInitData) and opens a session.
	 */
	public static synchronized void init(Context context) {
		AnalyticDataHandler.getInstance().init(context);
		sChannel = new SdkChannel(SdkChannel.MAX_THREAD_POOL_SIZE, null);
		sChannel.startAll();
		put(AnalyticsFeature.newBuilder(context, 1).build());
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	/**
	 * Records a custom event (type EVENT_TYPE.T_CT) with the map as its JSON; the feature adds its
	 * counters to the map.
	 */
	public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
		put(AnalyticsFeature.newBuilder(context, 3).setKvs(map)
				.setParams(EVENT_TYPE.T_CT.toString(), eventId).build());
	}

	public static void onCrashLog(Context context) {
		put(AnalyticsFeature.newBuilder(context, 5).build());
	}

	private static void put(Feature feature) {
		try {
			sChannel.putFeature(feature);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
