/*
 * Gson-mapped pair of an update flag and a server time string, bound to the JSON keys HasUpdate
 * and ServerTime. toString renders both as a JSON-like string.
 */
package com.hj.kouyu700;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ClassGeneralizeValue {
	@SerializedName("HasUpdate")
	private boolean HasUpdate;
	@SerializedName("ServerTime")
	private String ServerTime;
	

	public boolean isHasUpdate() {
		return HasUpdate;
	}

	public void setHasUpdate(boolean isHasUpdate) {
		this.HasUpdate = isHasUpdate;
	}

	public String getServerTime() {
		return ServerTime;
	}

	public void setServerTime(String serverTime) {
		this.ServerTime = serverTime;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Both values are written quoted, so the boolean appears as "true" or "false" strings.
		builder.append("{").append("\"").append("HasUpdate")
				.append("\":\"").append(this.isHasUpdate()).append("\",")
				.append("\"").append("ServerTime").append("\":\"");
		// A null or empty time becomes the epoch text; HasUpdate false with no time gives
		// {"HasUpdate":"false","ServerTime":"1970-01-01 00:00:00"}.
		if (TextUtils.isEmpty(this.getServerTime())) {
			builder.append("1970-01-01 00:00:00");
		} else {
			builder.append(this.getServerTime());
		}
		builder.append("\"").append("}");
		return builder.toString();
	}
}
