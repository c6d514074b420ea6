package com.talsaren.android.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES (ECB, PKCS5 padding) with the key the account server shares, in Base64. */
public class DES {
	private static final String KEY = "TsRn2019";

	/**
	 * Encrypts the UTF-8 bytes and returns Base64 without line breaks; DESKeySpec takes the first
	 * 8 key bytes. A new Cipher is built on each call, so concurrent calls share no state, and any
	 * failure leaves as the declared Exception.
	 */
	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
