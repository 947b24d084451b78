package sdk.hujiang.analytics.model;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.hujiang.analytics.interfaces.IInfoData;

public final class AnalyticJsonHelper {
	/**
	 * One JSON object holding the slots of all parts, in order; "" when it cannot be built.
	 */
	public static String convert2Json(IInfoData... datas) {
		JSONObject json = new JSONObject();
		try {
			for (IInfoData data : datas) {
				data.writeTo(json);
			}
		} catch (JSONException e) {
			return "";
		}
		return json.toString();
	}

	public static String kv2Json(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}
}
