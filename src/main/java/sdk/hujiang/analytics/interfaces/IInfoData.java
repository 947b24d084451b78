package sdk.hujiang.analytics.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One part of an analytics record: numbered slots, each with a fixed JSON key.
 */
public interface IInfoData {
	void setValue(int index, Object value);

	/**
	 * Puts every slot into json under its key; an unset slot is written as "".
	 */
	void writeTo(JSONObject json) throws JSONException;
}
