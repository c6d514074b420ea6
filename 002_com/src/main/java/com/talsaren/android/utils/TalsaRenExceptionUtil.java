/*
 * Logs a recovered exception and its stack trace as a warning under one fixed tag.
 */
package com.talsaren.android.utils;

import android.util.Log;

/** Logs an exception the SDK recovers from. */
public class TalsaRenExceptionUtil {
	public static void handle(Exception e) {
		Log.w("TalsaRenException", e);
	}
}
