package sdk.hujiang.analytics.data;

/**
 * Makes the record parts by kind: 0 common, 1 client, 2 event, 3 scene, 4 error, 5 batch. The
 * slot numbers the callers use are the positions of the keys below.
 */
public final class AbalyticsDataFactory {
	public static InfoHolder creatData(int kind) {
		switch (kind) {
		case 0:
			return new InfoHolder("appkey", "os_version", "deviceid", "resolution", "devicename", "version",
					"network", "userid", "time", "mccmnc", "channel", "timestamp");
		case 1:
			return new InfoHolder("imsi", "wifimac", "manufacturer", "model", "language", "ismobiledevice",
					"defaultbrowser", "javasupport", "flashversion", "modulename", "imei", "havegps", "havebt",
					"havewifi", "havegravity", "latitude", "longitude", "isjailbroken", "ext_json");
		case 2:
			return new InfoHolder("type", "id", "json", "label", "path", "account", "session_id");
		case 3:
			return new InfoHolder("session_id", "start", "end", "path", "duration", "ext");
		case 4:
			return new InfoHolder("error", "path");
		case 5:
			return new InfoHolder("appkey");
		default:
			return null;
		}
	}
}
