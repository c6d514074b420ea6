package com.talsaren.android.utils;

import android.util.Log;

import com.talsaren.android.TalsaRenUtil;

/** The SDK's log: written only while TalsaRenUtil.ENABLE_LOG is on. */
public class DLog {
	public static void i(String tag, String msg) {
		if (TalsaRenUtil.ENABLE_LOG) {
			// String.valueOf turns a null message into the text "null", because Log.i does not
			// accept a null message.
			Log.i(tag, String.valueOf(msg));
		}
	}
}
