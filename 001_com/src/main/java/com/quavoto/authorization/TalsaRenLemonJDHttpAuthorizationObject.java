/*
 * Runs an OAuth-style "jd" login inside a fullscreen dialog that hosts a WebView. The WebView
 * opens the authorization page built from TalsaRenHttpConstant.JD_TOKEN. TYWebViewClient watches
 * each page start, and when a URL begins with TalsaRenAdstrack.jd_callbackurl it takes the "code"
 * parameter. A background thread then trades that code for an access token and uid, stores them in
 * TalsaRenAdstrack's static fields and passes them to JD_autoRegist. JD_autoRegist posts a
 * registration request and then hands off to TalsaRenLemonLoginCheckUtlis. Failures are reported
 * to the listener with status -1, and a confirmed back press reports status 1.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenAsyncRequest;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.https.TalsaRenHttpsUtil;
import com.talsaren.android.resource.constant.TalsaRenHttpConstant;
import com.talsaren.android.resource.string.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.DLog;
import com.talsaren.android.utils.TalsaRenDeviceMessageUtil;
import com.talsaren.android.utils.TalsaRenDisplayCutUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.talsaren.android.variables.TalsaRenLemonClientVariables;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;
import com.talsaren.android.view.progressdialog.TalsaRenProgressDialogUtil;
import com.quavoto.logincheck.TalsaRenLemonLoginCheckUtlis;
import com.quavoto.util.TalsaRenLemonGetUserInfoFromJD;

import org.json.JSONObject;

public class TalsaRenLemonJDHttpAuthorizationObject extends Dialog {

	/**
	 * Shared static layout params that make the WebView fill its RelativeLayout container.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	private LinearLayout mContent;
	private WebView mWebView;
	private ImageButton mBtn=null;
	/**
	 * Used by every DLog call here, including those in the static JD_autoRegist.
	 */
	private static final String TAG = "ZenmelinGameJDHttpObject"; 
	private Activity activity;
	/**
	 * Receives failure results from the WebView client; the back-press path reports through the
	 * global TalsaRen.iLemonLoginCenterListener instead of this field.
	 */
	private TalsaRen.ILemonLoginCenterListener lemonLoginCenterListener;

	
	public TalsaRenLemonJDHttpAuthorizationObject(Activity context,
			TalsaRen.ILemonLoginCenterListener lemon_loginListener) {
		// The Activity is kept separately because cookie setup, orientation lookup and the
		// progress dialog are given the Activity rather than the dialog's own context.
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		this.activity = context;
		this.lemonLoginCenterListener= lemon_loginListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before addContentView below, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new LinearLayout(getContext());
		setUpWebView();
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	private void setUpWebView() {
		mContent.setOrientation(LinearLayout.VERTICAL);
		Context context = this.getContext();
		RelativeLayout webViewContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mBtn = new ImageButton(context);
		mBtn.setVisibility(View.VISIBLE);
		mBtn.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_logntugame_closewebviewsina"));

		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		mWebView = new WebView(context);
		DLog.i(TAG, "webview:"+TalsaRenAdstrack.jd_key);
		DLog.i(TAG, "webview:"+TalsaRenHttpConstant.JD_TOKEN);
	    // All cookies are cleared before loading, so the authorization page cannot reuse a session
	    // from an earlier login.
	    CookieSyncManager.createInstance(activity.getApplicationContext());  
	    CookieSyncManager.getInstance().startSync();  
	    CookieManager.getInstance().removeAllCookie();
		// The authorization request asks for a code (response_type=code). The redirect_uri sent
		// here is the same prefix that onPageStarted later matches to catch the callback.
		Bundle parameters = new Bundle();
		parameters.putString("response_type", "code");
		parameters.putString("client_id", TalsaRenAdstrack.jd_key);
		parameters.putString("redirect_uri", TalsaRenAdstrack.jd_callbackurl);
		parameters.putString("state", "Android");
		parameters.putString("view", "wap");

		mWebView.loadUrl(TalsaRenHttpConstant.JD_TOKEN
				+ TalsaRenUtil.encodeUrl(parameters));
		
		DLog.i(TAG, "url:"+TalsaRenHttpConstant.JD_TOKEN
				+ TalsaRenUtil.encodeUrl(parameters));

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setLayoutParams(FILL);
		// Hidden until onPageFinished makes it visible; the progress dialog started in
		// onPageStarted covers the wait.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		 mWebView.requestFocus();
		webViewContainer.addView(mWebView);
		webViewContainer.addView(mBtn, buttonParams);
		/**获取屏幕方向*/
		Configuration mConfiguration = activity.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		 // In portrait on a device that has an OPPO notch, a 50-pixel coloured bar is added first
		 // to the vertical mContent, so the web content starts below the notch.
		 if (ori == Configuration.ORIENTATION_PORTRAIT && TalsaRenDisplayCutUtil.hasNotchAtOPPO(activity)) {
		   /**oppo竖屏*/
		   ImageView imageView = new ImageView(activity);
		   RelativeLayout.LayoutParams lpIv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,50);
		   imageView.setLayoutParams(lpIv);
		   imageView.setBackgroundColor(Color.parseColor("#F25454"));
		   mContent.addView(imageView);
		 }
		mContent.addView(webViewContainer);
		/**按钮**/
		mBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TalsaRenLemonJDHttpAuthorizationObject.this!=null){
					TalsaRenLemonJDHttpAuthorizationObject.this.dismiss();
				}
			}
		});
	}

	private class TYWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow every navigation itself, so the redirect to
			// the callback URL is caught in onPageStarted rather than here.
			return false;
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view , errorCode, description, failingUrl);
			// Any load error ends the flow by closing the dialog, stopping the progress dialog and
			// reporting -1 with "Network error.".
			TalsaRenLemonJDHttpAuthorizationObject.this.dismiss();
			TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();			
			lemonLoginCenterListener.onComplete("jd", -1,  "Network error.", "");
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			DLog.i("onPageStarted", url+"开始加载界面。。。。。");
			TalsaRenProgressDialogUtil.getInstance().startProgressDialog(activity);
			// A prefix match lets the callback carry a query string. For example,
			// callbackurl?code=abc&state=Android matches, and code becomes "abc".
			if (TalsaRenAdstrack.jd_callbackurl != null && url.startsWith(TalsaRenAdstrack.jd_callbackurl)) {
				view.cancelLongPress();
				// Stops the callback page from actually loading; only its URL is needed.
				view.stopLoading();
				Uri uri = Uri.parse(url);  
				final String code = uri.getQueryParameter("code");
				DLog.i(TAG, "uri.toString() : " + uri.toString());
				DLog.i(TAG, "code : " + code);
				DLog.i(TAG, "token_url : " + TalsaRenHttpConstant.JD_ACCESS_TOKEN);
				DLog.i(TAG, "jd_callbackurl : " + TalsaRenAdstrack.jd_callbackurl);
				// The token exchange is a blocking network call, so it runs off the main thread.
				// The listener callbacks and dismiss below are therefore invoked from this thread.
				new Thread() {
					public void run() {
						String result = "";			
						// A callback URL without a code parameter is reported as "Authorization
						// denied." and no token request is made.
						if (code != null) {
							
							Bundle parameters = new Bundle();
							parameters.putString("grant_type", "authorization_code");
							parameters.putString("client_id", TalsaRenAdstrack.jd_key);
							parameters.putString("client_secret",
									TalsaRenAdstrack.jd_secret);
							parameters.putString("redirect_uri", TalsaRenAdstrack.jd_callbackurl);
							// The code is appended after the encoded parameters, and
							// "&state=Android" is passed to HttpsPost as a separate second
							// argument.
							result = TalsaRenHttpsUtil.HttpsPost(TalsaRenHttpConstant.JD_ACCESS_TOKEN
									+ TalsaRenUtil.encodeUrl(parameters)+ "&code="+code, "&state=Android");
							
							DLog.i(TAG, "Https地址 : " + TalsaRenHttpConstant.JD_ACCESS_TOKEN);
							DLog.i(TAG, "登录请求结果 : " + result);
							try {
								// The response must be JSON holding both "access_token" and "uid".
								// A non-JSON result or a missing key throws and ends in the
								// "Authorization failed." branch.
								JSONObject json = new JSONObject(result);
								String access_token = json.getString("access_token");
								String uid =json.getString("uid");
								
								// The display name is fetched synchronously on this same thread.
								// The uid and token are stored in static fields before
								// registration starts.
								TalsaRenAdstrack.show_name=TalsaRenLemonGetUserInfoFromJD.talsarenGetUserFromJD(access_token,uid);
								TalsaRenAdstrack.openid =uid;
								TalsaRenAdstrack.access_token =access_token;
								JD_autoRegist(activity,uid,access_token,lemonLoginCenterListener);
							}catch(Exception e){
								DLog.i(TAG, String.valueOf(e.getMessage()));
								TalsaRenExceptionUtil.handle(e);
								TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								lemonLoginCenterListener.onComplete("jd", -1, "Authorization failed.", "");
							}
						} else {
							TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
							lemonLoginCenterListener.onComplete("jd", -1, "Authorization denied.", "");
						}
						// Reached on the success, failure and denied paths alike, so the dialog
						// always closes after a callback URL is handled.
						TalsaRenLemonJDHttpAuthorizationObject.this.dismiss();
	
					}
				}.start();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs for every finished page, which balances the progress dialog started for each
			// page in onPageStarted.
			TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
			TalsaRenLemonJDHttpAuthorizationObject.this.mContent.setBackgroundColor(Color.TRANSPARENT);
			TalsaRenLemonJDHttpAuthorizationObject.this.mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// On any certificate error the page load is cancelled rather than allowed to proceed.
			handler.cancel();
		}
	}
	@Override
    public void onBackPressed(){
		// Asks for confirmation before leaving; all three strings are looked up by name from
		// TalsaRen.LM_ctx.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
	     builder.setTitle(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(TalsaRen.LM_ctx,"talsaren_weather_leave"));
	        builder.setPositiveButton(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(TalsaRen.LM_ctx,"talsaren_yes_leave"), new DialogInterface.OnClickListener() {
	   	  
				@Override
			  public void onClick(DialogInterface dialog, int which) {
				  TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
				  TalsaRenLemonJDHttpAuthorizationObject.this.dismiss();
				  // Confirming reports status 1 with "cmd_OnBackPressed" to the global listener,
				  // not to the one passed to the constructor.
				  TalsaRen.iLemonLoginCenterListener.onComplete("jd", 1, "cmd_OnBackPressed", "");
			  }
			});
	        // The empty handler only lets the AlertDialog dismiss itself, which leaves the
	        // authorization dialog open.
	        builder.setNegativeButton(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(TalsaRen.LM_ctx,"talsaren_no_leave"), new DialogInterface.OnClickListener() {
			  	  @Override
				  public void onClick(DialogInterface dialog, int which) {
  		        }
			});
	 
		  builder.create().show();
    }
	/*-------------------自动注册--------------------*/
	public static void JD_autoRegist(final Context context,final String uid, String access_token, final TalsaRen.ILemonLoginCenterListener lemon_loginlistener){
		Bundle parameters = new Bundle();
		parameters.putString("mob_id", uid);
		parameters.putString("safe_code", TalsaRenLemonLoginCheckUtlis.SAFE_CODE);
		parameters.putString("app_key", TalsaRenAdstrack.jd_key);
		parameters.putString("app_secret", TalsaRenAdstrack.jd_secret);
		parameters.putString("access_token", access_token);
		parameters.putString("openid", uid);
		parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
		parameters.putString("expand_mark", "jd");
		// The device id is preferred as udid; the MAC address is used only when getLocalDeviceId
		// returns null.
		if(TalsaRenUtil.getLocalDeviceId(context)!=null){
			parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
		}else{
			parameters.putString("udid", TalsaRenDeviceMessageUtil.getLocalMacAddress(context));
		}		
		parameters.putString("mac", TalsaRenLemonClientVariables.MAC);
		parameters.putString("product_id", TalsaRenLemonClientVariables.GAME_ID);
		parameters.putString("union_id", TalsaRenLemonClientVariables.UNION_ID);
		parameters.putString("child_union_id", TalsaRenLemonClientVariables.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRenLemonClientVariables.GAMECODE);
		parameters.putString("sdk_version", "3.31.42");
		// Digest of uid, GAMECODE and KEY concatenated in that order, so changing the order
		// changes the sign.
		parameters.putString("sign", TalsaRenUtil.md5(uid +TalsaRenLemonClientVariables.GAMECODE+ TalsaRenLemonClientVariables.KEY));
		parameters.putString("device_model", System.getProperties().getProperty("http.agent"));
		
		// Registration runs asynchronously; its outcome arrives only through the RequestListener
		// below, never as a return value.
		TalsaRenAsyncRequest.asyncRequest(TalsaRenLemonUrlsVariables.API_FREGIST_URL, parameters, "POST",1,
			new RequestListener() {

				@Override
				public void onException(Exception e) {
					DLog.i(TAG, "e is :" + e.getMessage());
					TalsaRenExceptionUtil.handle(e);
					// Transport failures go to loginError rather than to the login listener.
					TalsaRenLemonLoginCheckUtlis.loginError(context);
				}

				@Override
				public void onComplete(String response) {
					DLog.i(TAG, "response is :" + response);
					try {
						JSONObject json = new JSONObject(response);
						// optInt yields 0 when "code" is missing, which falls into the last
						// branch. All three branches call loginCheck with the same arguments and
						// differ only in the log line, e.g. 200 for a new account, 201 for an
						// existing one.
						int code = json.optInt("code");
						if (code==200) {
							DLog.i(TAG, "注册成功");
							TalsaRenLemonLoginCheckUtlis.loginCheck(null,context, uid, lemon_loginlistener);
						}else if(code==201) {
							DLog.i(TAG, "账号已存在");
							TalsaRenLemonLoginCheckUtlis.loginCheck(null, context, uid, lemon_loginlistener);
						}else {
							DLog.i(TAG, "注册失败code" + code);
							TalsaRenLemonLoginCheckUtlis.loginCheck(null, context , uid, lemon_loginlistener);
						}
					} catch (Exception e) {
						TalsaRenExceptionUtil.handle(e);
						TalsaRenLemonLoginCheckUtlis.loginError(context);
					}
				}
			});
	}
	
}
