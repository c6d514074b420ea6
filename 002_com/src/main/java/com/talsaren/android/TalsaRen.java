/*
 * Keeps the SDK's state in static fields and drives it from the host activity. init stores the
 * game's settings, hands a request bundle and the init listener to TalsaRenAdstrack, and starts
 * TalsaRenInitThread with a fresh latch. lemonLoginCenter waits on that latch before choosing a
 * login centre. Every login ends in lemon_loginsucceed, which stores the user id and sign.
 * userParams then feeds them to the pay, gift, binding and web-page calls, and answers reach
 * callers on the main thread through post and TalsaRenHandler.
 */
package com.talsaren.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.authorization.TalsaRenLemonLoginHandler;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.adstrack.TalsaRenInitThread;
import com.talsaren.android.purchase.huifubao.TalsaRenPurchaseBean;
import com.talsaren.android.utils.DLog;
import com.talsaren.android.utils.SystemInfo;
import com.talsaren.android.utils.TalsaRenDeviceMessageUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.talsaren.android.variables.TalsaRenLemonClientVariables;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;
import com.talsaren.android.variables.TalsaRenLemonUserVariables;
import com.talsaren.android.view.progressdialog.TalsaRenProgressDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The account/pay SDK: init, the login centre, the signed-in user's pages and queries, recharge,
 * and the host activity's events. Answers reach the game's listeners on the main thread.
 */
public class TalsaRen {
	private static final String TAG = "TalsaRen";
	/** Request code of the camera permission and of the scan for a PC login. */
	static final int REQUEST_QR_SCAN = 0x5153;

	/**
	 * type is "login", the data's login_type, or "qq", "sina" or "wechat". Code 0 means success
	 * with data as the login JSON; -1 or an "ERR:" number means failure.
	 */
	public interface ILemonLoginCenterListener {
		void onComplete(String type, int code, String msg, String data);
	}

	/**
	 * handleLoginByPhoneComplete finishes the login whatever code arrives here.
	 */
	public interface ILemonPhoneLoginPWDListener {
		void oncomplete(int code);
	}

	/**
	 * post folds all three exception callbacks into one -1 answer, while
	 * TalsaRenLemonSetPhonePasswordAsyncTask calls them one by one.
	 */
	public interface IRequestListener {
		void onComplete(int code, String msg, String data);

		void onIOException(IOException e);

		void onFileNotFoundException(FileNotFoundException e);

		void onMalformedURLException(MalformedURLException e);
	}

	public interface IInitCallbackListener {
		void onComplete(int code, String message);
	}

	public interface IPurchaseListener {
		void onComplete(int code, String msg);
	}

	public interface ILemonFloatViewListener {
		void oncomplete(int code, String message);
	}

	public interface ILemonBindPhoneNumListener {
		void oncomplete(int code, String msg);
	}

	public interface ILemonGetGiftListener {
		void oncomplete(Boolean isGift);
	}

	/** A server answer, heard on the main thread; a failed exchange answers -1. */
	public interface Answer {
		void done(int code, String msg, String data);
	}

	/**
	 * Set by init and by lemonLoginCenter, so it holds the activity last passed to either; the
	 * scan result toasts on it.
	 */
	public static Context LM_ctx;
	public static ILemonLoginCenterListener iLemonLoginCenterListener;
	/**
	 * Opened lazily by accounts(); TalsaRenLemonLoginCenterTwice reads it directly and relies on
	 * accounts() having run first.
	 */
	public static TalsaRenLemonDB db;
	/**
	 * Null before the first init, in which case lemonLoginCenter skips the wait.
	 */
	private static CountDownLatch initLatch;
	/**
	 * At most one button is tracked, because createFlowView removes the old one first.
	 */
	private static View flowView;
	private static Dialog webDialog;

