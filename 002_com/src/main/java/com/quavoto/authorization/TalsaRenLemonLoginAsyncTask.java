/*
 * Runs one account request off the main thread. onPreExecute shows the progress dialog, and
 * doInBackground wraps the string in a "data" parameter and POSTs it. onPostExecute, back on the
 * main thread, hides the progress and either finishes the login or toasts the server's message.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenResponse;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;
import com.talsaren.android.view.progressdialog.TalsaRenProgressDialogUtil;

import java.io.IOException;

/**
 * Sends an encrypted account and password (TalsaRenUserInfoToRSA): mode "login" signs in,
 * "regist" makes the account. Accepted: the dialog closes and the login completes; refused:
 * the server's message is shown.
 */
public class TalsaRenLemonLoginAsyncTask extends AsyncTask<String, Void, TalsaRenResponse> {
	private final Context context;
	private final TalsaRen.ILemonLoginCenterListener listener;
	private final Dialog dialog;
	private final String mode;

	public TalsaRenLemonLoginAsyncTask(Context context, TalsaRen.ILemonLoginCenterListener listener, Dialog dialog, String mode) {
		this.context = context;
		this.listener = listener;
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	protected void onPreExecute() {
		// context must be an Activity for the progress dialog.
		TalsaRenProgressDialogUtil.getInstance().startProgressDialog((Activity) context);
	}

	@Override
	protected TalsaRenResponse doInBackground(String... userInfo) {
		Bundle parameters = new Bundle();
		parameters.putString("data", userInfo[0]);
		// Only the exact mode "regist" picks the register URL; "login", null or any other mode
		// goes to the login URL.
		String url = "regist".equals(mode) ? TalsaRenLemonUrlsVariables.API_REGIST_URL : TalsaRenLemonUrlsVariables.API_LOGIN_URL;
		try {
			return new TalsaRenResponse(TalsaRenUtil.openUrl(url, "POST", parameters, ""));
		} catch (IOException e) {
			TalsaRenExceptionUtil.handle(e);
			// An IOException is reported and turned into an empty response, so onPostExecute still
			// receives an object after a network failure.
			return new TalsaRenResponse(null);
		}
	}

	@Override
	protected void onPostExecute(TalsaRenResponse response) {
		TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
		if (response.getCode() == 0) {
			// Null when the caller has no form; a form is dismissed only after the server accepts.
			if (dialog != null) {
				dialog.dismiss();
			}
			TalsaRen.lemon_loginsucceed(context, response.getData(), listener);
		} else {
			TalsaRenMyToast.showMessage(context, response.getMessage());
		}
	}
}
