/*
 * Posts the toast to a handler on the main looper, so callers on worker threads can use it; the
 * message appears once the main thread runs the posted task.
 */
package com.talsaren.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows a short toast from any thread (it is posted to the main thread). */
public class TalsaRenMyToast {
	public static void showMessage(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
