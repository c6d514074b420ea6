/*
 * Runs a browser-based authorization-code login in a full-screen dialog and turns the result into
 * a game account login. onCreate builds a WebView that opens the JD_TOKEN page with the client key
 * and callback URL. TYWebViewClient watches page starts; one that begins with jd_callbackurl
 * yields a code, which a new thread exchanges at JD_ACCESS_TOKEN for access_token and uid. These
 * go into static TalsaRenAdstrack fields and into JD_autoRegist, which registers them with device
 * and game identifiers. Each failure stops the shared progress dialog and reports status -1
 * through the listener.
 */
package com.quavoto.authorization;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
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

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog whose result reaches the caller only through listener calls; closing it with the corner
 * button reports nothing.
 */
public class TalsaRenLemonJDHttpAuthorizationObject extends Dialog {
		
		/**
		 * Receives the -1 failure results from the web client; the back-press path reports through
		 * the static TalsaRen.iLemonLoginCenterListener instead.
		 */
		private TalsaRen.ILemonLoginCenterListener lemonLoginCenterListener;
		
		private LinearLayout mContent;
		private static final String TAG = "ZenmelinGameJDHttpObject";
		private WebView mWebView;
	   private ImageButton mBtn=null;
	   private Activity activity;
	   /**
	    * Shared match-parent layout params applied to the WebView.
	    */
	   static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	
	@SuppressLint("SetJavaScriptEnabled")
	public TalsaRenLemonJDHttpAuthorizationObject(Activity context, TalsaRen.ILemonLoginCenterListener lemon_loginListener) {
			
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		
		activity = context;		
		this.lemonLoginCenterListener = lemon_loginListener;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this precedes
		// addContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		mContent = new LinearLayout(getContext());
		// mContent is fully built before it is attached to the window.
		setUpWebView();
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));	
		
		
	}
	@SuppressWarnings("deprecation")
	private void setUpWebView() {
		mContent.setOrientation(LinearLayout.VERTICAL);
		Context context = getContext();
		RelativeLayout webViewContainer = new RelativeLayout(context);
		
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
	
		mBtn = new ImageButton(context);
		mBtn.setVisibility(View.VISIBLE);
		mBtn.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_logntugame_closewebviewsina"));
		// The button is pinned top right and added after the WebView, so the RelativeLayout draws
		// it on top of the page.
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        mWebView = new WebView(context);
        DLog.i(TAG, "webview:"+TalsaRenAdstrack.jd_key);
        DLog.i(TAG, "webview:"+TalsaRenHttpConstant.JD_TOKEN);
        // All cookies are cleared before loading, so the authorize page starts without any session
        // left from an earlier sign-in.
        CookieSyncManager.createInstance(activity.getApplicationContext());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
        
		// response_type "code" requests an authorization code; redirect_uri must be the
		// jd_callbackurl that onPageStarted matches, and state "Android" is sent again in the
		// token exchange.
		Bundle parameters = new Bundle();
		parameters.putString("response_type", "code");
		parameters.putString("client_id", TalsaRenAdstrack.jd_key);
		parameters.putString("redirect_uri", TalsaRenAdstrack.jd_callbackurl);
		parameters.putString("state", "Android");
		parameters.putString("view", "wap");
		
		mWebView.loadUrl(TalsaRenHttpConstant.JD_TOKEN + TalsaRenUtil.encodeUrl(parameters));
		DLog.i(TAG, "url:"+ TalsaRenHttpConstant.JD_TOKEN + TalsaRenUtil.encodeUrl(parameters));
		
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new TYWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setLayoutParams(FILL);
        // Kept hidden until onPageFinished shows it, so only the progress dialog is visible while
        // the page loads.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setSavePassword(false);
        WebSettings settings = mWebView.getSettings();
        
        settings.setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus();	
        
	    webViewContainer.addView(mWebView);
		
	    webViewContainer.addView(mBtn, buttonParams);
	
        Configuration mConfiguration = activity.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        // In portrait, when hasNotchAtOPPO is true, a 50-pixel colored strip goes first in the
        // vertical mContent, pushing the web container below it.
        if (ori == Configuration.ORIENTATION_PORTRAIT&& TalsaRenDisplayCutUtil.hasNotchAtOPPO(activity)) {
			
        	ImageView imageView = new ImageView(activity);
        	
			RelativeLayout.LayoutParams lpIv = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 50);
			imageView.setLayoutParams(lpIv);
			imageView.setBackgroundColor(Color.parseColor("#F25454"));
			mContent.addView(imageView);
			
		}
        
		mContent.addView(webViewContainer);
        
		// Dismisses without any listener call.
		mBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
						if (TalsaRenLemonJDHttpAuthorizationObject.this!=null)
					       TalsaRenLemonJDHttpAuthorizationObject.this.dismiss();
				}   
		});
		
	}
	/**
	 * Does not call super, so back never closes the dialog directly; "yes" stops the progress
	 * dialog, dismisses and reports status 1 with "cmd_OnBackPressed", while "no" leaves
	 * everything open.
	 */
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(TalsaRen.LM_ctx,"talsaren_weather_leave"));
		builder.setPositiveButton(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(TalsaRen.LM_ctx,"talsaren_yes_leave"),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
					TalsaRenLemonJDHttpAuthorizationObject.this.dismiss();
					TalsaRen.iLemonLoginCenterListener.onComplete("jd",1,"cmd_OnBackPressed","");
		          }
			     });
		          builder.setNegativeButton(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(TalsaRen.LM_ctx,"talsaren_no_leave"), new DialogInterface.OnClickListener() { 
		      @Override
		      public void onClick(DialogInterface dialog, int whichButton) {
		       }
		  });
      builder.create().show();
	}
	
	/**
	 * Posts the user id and token with app, device and game identifiers to API_FREGIST_URL and
	 * hands the server reply to TalsaRen.lemon_loginsucceed; every failure path ends in
	 * loginError.
	 */
	public static void JD_autoRegist(Context context,String uid,String access_token,TalsaRen.ILemonLoginCenterListener lemon_loginlistener) {

		Bundle parameters = new Bundle();
		parameters.putString("mob_id", uid);
		parameters.putString("safe_code",TalsaRenLemonLoginCheckUtlis.SAFE_CODE);
		parameters.putString("app_key", TalsaRenAdstrack.jd_key);
		parameters.putString("app_secret", TalsaRenAdstrack.jd_secret);
		parameters.putString("access_token", access_token);
		parameters.putString("openid", uid);
		parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
		parameters.putString("expand_mark", "jd");
		// udid falls back to the MAC address when no device id is available.
		if (TalsaRenUtil.getLocalDeviceId(context)!=null) {
			
			parameters.putString("udid",  TalsaRenUtil.getLocalDeviceId(context));
		}
		else {
			parameters.putString("udid", TalsaRenDeviceMessageUtil.getLocalMacAddress(context));
		}
		parameters.putString("mac", TalsaRenLemonClientVariables.MAC);
		parameters.putString("product_id", TalsaRenLemonClientVariables.GAME_ID);
		parameters.putString("union_id", TalsaRenLemonClientVariables.UNION_ID);
		parameters.putString("child_union_id", TalsaRenLemonClientVariables.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRenLemonClientVariables.GAMECODE);
		parameters.putString("sdk_version", "3.31.42");
		// The signature is md5 over uid, GAMECODE and KEY joined in that order; for uid "42",
		// GAMECODE "g1" and KEY "k" the hashed text is "42g1k".
		parameters.putString("sign", TalsaRenUtil.md5(uid+TalsaRenLemonClientVariables.GAMECODE+TalsaRenLemonClientVariables.KEY));
		parameters.putString("device_model", System.getProperties().getProperty("http.agent"));
		TalsaRenAsyncRequest.asyncRequest(TalsaRenLemonUrlsVariables.API_FREGIST_URL, parameters, "POST", 1,
				new TalsaRenAsyncRequest.RequestListener() {
					@Override
					public void onComplete(String result) {
						try {
                            // These two reply strings are passed on unchanged and nothing is
                            // saved; any other reply must be JSON with a "ro" field, and the uid
                            // and token are written before that value is passed on. A null reply
                            // or a body without "ro" lands in the catch.
                            if (result.equals("ERR:-1") || result.equals("ERR:-2")) {
                            	TalsaRen.lemon_loginsucceed(context, result, lemon_loginlistener);
                            }
                            else {
									AutoIDManager.writeJdLoginMsg(context, uid, access_token);
									TalsaRen.lemon_loginsucceed(context, 
											new JSONObject(result).getString("ro"), lemon_loginlistener);
                            	}
                        }
                        catch (Exception e) {
                        	
                        	DLog.i(TAG,e.toString());
                        	TalsaRenLemonLoginCheckUtlis.loginError(context);
                        }
						
					}
					// Each transport failure is handled like a bad reply: logged, then loginError.
					@Override
					public void onIOException(IOException e) {
						
						DLog.i(TAG,e.toString());
						TalsaRenLemonLoginCheckUtlis.loginError(context);
						
					}
					@Override
					public void onMalformedURLException(MalformedURLException e) {
						DLog.i(TAG,e.toString());
						TalsaRenLemonLoginCheckUtlis.loginError(context);
						
					}
					@Override
					public void onJSONException(JSONException e) {
						DLog.i(TAG,e.toString());
						TalsaRenLemonLoginCheckUtlis.loginError(context);
						
					}
					@Override
					public void onNetException(NetworkErrorException e) {
						DLog.i(TAG,e.toString());
						TalsaRenLemonLoginCheckUtlis.loginError(context);
						
					}
				});
	}
	
	/**
	 * Drives the login flow from page events: shows progress, detects the callback redirect and
	 * reports load failures.
	 */
	private class TYWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {				
			// Returning false lets the WebView follow every link itself, so redirects, including
			// the callback, reach onPageStarted.
			return false;
		}
		
		/**
		 * Any load error closes the dialog and reports -1 "Network error."
		 */
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
			TalsaRenLemonJDHttpAuthorizationObject.this.dismiss();
			TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
			lemonLoginCenterListener.onComplete("jd", -1, "Network error.", "");

		}
		@Override
	    public void onPageStarted(final WebView view, final String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			DLog.i("onPageStarted", url + "开始加载界面。。。。。");
            // Started for every page, including the callback; stopped in onPageFinished or on a
            // failure path.
            TalsaRenProgressDialogUtil.getInstance().startProgressDialog(activity);
			// Matched by prefix so the query string is allowed: jd_callbackurl +
			// "?code=abc&state=Android" matches and gives code "abc".
			if(TalsaRenAdstrack.jd_callbackurl != null && url.startsWith(TalsaRenAdstrack.jd_callbackurl))
			{
				
				view.cancelLongPress();
				// Stops the callback page itself from loading in the WebView.
				view.stopLoading();
				Uri uri = Uri.parse(url);
				final String code = uri.getQueryParameter("code");
				DLog.i(TAG, "uri.toString() : " + uri.toString());
				DLog.i(TAG, "code : " + code);
				DLog.i(TAG, "token_url : " + TalsaRenHttpConstant.JD_ACCESS_TOKEN);
				DLog.i(TAG, "jd_callbackurl : " + TalsaRenAdstrack.jd_callbackurl);
				// The token exchange and registration run off the UI thread, as Android forbids
				// network calls on the main thread; listener calls from here also run on this
				// thread.
				new Thread(){
					@Override
					public void run() {
						// A callback without a code, as when sign-in is refused, is reported as
						// "Authorization denied."
						if(code != null){
							Bundle parameters = new Bundle();
							parameters.putString("grant_type", "authorization_code");
							parameters.putString("client_id", TalsaRenAdstrack.jd_key);
							parameters.putString("client_secret", TalsaRenAdstrack.jd_secret);
							parameters.putString("redirect_uri", TalsaRenAdstrack.jd_callbackurl);
					        // The code is appended to the encoded query, and "&state=Android" goes
					        // to HttpsPost as its second argument.
					        String result = TalsaRenHttpsUtil.HttpsPost(TalsaRenHttpConstant.JD_ACCESS_TOKEN + TalsaRenUtil.encodeUrl(parameters)+"&code="+code,"&state=Android");
					        DLog.i(TAG, "Https地址 : "+TalsaRenHttpConstant.JD_ACCESS_TOKEN);
							try {
								
								// A null result or a reply missing access_token or uid throws and
								// is reported as "Authorization failed."
								JSONObject json = new JSONObject(result);
								String access_token = json.getString("access_token");
								String uid = json.getString("uid");
								//用来获取用户显示的名字
								TalsaRenAdstrack.show_name=TalsaRenLemonGetUserInfoFromJD.talsarenGetUserFromJD(access_token, uid);

								// Stored statically so other SDK code can read the signed-in
								// openid and token.
								TalsaRenAdstrack.openid=uid;
								TalsaRenAdstrack.access_token=access_token;
								
								// From here JD_autoRegist reports the outcome; the progress dialog
								// is not stopped on this path.
								JD_autoRegist(activity,uid,access_token,lemonLoginCenterListener);
							} catch (Exception e) {
								DLog.i(TAG, String.valueOf(e.getMessage()));
								TalsaRenExceptionUtil.handle(e);
								TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
								lemonLoginCenterListener.onComplete("jd", -1, "Authorization failed.", "");
							}
						}else{
							TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
							lemonLoginCenterListener.onComplete("jd", -1, "Authorization denied.", "");
						}
						// Runs on every outcome, after success or failure has been handed on.
						TalsaRenLemonJDHttpAuthorizationObject.this.dismiss();
					}
				}.start();
				
			}
		}
		@Override
        public void onPageFinished(WebView view, String url)
		{
			
			super.onPageFinished(view, url);
			// Ends the progress started in onPageStarted and reveals the WebView that was kept
			// hidden since setup.
			TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
			
			mContent.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            mWebView.setVisibility(View.VISIBLE);
        }

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			
			// Any certificate error cancels the load; the dialog stays open and no listener call
			// is made here.
			handler.cancel();
		}
	  }
	
}
