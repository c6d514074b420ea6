/*
 * A lazily made singleton over the "talsaren_lemon" preferences. getSafeCode returns the stored
 * code or defaultSafeCode, and saveSafeCode makes a new one.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavoto.logincheck.TalsaRenLemonLoginCheckUtlis;

import java.util.UUID;

/** The device's safe code: made once, kept in the SDK's preferences. */
public class TalsaRenLemonSharePreference {
	public static String defaultSafeCode = "0";
	private static TalsaRenLemonSharePreference instance;
	private final SharedPreferences preferences;

	private TalsaRenLemonSharePreference(Context context) {
		preferences = context.getSharedPreferences("talsaren_lemon", Context.MODE_PRIVATE);
	}

	public static synchronized TalsaRenLemonSharePreference getInstance(Context context) {
		if (instance == null) {
			// Built from the application context, so the first caller's activity is not held.
			instance = new TalsaRenLemonSharePreference(context.getApplicationContext());
		}
		return instance;
	}

	public String getSafeCode() {
		return preferences.getString("safe_code", defaultSafeCode);
	}

	/** Makes this device's safe code, keeps it and puts it in use. */
	public void saveSafeCode() {
		// A random UUID without dashes, 32 hex characters; each call replaces the previous code
		// both in preferences and in SAFE_CODE.
		String code = UUID.randomUUID().toString().replace("-", "");
		preferences.edit().putString("safe_code", code).apply();
		TalsaRenLemonLoginCheckUtlis.SAFE_CODE = code;
	}
}
