/*
 * Reuses TalsaRenRSA.form for the plaintext, so the encrypted parameters match the signed ones
 * byte for byte. A single shared instance exists, and each call builds the key and cipher anew, so
 * calls share no cipher state.
 */
package com.talsaren.android.utils;

import android.util.Base64;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Encrypts the account and password of a login for the account server: the form-encoded
 * parameters, RSA (PKCS1 padding) with the server's public key in 117-byte blocks, in Base64.
 */
public class TalsaRenUserInfoToRSA {
	private static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCexOZ0Gg1r+XIzjR4n42FobIhsM6UuSe8g5v3e3LJ6TfNCm6Jp"
			+ "0eqhiHbTZLZjDsrVT1jpWcUPL4FNC0hkTHsGGo6UwL84WTbfAus7KBmfVMKkT23td2v/EMYsUYLHrFPSUu4yvsJs"
			+ "g8+RUkRwh/8/R851TPQLGEGrEKt2abcTVQIDAQAB";
	private static TalsaRenUserInfoToRSA instance;

	public static synchronized TalsaRenUserInfoToRSA getInstance() {
		if (instance == null) {
			instance = new TalsaRenUserInfoToRSA();
		}
		return instance;
	}

	public String userInfo(List<NameValuePair> params) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] plain = TalsaRenRSA.form(params).getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each chunk is encrypted as its own block, and the blocks are joined before Base64; for
		// example, 300 bytes give chunks of 117, 117 and 66. PKCS1 padding takes 11 bytes of every
		// block, which bounds the chunk size. An empty form gives no blocks and an empty string.
		for (int i = 0; i < plain.length; i += 117) {
			out.write(cipher.doFinal(plain, i, Math.min(117, plain.length - i)));
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
