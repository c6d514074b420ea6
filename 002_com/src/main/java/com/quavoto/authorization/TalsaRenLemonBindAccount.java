/*
 * Builds the register form, prefilled with the given account name, and validates it on submit. The
 * name must be non-empty and pass TalsaRenFilter, then be 4 to 16 characters, and the password
 * must match the pattern. A valid form is packed as name-value pairs and turned into one string by
 * TalsaRenUserInfoToRSA. That string goes, with the form and the mode, to
 * TalsaRenLemonLoginAsyncTask. Back returns to the account login screen.
 */
package com.quavoto.authorization;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.resource.string.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.DRegex;
import com.talsaren.android.utils.SystemInfo;
import com.talsaren.android.utils.TalsaRenFilter;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.talsaren.android.utils.TalsaRenUserInfoToRSA;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** The register form: a new account and password; accepted, the player is signed in. */
public class TalsaRenLemonBindAccount {
	/**
	 * Holds the latest form; closeDialogs dismisses it and resets it to null after a login.
	 */
	public static Dialog dialog;

	/** account: the name to start with; mode: what the server is asked ("regist": a new account). */
	public static void TalsaRenLemonBindAccount(final Context context, final TalsaRen.ILemonLoginCenterListener listener,
			String account, final String mode) {
		final Dialog form = new Dialog(context,
				context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
		dialog = form;
		form.setCancelable(false);
		form.setContentView(TalsaRenRhelperUtil.getLayoutResIDByName(context, "com_talsaren_skinlayout_regist"));
		final EditText edtAccount = form.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "talsaren_regist_account"));
		final EditText edtPassword = form.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "talsaren_regist_password"));
		edtAccount.setText(account);
		form.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "talsaren_regist_back")).setOnClickListener(v -> {
			form.dismiss();
			TalsaRenLemonLogin.TalsaRenLemonlogin(context, listener);
		});
		form.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "talsaren_regist_submit")).setOnClickListener(v -> {
			String name = edtAccount.getText().toString().trim();
			String password = edtPassword.getText().toString().trim();
			// Checks run in order and only the first failure is reported. An empty name gets the
			// type message before any length check, and a 3-character name that passes the filter
			// gets the length message. A 5-character password can never satisfy [A-Za-z0-9]{6,16}.
			String problem = TextUtils.isEmpty(name) || !TalsaRenFilter.TalsaRenFilterInput(name) ? "lemonphone_account_type_error"
					: name.length() < 4 || name.length() > 16 ? "talsaren_verify_account_length"
					: !new DRegex("[A-Za-z0-9]{6,16}").IsMatch(password) ? "talsaren_verify_account_password_regular" : null;
			if (problem != null) {
				// The key is turned into display text through TalsaRenGetStringFromArray.
				TalsaRenMyToast.showMessage(context, TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, problem));
				return;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pid", SystemInfo.getPackageName(context)));
			params.add(new BasicNameValuePair("xid", SystemInfo.getChannelID(context)));
			params.add(new BasicNameValuePair("appid", SystemInfo.getGameID(context)));
			params.add(new BasicNameValuePair("username", name));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("deviceid", SystemInfo.getDeviceID(context)));
			params.add(new BasicNameValuePair("os", "ANDROID"));
			try {
				// The form is passed in so the task dismisses it only after the server accepts; a
				// refusal leaves it open for correction.
				new TalsaRenLemonLoginAsyncTask(context, listener, form, mode).execute(TalsaRenUserInfoToRSA.getInstance().userInfo(params));
			} catch (Exception e) {
				// An exception while building the request is toasted as raw text, and nothing is
				// sent.
				TalsaRenMyToast.showMessage(context, e.toString());
			}
		});
		form.show();
	}
}
