package com.hj.kouyu700.utils;

import android.util.Log;

/**
 * Logging switched by ConstantData.ifLog; nothing is written while it is false.
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		if (ConstantData.ifLog) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (ConstantData.ifLog) {
			Log.e(tag, msg);
		}
	}

	public static void println(String msg) {
		if (ConstantData.ifLog) {
			System.out.println(msg);
		}
	}
}
