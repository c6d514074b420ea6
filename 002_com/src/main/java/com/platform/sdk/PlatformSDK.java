/*
 * Keeps one shared object that maps the union SDK's calls for init, login, pay, logout, role data,
 * account centre, phone binding, gifts, QR login and the floating window onto TalsaRen calls, and
 * reports outcomes back as numeric codes through LTUnionSDK or UnionSDKInterface. Init should go
 * through the overload taking SDKConfigData, so LTgameID and language are parsed before
 * TalsaRen.init reads them; it also stores the activity that the binding, window-removal and QR
 * methods use later. Login hands TalsaRen's result to a server authentication POST and builds an
 * LTEntity from the reply. sendRoleInfo caches the server and role ids that pay and accountcenter
 * read, so it should run before them.
 */
package com.platform.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bh.sdk.ActivityCallbackAdapter;
import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.SDKConfigData;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.ltlistener.IBindListener;
import com.bh.sdk.ltlistener.IGiftListener;
import com.bh.sdk.utils.SDKTools;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.purchase.huifubao.TalsaRenPurchaseBean;
import com.quavoto.QuavoToMode;
import com.tools.libproject.data.JJJson;
import com.tools.libproject.network.NetworkManager;
import com.tools.libproject.network.StringCallback;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
	private static final String TAG = "UnionSDKLog.LT";
	
	/**
	 * Created on the first getInstance call and shared by PlatformPay and PlatformUser.
	 */
	private  static PlatformSDK instance;
	
	/**
	 * Set by initSDK(Activity) and used by isUserBind, getIntoBindWeb, closeWindowManager and
	 * LTQrSweepForPc; it stays null until init runs.
	 */
	private Activity activity;
	
	/**
	 * Taken from user_id in the TalsaRen login data and later sent by LTUserReceivedReward.
	 */
	public String userid;
	
	private String LTgameID;
	
	private String language;
	
	static Activity payActivity;
	
	public static boolean isUserReceiveAward;
	
	public static Handler bindHandler;
	
	public static boolean isBind;
	
	
	//游戏服务器id,不统一
	public String serverId;
	//角色id,不统一
	public String roleId;
	
	/**
	 * Last RoleInfo passed to sendRoleInfo.
	 */
	RoleInfo roleinfo;
	
	/**
	 * Filled only after the authentication server answers msg "success"; the same object is also
	 * published as LTUnionSDK.entity.
	 */
	LTEntity local_entity;
	
	/**
	 * Static and true by default, so the floating view is created after login unless
	 * isDefaultShowWindowManager(false) ran first.
	 */
	private static boolean isShowWindow = true;
	
	
    /**
     * 获得 SDK实例
     */
    public static PlatformSDK getInstance(){
        if(instance == null){
            instance = new PlatformSDK();
        }
        return instance;
    }
    
    private PlatformSDK(){
    	
    }
    
    /**
     *  解析 收到的 LTgameID 和 language 参数
     */
    private void parseSDKParams(SDKConfigData params){
    	// Both values come from the union config under these exact keys; initSDK(Activity) passes
    	// them straight to TalsaRen.init.
    	LTgameID = params.getString("LTgameID");
    	language = params.getString("language");
    }
    
	/**
	 * 初始化SDK，使用已解析的 LTgameID 和 language。
	 * @param context
	 */
    public void initSDK(final Activity context) {
        // Registers lifecycle hooks. Most only log; onDestroy, onActivityResult and
        // onRequestPermissionsResult forward to TalsaRen, which needs those events.
        LTUnionSDK.getInstance().LTsetActivityCallback(new ActivityCallbackAdapter(){
            @Override
            public void onStart() {
                Log.i("UnionSDK_LOG", "onStart");
            }
 
            @Override
            public void onResume() {
                Log.i("UnionSDK_LOG", "onResume");
            }
 
            @Override
            public void onPause() {
                Log.i("UnionSDK_LOG", "onPause");
            }
 
            @Override
            public void onStop() {
                Log.i("UnionSDK_LOG", "onStop");
            }
 
            @Override
            public void onDestroy() {
                Log.i("UnionSDK_LOG", "onDestroy");
                // Uses the activity captured at init, not the one being destroyed at that moment.
                TalsaRen.lemonSDKonDestory(context);
            }
 
            @Override
            public void onBackPressed() {
                Log.i("UnionSDK_LOG", "onBackPressed");
            }
 
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Log.i("UnionSDK_LOG", "onConfigurationChanged");
            }
 
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.i("UnionSDK_LOG", "onActivityResult");
                TalsaRen.lemonSDKonActivityResult(requestCode, resultCode, data);
            }
 
            @Override
   public void onSaveInstanceState(Bundle outState) {
         Log.i("UnionSDK_LOG", "onSaveInstanceState");
      }

            @Override
            public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
                Log.i("UnionSDK_LOG", "onRequestPermissionsResult");
                TalsaRen.lemonSDKonRequestPermissionsResult(requestCode,permissions,grantResults,context);
            }
 
            @Override
            public void onRestart() {
                Log.i("UnionSDK_LOG", "onRestart");
            }
 
            @Override
            public void onNewIntent(Intent newIntent){
                Log.i("UnionSDK_LOG", "onNewIntent");
            }
        });
         
    	// Stored before TalsaRen.init so methods without an activity parameter have one once init
    	// has been called.
    	this.activity = context;
    	// LTgameID and language are read here, so they stay null unless parseSDKParams ran first.
    	// Version name and CPS id come from the app via SDKTools.
    	TalsaRen.init(context,language,LTgameID,SDKTools.GetVersionName(context), SDKTools.GetCPSID(context), "", "Longtugame_China_Android", false,new TalsaRen.IInitCallbackListener(){

			@Override
			public void onComplete(int code, String message) {
				
				Log.d(TAG, "code="+code + "message="+message);
				// TalsaRen code 0 is reported to the union SDK as init code 1; any other code
				// becomes 2.
				if(code == 0){
					Log.d(TAG, "初始化成功");
					LTUnionSDK.getInstance().LTUnionSDKInitCallBack(1, "");
				}else{
					LTUnionSDK.getInstance().LTUnionSDKInitCallBack(2, "");
				}
				
			}
    		
    	});
    }


	/**
	 * Entry used by PlatformUser: parses the config, then runs the activity-only init.
	 */
	public void initSDK(Activity context, SDKConfigData params) {
		parseSDKParams(params);
		initSDK(context);
	}
	
	
	//****************************登陆相关***************************************//
	public void login(final Activity context) {
		
		// Login has two stages: TalsaRen's login UI, then a server check of the returned user id
		// and sign, which produces the LTEntity handed to the game.
		TalsaRen.lemonLoginCenter(context, new TalsaRen.ILemonLoginCenterListener() {
			
			@Override
			public void onComplete(String type, int code, String msg, String data) {
				Log.i("UnionSDKLog", "---->onComplete");
				Log.e("UnionSDKLog.vendor", "======type="+type+"code="+code+"msg="+msg);
				// Code 0 is TalsaRen's success. Any other code goes to the else branch, which
				// reports code 5 with no entity.
				if (code == 0) {
					Bean bean = new Bean();
					// sign, user_name and user_id use getString, which throws JSONException when a
					// key is absent and stops parsing at that field; the other keys use optString,
					// which yields "" when absent. The catch only prints the trace, so the request
					// below is built in either case.
					try {
						JSONObject beanObj = new JSONObject(data);
						bean.setSign(beanObj.getString("sign"));
						bean.setUser_name(beanObj.getString("user_name"));
						bean.setUser_id(beanObj.getString("user_id"));
						bean.setField_expand_int_02(beanObj.optString("field_expand_int_02"));
						bean.setNeed_bind(beanObj.optString("need_bind"));
						bean.setExpand_user_name(beanObj.optString("expand_user_name"));
						bean.setActivated(beanObj.optString("activated"));
						
						bean.setHeadImg(beanObj.optString("headImg"));
						// The JSON key is "nickname" but it is stored through setNikeName.
						bean.setNikeName(beanObj.optString("nickname"));
						bean.setSex(beanObj.optString("sex"));
						bean.setLoginType(type);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The sign becomes the token form field, and user_id becomes both the userid
					// field and the cached userid.
					String sid = bean.getSign();
					String uid = bean.getUser_id();
					PlatformSDK.this.userid = bean.getUser_id();
					// Form fields for the authentication POST: user id and token, device and
					// network details, plus the union game id and current channel.
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", uid));
					params.add(new BasicNameValuePair("token", sid));
					params.add(new BasicNameValuePair("Macaddress", SDKTools.getMacAddress(context)));
					params.add(new BasicNameValuePair("DeviceType", SDKTools.getDeviceType()));
					params.add(new BasicNameValuePair("DeviceRelease", SDKTools.getDeviceRelease()));
					params.add(new BasicNameValuePair("IPAddress", SDKTools.GetIp(context)));
					params.add(new BasicNameValuePair("NetType", SDKTools.getNetType(context)));
					params.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance().getGameID()));
					params.add(new BasicNameValuePair("channelid", UnionSDKInterface.getInstance().getCurrChannel()));
					SDKTools.logd("LoginAuthentication   Url="+UnionSDKInterface.getInstance().getSDKParams().getString("LoginAuthenticationUrl"));
					// Target URL comes from the union config key LoginAuthenticationUrl.
					NetworkManager request = new NetworkManager(UnionSDKInterface.getInstance().getSDKParams().getString("LoginAuthenticationUrl"),NetworkManager.NetworkMode.POST);
					request.setEntity(params);
					request.setCallback(new StringCallback() {
						
						@Override
						public void onSuccess(Object result) {
							SDKTools.logd("LoginAuthenticationResult");
							JJJson loginjson = new JJJson(result.toString());

							// Only the exact string "success" in msg counts. Anything else, or an
							// onFilure, is reported as login code 5 with a SDK_LOGIN_FAIL
							// breakpoint.
							if (loginjson.JsonString("msg").equals("success")) {
								local_entity = new LTEntity();
								local_entity.setUid(loginjson.JsonString("uid"));
								local_entity.setToken(loginjson.JsonString("token"));
								local_entity.setChannelid(loginjson.JsonString("channelid"));
								local_entity.setGameid(UnionSDKInterface.getInstance().getGameID());
								local_entity.setExt(loginjson.JsonString("ext"));
								local_entity.setHeadimg(bean.getHeadImg());
								local_entity.setNickname(bean.getNikeName());
								local_entity.setSex(bean.getSex());
								local_entity.setLogintype(bean.getLoginType());
								Log.d(TAG, "登陆类型："+local_entity.getLogintype());
								Log.d(TAG, "三方登陆数据：headimg="+bean.getHeadImg()+" nikename = "+bean.getNikeName()+" sex="+bean.getSex());
								//记录LTEntity
								LTUnionSDK.entity = local_entity;
								
								// A success reply with an empty uid still fails: code 4 plus
								// SDK_LOGIN_OK is sent only when uid is non-empty, otherwise code
								// 5 plus SDK_LOGIN_FAIL.
								if (!local_entity.getUid().isEmpty()) {
									UnionSDKInterface.getInstance().UnionSDKLoginCallBack(4, "登陆认证成功", local_entity);
									LTUnionSDK.getInstance().LTUnionSDKDataBreakpoint("SDK_LOGIN_OK", "");
								} else {
									UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败UID为空", null);
									LTUnionSDK.getInstance().LTUnionSDKDataBreakpoint("SDK_LOGIN_FAIL", "");
								}
							} else {
								UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败", null);
								LTUnionSDK.getInstance().LTUnionSDKDataBreakpoint("SDK_LOGIN_FAIL", "");
							}
						}
						
						@Override
						public void onFilure(Exception result) {
							UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败", null);
							LTUnionSDK.getInstance().LTUnionSDKDataBreakpoint("SDK_LOGIN_FAIL", "");
						}
					});
					// The request runs with its result delivered to the callback above, so the
					// floating view below is created without waiting for authentication.
					request.execute();
					
					//显示悬浮窗
					if(isShowWindow){
						// Passes fixed literal server and player ids, while showWindowManager
						// takes them from its caller.
						TalsaRen.createFlowView(context, "999999999", "999999999", UnionSDKInterface.getInstance().getCurrChannel(), new TalsaRen.ILemonFloatViewListener() {
							
							@Override
							public void oncomplete(int code, String message) {
							}
							});
					}
					
					
				} else {	
					// TalsaRen login failure: the breakpoint and code 5 are sent through
					// LTUnionSDK here, while the authentication failures above go through
					// UnionSDKInterface.
					Log.e("UnionSDKLog.vendor", "loginfail");
					LTUnionSDK.getInstance().LTUnionSDKDataBreakpoint("SDK_LOGIN_FAIL", "");
					LTUnionSDK.getInstance().LTUnionSDKLoginCallBack(5, "", null);
				}
			}
		});
	}

	//****************************支付相关***************************************//
	public void pay(final Activity context, LTProduct data) {
		// Sets the static purchase-mode flag before every web purchase.
		QuavoToMode.SDK_PURCHASE_MODE = true;
		payActivity = context;
		TalsaRenPurchaseBean lemonBean = new TalsaRenPurchaseBean();
		lemonBean.setCpOrderId(data.getOrderId());
		// Uses the channel's product id when the mapping returns a non-empty value, else the
		// game's own id. Example: if product "p1" maps to "", the item id is "p1"; if it maps to
		// "c_p1", the item id is "c_p1".
		lemonBean.setItemId("".equals(UnionSDKInterface.getInstance().getChannelProductid(data.getProductId())) ? data.getProductId():UnionSDKInterface.getInstance().getChannelProductid(data.getProductId()));
		lemonBean.setItemName(data.getProductName());
		lemonBean.setPrice(data.getPrice());
		// Both ids come from the last sendRoleInfo call and are null if it never ran.
		lemonBean.setRoleId(roleId);
		lemonBean.setServer_id(serverId);

		TalsaRen.webPurchase(context, lemonBean,new TalsaRen.IPurchaseListener() {
				@Override
				public void onComplete(int code, String msg) {
					// TalsaRen code 0 becomes pay code 11 and code 1 becomes 12; any other code
					// sends no pay callback.
					switch (code) {
					case 0:
						LTUnionSDK.getInstance().LTUnionSDKPayCallBack(11, "");
						break;
					case 1:
						LTUnionSDK.getInstance().LTUnionSDKPayCallBack(12, "");
						break;
					default:
						break;
					}
				}
			});
	}
	
	
	//****************************退出登陆相关***************************************//
	public boolean isltexitgame() {
		
		// Always false.
		return false;
	}
	
	
	//****************************退出登陆相关***************************************//
	public void logout(final Activity context) {
		// Only reports logout code 9 to the union SDK; no TalsaRen call is made.
		LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(9, "");
	}
	
	/**
	 * Caches the server id and player id, which pay and accountcenter send to TalsaRen.
	 */
	public void sendRoleInfo(final RoleInfo roleinfo ,LTEntity entity) {
		this.roleinfo = roleinfo;
		serverId=roleinfo.getServerid();//游戏服务器id  
        roleId= roleinfo.getPlayerid();//角色id
	}
	
	
	public void exitgame(Activity context) {
		
	}

	
	public void showwindowmanager(Activity context,boolean isshow) {
	}
	
	//****************************进入帐户中心***************************************//
	public void accountcenter(Activity context) {
		Log.d("UnionSDKLog.vendor", "accountcenter");
		// Opens the personal centre with the cached server and role ids, which are null before
		// sendRoleInfo.
		TalsaRen.webPersonCenter_(context, serverId, roleId, UnionSDKInterface.getInstance().getCurrChannel(), new TalsaRen.ILemonFloatViewListener() {
			
			@Override
			public void oncomplete(int code, String message) {
				
			}
		});
		
	}
	
	public void isUserBind(final IBindListener iBindListener) {
		// Uses the activity stored at init. Code 1 reports true, code 0 reports false, and any
		// other code is only logged, so the listener is never called in that case.
		TalsaRen.isBindPhoneNum(activity,new TalsaRen.ILemonBindPhoneNumListener() {
			
			@Override
			public void oncomplete(int code, String msg) {
				if (code==1 ) {
					Log.d(TAG, "已绑定");
					iBindListener.oncomplete(true);
					
				}
				
				else if(code==0) {
					Log.d(TAG, "未绑定");
					iBindListener.oncomplete(false);
				}else {
					Log.d(TAG, "code != 0 && 1");
				}
			}
		});
	}
	
	public void getIntoBindWeb() {
		// Uses the activity stored at init, not a caller-supplied one.
		TalsaRen.showWebviewBind(activity);
	}
	
	public void isUserReceiveAward(final IGiftListener iGiftListener) {
		TalsaRen.isGetGift( new TalsaRen.ILemonGetGiftListener() {
			@Override
			public void oncomplete(Boolean isGift) {
				// Passes TalsaRen's gift flag straight through: true when received, false
				// otherwise.
				if (isGift) {
					Log.d(TAG, "已领取奖励");
					iGiftListener.oncomplete(true);
				} else {
					Log.d(TAG, "未领取奖励");
					iGiftListener.oncomplete(false);
				}
			}
		});
	}
	
	/**
     * 判断是否默认显示悬浮球，isshow属性控制
     * @param isshow
     */
	public void isDefaultShowWindowManager(boolean isshow) {
		// Only read inside login, so a change affects the floating view created on the next
		// successful TalsaRen login.
		isShowWindow = isshow;
	}
	
	/**
	 * 创建悬浮窗
	 * @param context 
	 * @param serverId 区服id
	 * @param playerId 角色id
	 * @param extension CP自定义字段
	 */
	public void showWindowManager(Activity context,String serverId,String playerId,String extension) {
		// Current channel comes from UnionSDKInterface; the callback only logs the result.
		TalsaRen.createFlowView(context, serverId, playerId, UnionSDKInterface.getInstance().getCurrChannel(), new TalsaRen.ILemonFloatViewListener() {
			
			@Override
			public void oncomplete(int code, String message) {
				Log.e("UnionSDKLog.vendor", "code=="+code+"=====message=="+message);
			}
			});
	}
	
	/**
     * 关闭悬浮窗
     */
	public void closeWindowManager() {
		// Removes the view using the activity stored at init, which may differ from the activity
		// passed to createFlowView.
		TalsaRen.removeFlowView(activity);
	}
	

    /**
     * 领取奖励
     */
	public void LTUserReceivedReward() {
		// Sends the userid cached at login with the union game id; userid is null before any
		// login.
		TalsaRen.isUserReceiveAward(userid, UnionSDKInterface.getInstance().getGameID());
	}
	
	/**
	 * 扫码登录
	 */
	public void LTQrSweepForPc() {
		Log.d(TAG, "扫码登陆======================");
		// Uses the activity stored at init.
		TalsaRen.qrSweepForPC(activity);
	}
	
}
