/*
 * Checked wrapper that carries whatever AnalyticsCrypto caught as its cause.
 */
package com.quavivik.bisdk.utils.crypto;

public class AnalyticsCryptoException extends Exception {
	public AnalyticsCryptoException(Throwable cause) {
		super(cause);
	}
}
