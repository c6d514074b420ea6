/*
 * Sends one signed body. Callers pass two strings, the URL and then the body. doInBackground posts
 * the body to the chosen URL. onPostExecute hides the progress and calls exactly one listener
 * method.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenResponse;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;
import com.talsaren.android.view.progressdialog.TalsaRenProgressDialogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/** Posts a signed set-password request (url, or UP_USER_PWD when "", then the signed body). */
public class TalsaRenLemonSetPhonePasswordAsyncTask extends AsyncTask<String, Void, Object> {
	private final Context context;
	private final TalsaRen.IRequestListener listener;

	public TalsaRenLemonSetPhonePasswordAsyncTask(Context context, TalsaRen.IRequestListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// context must be an Activity for the progress dialog.
		TalsaRenProgressDialogUtil.getInstance().startProgressDialog((Activity) context);
	}

	@Override
	protected Object doInBackground(String... request) {
		// Example: {"", body} posts to UP_USER_PWD, and so does a null first element, since
		// isEmpty treats null as empty.
		String url = TextUtils.isEmpty(request[0]) ? TalsaRenLemonUrlsVariables.UP_USER_PWD : request[0];
		try {
			return new TalsaRenResponse(TalsaRenUtil.request(url, "POST", request[1], ""));
		} catch (IOException e) {
			// The exception is returned as the result so its type can be checked on the main
			// thread.
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
		// MalformedURLException and FileNotFoundException are IOException subclasses, so they are
		// tested before the last branch casts to IOException.
		if (result instanceof TalsaRenResponse) {
			TalsaRenResponse response = (TalsaRenResponse) result;
			listener.onComplete(response.getCode(), response.getMessage(), response.getData());
		} else if (result instanceof MalformedURLException) {
			listener.onMalformedURLException((MalformedURLException) result);
		} else if (result instanceof FileNotFoundException) {
			listener.onFileNotFoundException((FileNotFoundException) result);
		} else {
			listener.onIOException((IOException) result);
		}
	}
}