	/** 2: close the dialog in obj; 12: end the wait after a phone login; 13: a new version is needed. */
	public static Handler TalsaRenHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The main looper runs these messages on the UI thread from any sender. For what 2,
			// obj must be a Dialog; for 13, a Context able to show an AlertDialog; other values do
			// nothing.
			if (msg.what == 2) {
				((Dialog) msg.obj).dismiss();
			} else if (msg.what == 12) {
				TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
			} else if (msg.what == 13) {
				new AlertDialog.Builder((Context) msg.obj).setMessage("发现新版本，请更新后再进入游戏").setCancelable(false).show();
			}
		}
	};

	public static void init(Activity context, String language, String gameId, String clientVersion, String unionId,
			String unionSubId, String gameCode, boolean debug, IInitCallbackListener listener) {
		// Must run before lemonLoginCenter and the user calls, since they read these statics.
		LM_ctx = context;
		TalsaRenUtil.ENABLE_LOG = debug;
		TalsaRenLemonClientVariables.GAME_ID = gameId;
		TalsaRenLemonClientVariables.ClientVersion = clientVersion;
		TalsaRenLemonClientVariables.UNION_ID = unionId;
		TalsaRenLemonClientVariables.UNION_SUB_ID = unionSubId;
		TalsaRenLemonClientVariables.GAMECODE = gameCode;
		TalsaRenLemonClientVariables.MAC = TalsaRenDeviceMessageUtil.getLocalMacAddress(context);
		// Opens the account database now, with the application context.
		accounts(context);
		Bundle bundle = new Bundle();
		bundle.putString("game_id", gameId);
		bundle.putString("union_id", unionId);
		bundle.putString("child_union_id", unionSubId);
		bundle.putString("game_code", gameCode);
		bundle.putString("version", clientVersion);
		bundle.putString("language", language);
		bundle.putString("udid", SystemInfo.getDeviceID(context));
		TalsaRenAdstrack.bundle = bundle;
		TalsaRenAdstrack.callbackListener = listener;
		// Each init makes a new latch, so a later lemonLoginCenter waits for the newest init
		// thread.
		initLatch = new CountDownLatch(1);
		new TalsaRenInitThread(initLatch, context).start();
	}

	/** Opens the login centre once init has answered (the returning form when an account is saved). */
	public static void lemonLoginCenter(final Activity context, final ILemonLoginCenterListener listener) {
		LM_ctx = context;
		iLemonLoginCenterListener = listener;
		// Read once into a local, so a re-init during the wait does not change which latch this
		// thread waits on.
		final CountDownLatch latch = initLatch;
		new Thread(() -> {
			try {
				if (latch != null) {
					// await returns after 20 seconds even if init has not answered, and the centre
					// opens anyway. An interrupt restores the flag and also goes on.
					latch.await(20, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// The database check and the dialogs run on the main thread through the handler.
			TalsaRenHandler.post(() -> {
				Cursor saved = accounts(context).select_lemonaccount();
				// Only the row count matters here; the cursor is closed before the chosen centre
				// reads the table again.
				boolean none = saved.getCount() == 0;
				saved.close();
				if (none) {
					TalsaRenLemonLoginCenter.lemonLoginCenter(context, listener);
				} else {
					TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, listener);
				}
			});
		}).start();
	}

	/**
	 * Ends a login with the server's login data (user_id, sign, user_name, login_type, …): keeps
	 * the user, saves the account, closes the login screens and answers 0. "ERR:n" answers n.
	 */
	public static void lemon_loginsucceed(Context context, final String data, final ILemonLoginCenterListener listener) {
		TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
		// Example: "ERR:3" answers code 3 with message "ERR:3" and empty data; the text after the
		// prefix must parse as an int.
		if (data.startsWith("ERR:")) {
			final int code = Integer.parseInt(data.substring(4));
			TalsaRenHandler.post(() -> listener.onComplete("login", code, data, ""));
			return;
		}
		final String type;
		try {
			// user_id and sign are required: getString throws JSONException when either is
			// missing, which answers -1. login_type falls back to "login" and user_name to an
			// empty string.
			JSONObject user = new JSONObject(data);
			TalsaRenLemonUserVariables.LOGIN_AUTH_USERID = user.getString("user_id");
			TalsaRenLemonUserVariables.LOGIN_AUTH_TOKEN = user.getString("sign");
			TalsaRenLemonUserVariables.LOGIN_AUTH_DATA = data;
			type = user.optString("login_type", "login");
			accounts(context).save_lemonaccount(user.optString("user_name"), user.getString("user_id"), user.getString("sign"));
		} catch (JSONException e) {
			TalsaRenHandler.post(() -> listener.onComplete("login", -1, "登录数据错误", ""));
			return;
		}
		// The dialogs close and the listener hears success in one main-thread task, so the screens
		// are gone when the game reacts.
		TalsaRenHandler.post(() -> {
			TalsaRenLemonLoginHandler.closeDialogs();
			listener.onComplete(type, 0, "success", data);
		});
	}

	private static TalsaRenLemonDB accounts(Context context) {
		// The application context keeps the database from holding an activity, and later calls
		// reuse the first instance.
		if (db == null) {
			db = new TalsaRenLemonDB(context.getApplicationContext());
		}
		return db;
	}

	/**
	 * Clears everything the SDK shows over the activity: progress, login dialogs, the last web
	 * page and the floating button.
	 */
	public static void lemonSDKonDestory(Activity activity) {
		TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
		TalsaRenLemonLoginHandler.closeDialogs();
		if (webDialog != null) {
			webDialog.dismiss();
			webDialog = null;
		}
		removeFlowView(activity);
	}

	/** The scanner's answer: the ticket of the PC login page, signed in with this user's token. */
	public static void lemonSDKonActivityResult(int requestCode, int resultCode, Intent data) {
		// All three must hold: the scan request code, RESULT_OK and a non-null intent. The scanned
		// text comes from the SCAN_RESULT extra, and the server's message is toasted.
		if (requestCode == REQUEST_QR_SCAN && resultCode == Activity.RESULT_OK && data != null) {
			Bundle parameters = userParams();
			parameters.putString("qrcode", data.getStringExtra("SCAN_RESULT"));
			post(TalsaRenLemonUrlsVariables.WEB_USERCENTER_URL, parameters,
					(code, msg, result) -> TalsaRenMyToast.showMessage(LM_ctx, msg));
		}
	}

	public static void lemonSDKonRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Activity activity) {
		// An empty grantResults, as for a dismissed request, starts nothing.
		if (requestCode == REQUEST_QR_SCAN && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			scan(activity);
		}
	}

	/** Scan the QR code of the PC login page (asks for the camera first). */
	public static void qrSweepForPC(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			scan(activity);
		} else {
			// When permission is granted later, the scan starts from
			// lemonSDKonRequestPermissionsResult. The host must therefore forward that callback
			// and the activity result.
			ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, REQUEST_QR_SCAN);
		}
	}

	private static void scan(Activity activity) {
		try {
			activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_QR_SCAN);
		} catch (ActivityNotFoundException e) {
			TalsaRenMyToast.showMessage(activity, "未找到扫码应用");
		}
	}

	/** A floating "account" button over the game that opens the account centre. */
	public static void createFlowView(final Activity activity, final String serverId, final String roleId,
			final String channel, final ILemonFloatViewListener listener) {
		// Any previous button is removed first, so repeated calls leave only one.
		removeFlowView(activity);
		Button ball = new Button(activity);
		ball.setId(TalsaRenRhelperUtil.getIdResIDByName(activity, "talsaren_flow_view"));
		ball.setText("账号");
		ball.setOnClickListener(v -> webPersonCenter_(activity, serverId, roleId, channel, listener));
		// Placed at the start edge, vertically centred and sized to its text; the listener hears
		// 0, "show" before this method returns.
		activity.addContentView(ball, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
		flowView = ball;
		listener.oncomplete(0, "show");
	}

	public static void removeFlowView(Activity activity) {
		// A button already detached is skipped, and the reference is dropped either way.
		if (flowView != null && flowView.getParent() != null) {
			((ViewGroup) flowView.getParent()).removeView(flowView);
		}
		flowView = null;
	}

	/** Recharge: the order goes to the pay server; 0 when it reports the order paid, else 1. */
	public static void webPurchase(Activity activity, TalsaRenPurchaseBean bean, final IPurchaseListener listener) {
		// A forbidden flag of "1" answers 1 without any request or progress dialog.
		if ("1".equals(TalsaRenAdstrack.purchase_is_forbidden)) {
			listener.onComplete(1, "充值暂未开放");
			return;
		}
		Bundle parameters = userParams();
		parameters.putString("union_id", TalsaRenLemonClientVariables.UNION_ID);
		parameters.putString("cp_order_id", bean.getCpOrderId());
		parameters.putString("item_id", bean.getItemId());
		parameters.putString("item_name", bean.getItemName());
		parameters.putString("price", bean.getPrice());
		parameters.putString("role_id", bean.getRoleId());
		parameters.putString("server_id", bean.getServer_id());
		TalsaRenProgressDialogUtil.getInstance().startProgressDialog(activity);
		post(TalsaRenLemonUrlsVariables.MPAY, parameters, (code, msg, data) -> {
			TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
			// Example: server code 0 gives 0, while -1 after a network error, or any other code,
			// gives 1 with the server's or the network message.
			listener.onComplete(code == 0 ? 0 : 1, msg);
		});
	}

	public static void webPersonCenter_(Activity activity, String serverId, String roleId, String channel,
			final ILemonFloatViewListener listener) {
		Bundle parameters = userParams();
		parameters.putString("server_id", serverId);
		parameters.putString("role_id", roleId);
		parameters.putString("channel", channel);
		// The user parameters and role details go into the page URL's query string; closing the
		// page answers 0, "close".
		showWeb(activity, TalsaRenLemonUrlsVariables.WEB_USERCENTER_URL + "?" + TalsaRenUtil.encodeUrl(parameters),
				() -> listener.oncomplete(0, "close"));
	}

	/** 1: the account has a phone bound, 0: none; other codes are errors. */
	public static void isBindPhoneNum(Activity activity, final ILemonBindPhoneNumListener listener) {
		// The server's code is passed through unchanged.
		post(TalsaRenLemonUrlsVariables.IS_BIND_MOB_URL, userParams(), (code, msg, data) -> listener.oncomplete(code, msg));
	}

	public static void showWebviewBind(Activity activity) {
		showWeb(activity, TalsaRenLemonUrlsVariables.BIND_MOB_URL + "?" + TalsaRenUtil.encodeUrl(userParams()), null);
	}

	public static void isGetGift(final ILemonGetGiftListener listener) {
		// The result is true only when code is 0 and data is exactly "1"; any error or other data
		// gives false.
		post(TalsaRenLemonUrlsVariables.IS_GET_GIFT, userParams(),
				(code, msg, data) -> listener.oncomplete(code == 0 && "1".equals(data)));
	}

	/** Claims the gift of the game for the user. */
	public static void isUserReceiveAward(String userid, String gameId) {
		Bundle parameters = userParams();
		// The arguments replace the user id and game id from userParams, the sign stays the stored
		// one, and the outcome is only logged.
		parameters.putString("user_id", userid);
		parameters.putString("game_id", gameId);
		post(TalsaRenLemonUrlsVariables.ADD_GIFT_DATA, parameters, (code, msg, data) -> DLog.i(TAG, "gift " + code + " " + msg));
	}

	/** The signed-in user's id and sign, and the game id. */
	public static Bundle userParams() {
		// These values are set by lemon_loginsucceed, so calls that use them belong after a
		// finished login.
		Bundle parameters = new Bundle();
		parameters.putString("user_id", TalsaRenLemonUserVariables.LOGIN_AUTH_USERID);
		parameters.putString("sign", TalsaRenLemonUserVariables.LOGIN_AUTH_TOKEN);
		parameters.putString("game_id", TalsaRenLemonClientVariables.GAME_ID);
		return parameters;
	}

	/** POSTs to the account server on a worker thread; the answer comes on the main thread. */
	public static void post(String url, Bundle parameters, final Answer answer) {
		// Each of the four callbacks re-posts to TalsaRenHandler, so answer.done runs on the main
		// thread.
		TalsaRenAsyncRequest.asyncRequest(url, parameters, "POST", 1, new IRequestListener() {
			@Override
			public void onComplete(int code, String msg, String data) {
				TalsaRenHandler.post(() -> answer.done(code, msg, data));
			}

			@Override
			public void onIOException(IOException e) {
				TalsaRenHandler.post(() -> answer.done(-1, "网络异常，请稍后再试", ""));
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				// Both exception types are IOException subclasses and get the same -1 network
				// answer.
				onIOException(e);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				onIOException(e);
			}
		});
	}

	/** A full-screen page with a close button; onClose runs when it closes. */
	private static void showWeb(Activity activity, String url, final Runnable onClose) {
		// A fullscreen light theme with no title bar; the close button sits above the page, which
		// takes the remaining space.
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		Button close = new Button(activity);
		close.setId(TalsaRenRhelperUtil.getIdResIDByName(activity, "talsaren_web_close"));
		close.setText("关闭");
		close.setOnClickListener(v -> dialog.dismiss());
		page.addView(close);
		WebView web = new WebView(activity);
		web.loadUrl(url);
		page.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setContentView(page);
		// Runs on every dismiss, including the one in lemonSDKonDestory, so onClose also fires
		// when the activity is destroyed.
		dialog.setOnDismissListener(d -> {
			if (onClose != null) {
				onClose.run();
			}
		});
		// Only the latest page is tracked; opening another replaces the reference.
		webDialog = dialog;
		dialog.show();
	}
}
