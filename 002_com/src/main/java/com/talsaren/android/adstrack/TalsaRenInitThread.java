/*
 * Runs SDK start-up on a worker thread. It posts TalsaRenAdstrack.bundle to the configuration
 * endpoint and hands the decoded "info" object to the login, ad-tracking, purchase and SDK
 * parameter loaders. It then either finishes setup or asks the main handler to prompt for an
 * update. Results go to TalsaRenAdstrack.callbackListener, with 0 for success and -1 for failure.
 * Whatever the outcome, finally counts down the shared CountDownLatch, so a caller waiting on it
 * is always released.
 */
package com.talsaren.android.adstrack;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenResponse;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.adstrack.parameters.TalsaRenAdParameters;
import com.talsaren.android.adstrack.parameters.TalsaRenLemonRelaseVersion;
import com.talsaren.android.adstrack.parameters.QuavoToParameters;
import com.talsaren.android.adstrack.parameters.TalsaRenPurchaseParameters;
import com.talsaren.android.adstrack.parameters.TalsaRenSdkParameters;
import com.talsaren.android.applog.ITeaAgent;
import com.talsaren.android.resource.constant.TalsaRenURLMessage;
import com.talsaren.android.tencenthttpdns.HttpDns;
import com.talsaren.android.utils.DLog;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.variables.TalsaRenLemonClientVariables;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;
import com.quavoto.QuavoToMode;
import com.quavoto.authorization.TalsaRenLemonSharePreference;
import com.quavoto.logincheck.TalsaRenLemonLoginCheckUtlis;
import com.quavoto.util.TalsaRenLemonVersionManage;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class TalsaRenInitThread extends Thread {
	private static String TAG = "ZenmelinGameInitThread";
	/**
	 * Supplied by the thread that starts this one. It is counted down once when run ends,
	 * including on the update-prompt return and on exceptions.
	 */
	private CountDownLatch countDownLatch;
	private Context ctx;
	/**
	 * ctx is used for the version check, the safe-code store and toasts, while HttpDns and
	 * ITeaAgent get TalsaRen.LM_ctx instead.
	 */
	public TalsaRenInitThread(CountDownLatch countDownLatch,Context ctx) {
		this.countDownLatch = countDownLatch;
		this.ctx=ctx;
	}
	
	@Override
	public void run() {
		DLog.i(TAG,"init线程开始  "+System.currentTimeMillis());
		String resultInfo = "";
		try {
			DLog.i(TAG,TalsaRenAdstrack.bundle.toString());
			// An exception from the request goes straight to the outer catch, which builds its
			// message from whatever resultInfo holds at that point.
			resultInfo = TalsaRenUtil.openUrl(TalsaRenLemonUrlsVariables.ADS_CONFIGURATION,"POST",TalsaRenAdstrack.bundle,"");
			// The label lets a non-zero server code leave the block with break. That skips the
			// setup but still reaches finally and the end-of-thread log.
			parse:
			try {
			DLog.i(TAG,resultInfo);
			JSONObject json = new JSONObject(resultInfo);
			int code = json.getInt("code");//错误码
			String info = json.getString("info");//数据
			DLog.i(TAG,"unionconfig_info_code:"+code);
			DLog.i(TAG,"unionconfig_info_info:"+info);
			// Any non-zero code is a failure: the callback gets -1 and "Fail Init", and nothing
			// from info is applied.
			if(code!=0){//失败请求异常
				TalsaRenAdstrack.callbackListener.onComplete(-1, "Fail Init");
				DLog.i(TAG,"Lemon init fail");
				break parse;
			}
			// info is a JSON string inside the response, so it is parsed a second time; a
			// malformed value throws into the inner catch.
			JSONObject json_obj=new JSONObject(info);
			 //登录相关参数
			 QuavoToParameters.LoginParameters(json_obj);
			 //广告跟踪参数
			 TalsaRenAdParameters.AdTrack(json_obj);
			 //充值相关参数
			 TalsaRenPurchaseParameters.PurchaseParameters(json_obj);
			
			 TalsaRenSdkParameters.SdkParameters(json_obj);
			 DLog.i(TAG,""+TalsaRenAdstrack.latest_version);
			 // false finishes setup here; true defers to the handler and reports nothing to the
			 // callback from this thread.
			 if(!TalsaRenLemonVersionManage.isNeedVersion(ctx, TalsaRenAdstrack.latest_version)){//判断版本，提示版本更新
				  	// SAFE_CODE must be loaded before getUrlMessage below, because that call bakes
				  	// its current value into the VALIDN URL.
				  	TalsaRenLemonLoginCheckUtlis.SAFE_CODE=TalsaRenLemonSharePreference.getInstance(ctx).getSafeCode();
				  	// When the stored value still equals defaultSafeCode, saveSafeCode is called,
				  	// but SAFE_CODE itself keeps the value read above.
				  	if(TalsaRenLemonLoginCheckUtlis.SAFE_CODE.equals(TalsaRenLemonSharePreference.defaultSafeCode)){
				  		TalsaRenLemonSharePreference.getInstance(ctx).saveSafeCode();
				  	}
				  	DLog.i(TAG,"safe_code:"+TalsaRenLemonLoginCheckUtlis.SAFE_CODE);
				  	// The result of the release-version comparison is negated, so the debug URL
				  	// set is chosen when that comparison returns false.
				  	TalsaRenURLMessage.getUrlMessage(!TalsaRenLemonRelaseVersion.TalsaRenLemonversionmanage(TalsaRenLemonClientVariables.ClientVersion,TalsaRenLemonClientVariables.release_version));
				  	 //HttpDns初始化
					if(QuavoToMode.SDK_HTTP_DNS_MODE){
						HttpDns.getInstance(TalsaRen.LM_ctx).initSDK();
					}
					//渠道统计初始化
					if(!TextUtils.isEmpty(TalsaRenAdstrack.jrttad_appname)&&!TextUtils.isEmpty(TalsaRenAdstrack.jrttad_appid)&&!TextUtils.isEmpty(TalsaRenAdstrack.jrttad_channelid)){
						ITeaAgent.getInstance(TalsaRen.LM_ctx).initSDK(TalsaRenAdstrack.jrttad_appname, TalsaRenAdstrack.jrttad_appid, TalsaRenAdstrack.jrttad_channelid);
					}					
					DLog.i(TAG,"Lemon init success");
					TalsaRenAdstrack.callbackListener.onComplete(0, "success");
			 }else{
				  // Message 13 carries TalsaRen.LM_ctx to TalsaRenHandler. Returning here still
				  // runs finally but skips the closing log line.
				  Message msg_version = new Message();
				  msg_version.what = 13;
				  msg_version.obj = TalsaRen.LM_ctx;
				  TalsaRen.TalsaRenHandler.sendMessage(msg_version);
				  //需要更新版本时不输出线程结束信息
				  return;
			 }
			} catch (Exception e) {
				// Reached for JSON, parsing and setup errors after a reply arrived: the user sees
				// a toast built from that reply, and the callback gets -1 with the same message.
				DLog.i(TAG,"Lemon init fail2");
				final TalsaRenResponse resp = new TalsaRenResponse(resultInfo);
				String msg = resp.getMessage();
				TalsaRenMyToast.showMessage(ctx, msg);
				TalsaRenExceptionUtil.handle(e);
				TalsaRenAdstrack.callbackListener.onComplete(-1, msg);
			}
		} catch (Exception e) {
			// Reached when the request itself throws; it reports -1 the same way as the inner
			// catch.
			DLog.i(TAG,"Lemon init fail3");
			final TalsaRenResponse resp = new TalsaRenResponse(resultInfo);
			String msg = resp.getMessage();
			TalsaRenMyToast.showMessage(ctx, msg);
			TalsaRenExceptionUtil.handle(e);
			TalsaRenAdstrack.callbackListener.onComplete(-1, msg);
		}finally{
			DLog.i(TAG,"Lemon countDown 结束");
			countDownLatch.countDown();//释放计数
		}
		System.out.println(this.getName() + "init线程结束" + "  " + System.currentTimeMillis());
	}
}
