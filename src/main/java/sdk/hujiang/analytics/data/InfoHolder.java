/*
 * Holds one record part as parallel arrays of JSON keys and values, indexed by slot number, in the
 * shapes AbalyticsDataFactory creates.
 */
package sdk.hujiang.analytics.data;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.hujiang.analytics.interfaces.IInfoData;

public class InfoHolder implements IInfoData {
	private final String[] keys;
	private final Object[] values;

	InfoHolder(String... keys) {
		this.keys = keys;
		// Every slot starts null. An index past the key count makes setValue throw
		// ArrayIndexOutOfBoundsException.
		this.values = new Object[keys.length];
	}

	@Override
	public void setValue(int index, Object value) {
		values[index] = value;
	}

	@Override
	public void writeTo(JSONObject json) throws JSONException {
		for (int i = 0; i < keys.length; i++) {
			json.put(keys[i], values[i] == null ? "" : values[i]);
		}
	}
}
