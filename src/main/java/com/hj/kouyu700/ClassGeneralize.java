package com.hj.kouyu700;

import com.google.gson.annotations.SerializedName;

/**
 * The HasUpdateInfo answer; its "Value" object carries HasUpdate and ServerTime.
 */
public class ClassGeneralize {
	@SerializedName("Value")
	private ClassGeneralizeValue Value;

	public ClassGeneralizeValue getValue() {
		return Value;
	}

	@Override
	public String toString() {
		return "{\"Value\":" + Value + "}";
	}
}
