/*
 * Both methods post to the main looper, so the dialog field is only touched on the main thread,
 * and start and stop calls run in the order they were posted.
 */
package com.talsaren.android.view.progressdialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/** The SDK's one "please wait" dialog; start and stop may be called from any thread. */
public class TalsaRenProgressDialogUtil {
	private static final TalsaRenProgressDialogUtil instance = new TalsaRenProgressDialogUtil();
	private final Handler main = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;

	public static TalsaRenProgressDialogUtil getInstance() {
		return instance;
	}

	public void startProgressDialog(final Activity activity) {
		main.post(new Runnable() {
			@Override
			public void run() {
				// At most one dialog exists at a time: a second start while one is showing is
				// ignored, and no dialog is shown on a finishing activity.
				if (dialog == null && !activity.isFinishing()) {
					dialog = new ProgressDialog(activity);
					dialog.setMessage("请稍候…");
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		});
	}

	public void stopProgressDialog() {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					// Clearing the field lets the next start show a fresh dialog.
					dialog = null;
				}
			}
		});
	}
}
