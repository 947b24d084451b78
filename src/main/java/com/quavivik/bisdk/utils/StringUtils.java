/*
 * Text helpers: a throwable's full printed stack trace as one string, and bytes as lowercase hex.
 */
package com.quavivik.bisdk.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StringUtils {
	public static String getStackStr(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * Two lowercase hex digits per byte.
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The high nibble comes first. The & 0xf removes the sign bits that the shift keeps,
			// so byte -1 gives 15 and 15, written "ff".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
