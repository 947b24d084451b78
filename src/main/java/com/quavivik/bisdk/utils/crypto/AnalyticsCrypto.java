/*
 * Encrypts and decrypts text with AES. Both directions build their cipher through cipher(), which
 * derives the same key from the key string, so a text decrypts only with the key string that
 * encrypted it. Every exception raised inside, including malformed Base64 or cipher text, comes
 * out as AnalyticsCryptoException.
 */
package com.quavivik.bisdk.utils.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a 128-bit key taken from the SHA-256 of the key text. The cipher text is Base64 of
 * a random 16-byte IV followed by the encrypted UTF-8 text.
 */
public final class AnalyticsCrypto {
	public static String encrypt(String key, String text) throws AnalyticsCryptoException {
		try {
			byte[] iv = new byte[16];
			// A fresh random IV on each call makes two encryptions of the same text differ.
			// decrypt recovers the IV from the first 16 bytes.
			new SecureRandom().nextBytes(iv);
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8"));
			byte[] out = new byte[16 + data.length];
			System.arraycopy(iv, 0, out, 0, 16);
			System.arraycopy(data, 0, out, 16, data.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new AnalyticsCryptoException(e);
		}
	}

	public static String decrypt(String key, String text) throws AnalyticsCryptoException {
		try {
			byte[] in = Base64.decode(text, Base64.NO_WRAP);
			// Arrays.copyOf takes the leading 16 bytes as the IV, and doFinal decrypts everything
			// after them.
			Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
		} catch (Exception e) {
			throw new AnalyticsCryptoException(e);
		}
	}

	/**
	 * Shared by both directions: the mode argument alone decides whether the cipher encrypts or
	 * decrypts.
	 */
	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
