/*
 * Hashes text with the platform MD5 digest and turns the 16-byte result into hex through
 * StringUtils.toHex.
 */
package com.quavivik.bisdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils {
	/**
	 * MD5 of the UTF-8 text as 32 hex digits.
	 */
	public static String encrypt2md5(String source) {
		try {
			return StringUtils.toHex(MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must supply MD5 and UTF-8, so both checked exceptions are rethrown
			// unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
