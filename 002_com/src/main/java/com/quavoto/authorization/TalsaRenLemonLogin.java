/*
 * Builds and shows the account login dialog and wires every button on it. The dialog and the two
 * input fields are static, so the click listeners and the background task read whatever the latest
 * call bound. On submit, the account and password are checked in a fixed order, and the first
 * failure shows a toast and stops. If they pass, app, credential and device fields are collected
 * and turned into one string by TalsaRenUserInfoToRSA off the UI thread.
 * TalsaRenLemonLoginAsyncTask is launched with that string only when it is non-empty. The back and
 * register buttons post the dialog to TalsaRen.TalsaRenHandler with code 2 before opening the next
 * screen.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.resource.string.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.DH;
import com.talsaren.android.utils.DLog;
import com.talsaren.android.utils.DRegex;
import com.talsaren.android.utils.TalsaRenBreakPoint;
import com.talsaren.android.utils.TalsaRenFilter;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.talsaren.android.utils.TalsaRenUserInfoToRSA;
import com.talsaren.android.utils.SystemInfo;
import com.talsaren.android.webview.webfindpwd.TalsaRenLemonMissPasswordObject;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.QuavoToMode;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnJD;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnQQ;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnSinaWeibo;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnWechat;
import com.quavoto.util.TalsaRenSetImageLogo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class TalsaRenLemonLogin {

	/**
	 * Each call finds these again in the freshly set content view, so they always point at the
	 * views of the latest call.
	 */
	static EditText edtLoginAccount, edtLoginPassword;
	/**
	 * Created only while null and never cleared here, so later calls reuse the first dialog (and
	 * its Context) and only replace its content view.
	 */
	public static Dialog dialogLogin = null;
	/**
	 * Written in doInBackground and read in onPostExecute. It stays empty when building or
	 * encrypting the request failed.
	 */
	static String newData = "";

	private final static String TAG = "ExampleGameLemonLoginCenterLogin";

	private static Boolean isAndroid = false;

	/**
	 * The context must be an Activity because of the cast before show(). The same listener is
	 * passed to every login, register and back path started from this dialog.
	 */
	public static void TalsaRenLemonlogin(final Context context,
			final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {

		Button loginsubmit, login_register_submit, btnsinawiebofacebooklogin, btnqqlogin, btnwechatlogin, btnjdlogin, btnForgetPwd;
		ImageButton lemonloginback;
		ImageView logo;
		LinearLayout btnsinalinearlayout, btnwechatlinearlayout, btnqqlinearlayout, btnjdlinearlayout;

		if (dialogLogin == null) {
			dialogLogin = new Dialog(
					context,
					context.getResources().getIdentifier("Translucent_NoTitle",
							"style", context.getPackageName()));
		}
		// Because the dialog cannot be cancelled, the system back key does not close it, and it
		// can only be left through the buttons below.
		dialogLogin.setCancelable(false);

		// Setting the content view again on every call replaces all child views, so every
		// findViewById below must run after this line.
		dialogLogin.setContentView(TalsaRenRhelperUtil.getLayoutResIDByName(
				context, "com_talsaren_skinlayout_login"));

		edtLoginAccount = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonloginaccount"));

		edtLoginPassword = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonloginpassword"));

		loginsubmit = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonloginsubmit"));
		login_register_submit = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonlogin_register_submit"));
		lemonloginback = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonloginback"));
		btnForgetPwd = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonforgetpwd"));

		logo = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "root2_logo"));

		// In this mode the register button is removed from the layout, so its click listener below
		// can never fire.
		if(QuavoToMode.SDK_REGIST_FORBIDDEN_MODE){
			login_register_submit.setVisibility(View.GONE);
		}

		btnsinawiebofacebooklogin = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonsinaweibofacebooklogin"));

		btnqqlogin = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonqqweibogooglelogin"));

		btnwechatlogin = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemontwitterlogin"));

		btnjdlogin = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonjdlogin"));

		btnsinalinearlayout = dialogLogin
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "com_talsaren_ll_sina"));

		btnwechatlinearlayout = dialogLogin
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "com_talsaren_ll_wechat"));

		btnqqlinearlayout = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "com_talsaren_ll_qq"));

		btnjdlinearlayout = dialogLogin.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "com_talsaren_ll_jd"));

		loginsubmit.setText(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_login_submit"));

		login_register_submit.setText(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "lemonlogin_register_submit"));

		edtLoginAccount.setHint(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_input_name"));
		edtLoginPassword.setHint(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_input_pwd"));

		edtLoginAccount.setHintTextColor(Color.rgb(143, 143, 143));
		edtLoginPassword.setHintTextColor(Color.rgb(143, 143, 143));

		edtLoginAccount.setTextColor(Color.rgb(51, 51, 51));
		edtLoginPassword.setTextColor(Color.rgb(51, 51, 51));


		TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, logo);


		loginsubmit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_fastlogin_or_bind_selector"));
		login_register_submit.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_regist_selector"));

		logo.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame_logo"));

		btnwechatlogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_weixin_selector"));
		btnsinawiebofacebooklogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_sinaweibo_selector"));
		btnqqlogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_qq_selector"));
		btnjdlogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_jd"));

		// A provider row stays visible only when its flag is non-empty and not "1". For example,
		// "0" shows the row, while "1", "" or null hides it.
		if (TextUtils.isEmpty(TalsaRenAdstrack.sina_is_forbidden) || TalsaRenAdstrack.sina_is_forbidden.equals("1")) {
			btnsinalinearlayout.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(TalsaRenAdstrack.qq_is_forbidden) || TalsaRenAdstrack.qq_is_forbidden.equals("1")) {
			btnqqlinearlayout.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(TalsaRenAdstrack.wechat_is_forbidden) || TalsaRenAdstrack.wechat_is_forbidden.equals("1")) {
			btnwechatlinearlayout.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(TalsaRenAdstrack.jd_is_forbidden) || TalsaRenAdstrack.jd_is_forbidden.equals("1")) {
			btnjdlinearlayout.setVisibility(View.GONE);
		}

		// The forgot-password screen is started as a separate Activity, and the login dialog is
		// left open behind it.
		btnForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TalsaRenBreakPoint.getInstance(context).startBreakPoint("SDK_LOGINVIEW_FINDPWD_CLICK");

				Intent intent = new Intent(context,
						TalsaRenLemonMissPasswordObject.class);
				context.startActivity(intent);

			}
		});

		// Skips show() for an Activity that is finishing, because adding a window to it would
		// fail. The listeners set after this line still apply, since clicks are only handled after
		// this method returns on the UI thread.
		if (!(((Activity) context).isFinishing())) {
			dialogLogin.show();
		}

		// Each third-party button records a breakpoint event and hands control to its provider
		// class. The Sina, QQ and WeChat classes receive the mode "login", and the JD class takes
		// no mode.
		btnsinawiebofacebooklogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalsaRenBreakPoint.getInstance(context).startBreakPoint("SDK_LOGINVIEW_UNION_SINA _CLICK");
				TalsaRenLemonBtnSinaWeibo.TalsaRenLemonbtnsinaweibo(context, "login", lemonloginCenterListener);
			}
		});
		btnqqlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalsaRenBreakPoint.getInstance(context).startBreakPoint("SDK_LOGINVIEW_UNION_QQ _CLICK");
				TalsaRenLemonBtnQQ.TalsaRenLemonbtnqq(context, "login", lemonloginCenterListener);

			}
		});

		btnwechatlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalsaRenBreakPoint.getInstance(context).startBreakPoint("SDK_LOGINVIEW_UNION_WECHAT_CLICK");
				TalsaRenLemonBtnWechat.TalsaRenLemonbtnwechat(context, "login", lemonloginCenterListener);
			}
		});

		btnjdlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalsaRenBreakPoint.getInstance(context).startBreakPoint("SDK_LOGINVIEW_UNION_JD_CLICK");
				TalsaRenLemonBtnJD.TalsaRenLemonbtnjd(context, lemonloginCenterListener);
			}
		});

		lemonloginback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 2 with the dialog as obj is the same message the register button sends
				// before it leaves this screen.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = dialogLogin;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
				// The number of saved accounts picks the next screen. Zero rows opens
				// TalsaRenLemonLoginCenter, and any other count opens
				// TalsaRenLemonLoginCenterTwice. The cursor is closed as soon as it has been
				// counted.
				Cursor accounts = TalsaRen.db.select_lemonaccount();
				int count = accounts.getCount();
				accounts.close();
				if (count == 0) {

					TalsaRenLemonLoginCenter.lemonLoginCenter(context, lemonloginCenterListener);
				} else if (count != 0) {

					TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, lemonloginCenterListener);
				}

			}
		});

		loginsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TalsaRenBreakPoint.getInstance(context).startBreakPoint("SDK_LOGINVIEW_LONGIN_CLICK");

				// The checks run in this order: account empty after trim, account filter, account
				// length, password empty, password pattern, then the password length bounds. Each
				// failure shows a toast and returns, so only the first problem is reported.
				if (TextUtils.isEmpty(edtLoginAccount.getText().toString()
						.trim())) {
					TalsaRenMyToast.showMessage(context,
							"请输入您的示例账号");
					return;
				}
				if (!TalsaRenFilter.TalsaRenFilterInput(edtLoginAccount
						.getText().toString())) {

					TalsaRenMyToast.showMessage(
							context,
							TalsaRenGetStringFromResource.getInstance()
									.TalsaRenGetStringFromArray(context,
											"lemonphone_account_type_error"));
					return;
				}

				// 帐号内容不得超过十六位：
				if (edtLoginAccount.getText().toString().length() < 4
						|| edtLoginAccount.getText().toString().length() > 16) {
					TalsaRenMyToast.showMessage(
							context,
							TalsaRenGetStringFromResource.getInstance()
									.TalsaRenGetStringFromArray(context,
											"talsaren_verify_account_length"));
					return;
				}

				if (TextUtils.isEmpty(edtLoginPassword.getText().toString()
						.trim())) {
					TalsaRenMyToast
							.showMessage(
									context,
									TalsaRenGetStringFromResource
											.getInstance()
											.TalsaRenGetStringFromArray(
													context,
													"talsaren_verify_password_empty"));
					return;
				}

				// 密码内容只能是字母及数字。
				DRegex regex = new DRegex("[A-Za-z0-9]{6,20}");
				if (!regex.IsMatch(edtLoginPassword.getText().toString().trim())) {
					TalsaRenMyToast
							.showMessage(
									context,
									TalsaRenGetStringFromResource
											.getInstance()
											.TalsaRenGetStringFromArray(
													context,
													"talsaren_verify_account_password_regular"));
					return;
				}

				// 密码不能低于6位
				if (edtLoginPassword.getText().toString().length() < 6) {

					TalsaRenMyToast
							.showMessage(
									context,
									TalsaRenGetStringFromResource
											.getInstance()
											.TalsaRenGetStringFromArray(
													context,
													"talsaren_verify_account_password_lengthat6"));
					return;
				}

				// 密码内容不得超过十六位：
				if (edtLoginPassword.getText().toString().length() > 16) {
					TalsaRenMyToast
							.showMessage(
									context,
									TalsaRenGetStringFromResource
											.getInstance()
											.TalsaRenGetStringFromArray(
													context,
													"talsaren_verify_account_password_lengthat16"));
					return;
				}

				// On this path the request is built and encrypted in the background, and the login
				// task is started from onPostExecute on the UI thread.
				if (Build.VERSION.SDK_INT > 10) {

					new AsyncTask<Void, Void, String>() {

						@Override
						protected String doInBackground(Void... arg0) {

							// Cleared first so a value from an earlier attempt is never sent if
							// this attempt throws.
							newData = "";
							try {
								// Both the account and the password are sent trimmed, together
								// with the package, channel and game ids and the device and
								// network details.
								List<NameValuePair> params = new ArrayList<NameValuePair>();

								params.add(new BasicNameValuePair("pid", SystemInfo.getPackageName(context)));
								params.add(new BasicNameValuePair("xid", SystemInfo.getChannelID(context)));
								params.add(new BasicNameValuePair("appid", SystemInfo.getGameID(context)));

								params.add(new BasicNameValuePair("username", edtLoginAccount.getText().toString().trim()));
								params.add(new BasicNameValuePair("password", edtLoginPassword.getText().toString().trim()));

								params.add(new BasicNameValuePair("models", DH.TalsaRenGetDeviceInfo().get("模块")));
								params.add(new BasicNameValuePair("deviceid", SystemInfo.getDeviceID(context).replace("\n", "")));
								params.add(new BasicNameValuePair("networkmode", SystemInfo.getOperationType(context)));
								params.add(new BasicNameValuePair("asysn", "1"));
								params.add(new BasicNameValuePair("params", ""));

								params.add(new BasicNameValuePair("os", "ANDROID"));
								params.add(new BasicNameValuePair("simCodeID", SystemInfo.getIMSI(context)));
								params.add(new BasicNameValuePair("imsi", DH.TalsaRenGetDeviceInfo().get("SIM卡识别码")));

								params.add(new BasicNameValuePair("gsdid", DH.TalsaRenGetDeviceInfo().get("GSDID")));
								params.add(new BasicNameValuePair("serialno", SystemInfo.getmSerialNo(context)));

								// The whole parameter list becomes one string. Any exception while
								// building or encrypting it is only logged, which leaves newData
								// empty.
								newData = TalsaRenUserInfoToRSA.getInstance().userInfo(params);

							} catch (Exception e) {
								DLog.i(TAG, e.toString());
							}
							// The task's own result is always null; the request travels through
							// the static newData instead.
							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							// When newData is empty, no login task starts and no message is shown,
							// so the dialog simply stays open.
							if (!TextUtils.isEmpty(newData))
							new TalsaRenLemonLoginAsyncTask(context, lemonloginCenterListener, null, "login").execute(newData);
						}
					}.execute();

				} else {
					new TalsaRenLemonLoginAsyncTask(context, lemonloginCenterListener, null, "login").execute(newData);
				}

			}
		});

		// The register button first posts the dialog with code 2, then picks the registration
		// screen from the mode flags.
		login_register_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TalsaRenBreakPoint.getInstance(context).startBreakPoint("SDK_LOGINVIEW_REGIST_CLICK");

				Message msg = new Message();
				msg.what = 2;
				msg.obj = dialogLogin;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
				// In code mode the registration screen gets
				// TalsaRenLemonLoginCenter.ilemonLoginCenterListener rather than the listener
				// passed to this method. The other two branches pass this method's listener with
				// an empty string and "regist".
				if (QuavoToMode.SDK_CODE_MODE) {
					TalsaRenLemonRegist.TalsaRenLemonRegist(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
				} else {
					if (QuavoToMode.SDK_REALNAME_MODE_REGISTER) {
						TalsaRenLemonBindAccountRealname.TalsaRenLemonBindAccount(context, lemonloginCenterListener, "", "regist");
					} else {
						TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, lemonloginCenterListener, "", "regist");
					}
				}

			}
		});
	}

}
