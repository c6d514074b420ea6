/*
 * Points every server endpoint and the client key at either a test or a production host, chosen by
 * one flag. getUrlMessage overwrites static fields of TalsaRenLemonUrlsVariables and
 * TalsaRenLemonClientVariables.KEY, so later requests read whatever it last set. The init thread
 * calls it after the configuration request, passing true when the release-version check fails.
 * Both branches assign the same set of fields, so a new endpoint must be added to each, or it
 * keeps its earlier value in one mode.
 */
package com.talsaren.android.resource.constant;

import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.DLog;
import com.talsaren.android.variables.TalsaRenLemonClientVariables;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;
import com.quavoto.logincheck.TalsaRenLemonLoginCheckUtlis;

public class TalsaRenURLMessage {
	/**
	 * true selects the test host over plain http; false selects the production host over https.
	 */
	public static void getUrlMessage(boolean isDebug) {// 是否是测试环境
		if (isDebug) {
			// Logging is switched on only in debug mode; the online branch leaves ENABLE_LOG at
			// whatever value it already had.
			TalsaRenUtil.ENABLE_LOG=isDebug;
			DLog.i("ZenmelinGameURLMessage", "debug...");
			// PURCHASE_URL (pay/mpay) and MPAY (paysdk/mpay) are separate endpoints, so payment
			// code must read the one its request expects.
			TalsaRenLemonUrlsVariables.PURCHASE_URL = "http://testp.sdk-platform.example/pay/mpay";// 薄荷支付url测试
			TalsaRenLemonUrlsVariables.API_REGIST_URL = "http://testp.sdk-platform.example/apimob/regist";// 注册地址测试
			TalsaRenLemonUrlsVariables.API_LOGIN_URL = "http://testp.sdk-platform.example/apimob/login";// 登录URL地址测试
			TalsaRenLemonUrlsVariables.API_FREGIST_URL = "http://testp.sdk-platform.example/apimob/fplay";// 快速登录（游客登录）地址测试
			// Reassigning ADS_CONFIGURATION affects only later requests, since the configuration
			// request that led to this call has already used the previous value.
			TalsaRenLemonUrlsVariables.ADS_CONFIGURATION = "http://testp.sdk-platform.example/apimob/unionConfig";// 接口地址测试
			// Unlike its neighbours, PAY_MARK in debug mode points at the mobpay host rather than
			// the test host, still over http.
			TalsaRenLemonUrlsVariables.PAY_MARK = "http://mobpay.sdk-platform.example/apimob/paymark";// 获取充值描述信息
			TalsaRenLemonUrlsVariables.YK_PAY = "http://testp.sdk-platform.example/apimob/ykpay";// 游客
			TalsaRenLemonUrlsVariables.YK_ACCOUNT = "http://testp.sdk-platform.example/apimob/ykaccount";// 游客注册，绑定
			TalsaRenLemonUrlsVariables.BIND_ACCOUNT_ACTION = "http://testp.sdk-platform.example/user/bindAccountAction";
			// VALIDN is built by concatenation, so it captures SAFE_CODE as it is at this call; a
			// later change to SAFE_CODE shows up only after getUrlMessage runs again. It ends in
			// "&r=" so callers can append a value.
			TalsaRenLemonUrlsVariables.VALIDN = "http://testp.sdk-platform.example/api/validn?code="+ TalsaRenLemonLoginCheckUtlis.SAFE_CODE + "&r=";
			TalsaRenLemonUrlsVariables.CHECK_USER_INFO = "http://testp.sdk-platform.example/apimob/userinfo";// 验证用户是否有效
			// CHANGE_PWD and UP_USER_PWD carry the same comment but use different paths,
			// apimob/changepwd and apimobnew/upUserPwd.
			TalsaRenLemonUrlsVariables.CHANGE_PWD = "http://testp.sdk-platform.example/apimob/changepwd";// 修改密码
			TalsaRenLemonUrlsVariables.BIND_ACCOUNT = "http://testp.sdk-platform.example/apimob/account";// 查询绑定账号信息
			TalsaRenLemonUrlsVariables.API_FIND_PW_URL = "http://testp.sdk-platform.example/user/sdkfindpwd";// 找回密码
			TalsaRenLemonUrlsVariables.API_REALNAME_URL = "http://testp.sdk-platform.example/apimob/upUserCard";// 实名认证
			TalsaRenLemonUrlsVariables.SERVER_LIST = "http://testp.sdk-platform.example/apimob/serverlist";// 获取服务器列表
			TalsaRenLemonUrlsVariables.PURCHASE_LOG_FILE = "http://testp.sdk-platform.example/apimob/upload";// 充值异常log上传
			// COUNT_FOR_SDK and ADD_EVENT_LOG are both statistics endpoints but live under
			// different paths, user/countForSDK and apimob/addeventlog.
			TalsaRenLemonUrlsVariables.COUNT_FOR_SDK = "http://testp.sdk-platform.example/user/countForSDK";// 统计
			TalsaRenLemonUrlsVariables.ADD_EVENT_LOG = "http://testp.sdk-platform.example/apimob/addeventlog";// 统计
			TalsaRenLemonUrlsVariables.REQUEST_NOTICE_MSG = "http://testp.sdk-platform.example/apimob/getNocice";// 获取通知信息
			TalsaRenLemonUrlsVariables.REG_Code = "http://testp.sdk-platform.example/apimob/checkregcode";// 激活码验证
			TalsaRenLemonUrlsVariables.WEB_MESSAGE_NUM_URL= "http://testp.sdk-platform.example/webview/newsnum";//消息数目
			TalsaRenLemonUrlsVariables.WEB_MESSAGE_URL= "http://testp.sdk-platform.example/webview/newsList";//消息url
			TalsaRenLemonUrlsVariables.IS_BIND_MOB_URL= "http://testp.sdk-platform.example/user/isBindMob";//查询账号是否绑定
			TalsaRenLemonUrlsVariables.BIND_MOB_URL= "http://testp.sdk-platform.example/user/bindMob";//账号绑定
			TalsaRenLemonUrlsVariables.IS_GET_GIFT= "http://testp.sdk-platform.example/user/isGetGift";// 判断礼包是否已领取
			TalsaRenLemonUrlsVariables.ADD_GIFT_DATA= "http://testp.sdk-platform.example/user/addGiftData";// 添加领取礼包
			TalsaRenLemonUrlsVariables.WEB_USERCENTER_URL= "http://testp.sdk-platform.example/user/tokenLogin";//个人中心

			TalsaRenLemonUrlsVariables.WEB_QUESTION_ASK_URL= "http://testp.sdk-platform.example/question/index";//统一问题反馈页面
			// The forum address uses its own forum host in both modes, differing only in http
			// versus https.
			TalsaRenLemonUrlsVariables.WEB_FORUM_URL= "http://forum.sdk-platform.example";//论坛页面地址
			TalsaRenLemonUrlsVariables.EXT_PROMOTER= "http://testp.sdk-platform.example/upromoter/extPromoter";// 获取推广员

			//手机登录接口
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND= "http://testp.sdk-platform.example/apimobnew/mobile_code";// 获取手机验证码
			// A separate code-sending endpoint from API_PHONE_LOGIN_SEND set just above (sendSms
			// versus mobile_code), so each caller must pick the field it means.
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND3= "http://testp.sdk-platform.example/apimobnew/sendSms";// 获取手机验证码
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_GET_GRAPH_CODE= "http://testp.sdk-platform.example/apimobnew/getGraphCode";// 获取图形验证码
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_REGIST= "http://testp.sdk-platform.example/apimobnew/mobile_regist";// 手机注册
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_MOBILE_REG= "http://testp.sdk-platform.example/apimobnew/mobileReg";// 手机统一注册
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_REGIST2= "http://testp.sdk-platform.example/apimobnew/associatedAccount";// 手机关联账号
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN= "http://testp.sdk-platform.example/apimobnew/mobile_login";// 手机登录
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_TWICE= "http://testp.sdk-platform.example/apimobnew/mobileToken";// 手机再次登录
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND_VOICE= "http://testp.sdk-platform.example/apimobnew/sendVoicecode";// 语音验证码
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_TWO_LOGIN= "http://testp.sdk-platform.example/apimobnew/mobileTwoLogin";// 两步登录
			// GET_PAY_CHANNEL and MPAY sit under paysdk rather than the apimob paths used by the
			// older payment URLs.
			TalsaRenLemonUrlsVariables.GET_PAY_CHANNEL= "http://testp.sdk-platform.example/paysdk/getPayChannel";// 获取充值渠道

			TalsaRenLemonUrlsVariables.MPAY= "http://testp.sdk-platform.example/paysdk/mpay";// 使用支付

			TalsaRenLemonUrlsVariables.UP_USER_PWD= "http://testp.sdk-platform.example/apimobnew/upUserPwd";// 修改密码

			// The client key is reassigned in both branches, so no earlier value survives this
			// call.
			TalsaRenLemonClientVariables.KEY = "<CLIENT_KEY>";

		} else {
			// Mirrors the debug branch field for field, except that ENABLE_LOG is not touched.
			// Only the scheme and host differ, apart from PAY_MARK and WEB_FORUM_URL, which use
			// their own hosts in both modes.
			DLog.i("ZenmelinGameURLMessage", "online...");
			TalsaRenLemonUrlsVariables.PURCHASE_URL = "https://p.sdk-platform.example/pay/mpay";// 薄荷支付url
			TalsaRenLemonUrlsVariables.API_REGIST_URL = "https://p.sdk-platform.example/apimob/regist";// 注册地址
			TalsaRenLemonUrlsVariables.API_LOGIN_URL = "https://p.sdk-platform.example/apimob/login";// 登录URL地址
			TalsaRenLemonUrlsVariables.API_FREGIST_URL = "https://p.sdk-platform.example/apimob/fplay";// 快速登录（游客登录）地址
			TalsaRenLemonUrlsVariables.ADS_CONFIGURATION = "https://p.sdk-platform.example/apimob/unionConfig";// 接口地址
			// In production PAY_MARK uses the mobpay host over https, matching the debug branch
			// except for the scheme.
			TalsaRenLemonUrlsVariables.PAY_MARK = "https://mobpay.sdk-platform.example/apimob/paymark";// 获取充值描述信息
			TalsaRenLemonUrlsVariables.YK_PAY = "https://p.sdk-platform.example/apimob/ykpay";// 游客
			TalsaRenLemonUrlsVariables.YK_ACCOUNT = "https://p.sdk-platform.example/apimob/ykaccount";// 游客注册，绑定
			TalsaRenLemonUrlsVariables.BIND_ACCOUNT_ACTION = "https://p.sdk-platform.example/user/bindAccountAction";
			// The same capture rule as in debug mode applies: SAFE_CODE is read once here, so it
			// has to be set before this call, as the init thread does.
			TalsaRenLemonUrlsVariables.VALIDN = "https://p.sdk-platform.example/api/validn?code="+ TalsaRenLemonLoginCheckUtlis.SAFE_CODE + "&r=";
			TalsaRenLemonUrlsVariables.CHECK_USER_INFO = "https://p.sdk-platform.example/apimob/userinfo";// 验证用户是否有效
			TalsaRenLemonUrlsVariables.CHANGE_PWD = "https://p.sdk-platform.example/apimob/changepwd";// 修改密码
			TalsaRenLemonUrlsVariables.BIND_ACCOUNT = "https://p.sdk-platform.example/apimob/account";// 查询绑定账号信息
			TalsaRenLemonUrlsVariables.API_FIND_PW_URL = "https://p.sdk-platform.example/user/sdkfindpwd";// 找回密码
			TalsaRenLemonUrlsVariables.API_REALNAME_URL = "https://p.sdk-platform.example/apimob/upUserCard";// 实名认证
			// SERVER_LIST is plain data lookup, but like every field here it changes only when
			// getUrlMessage runs, not per request.
			TalsaRenLemonUrlsVariables.SERVER_LIST = "https://p.sdk-platform.example/apimob/serverlist";// 获取服务器列表
			TalsaRenLemonUrlsVariables.PURCHASE_LOG_FILE = "https://p.sdk-platform.example/apimob/upload";// 充值异常log上传
			TalsaRenLemonUrlsVariables.COUNT_FOR_SDK = "https://p.sdk-platform.example/user/countForSDK";// 统计
			TalsaRenLemonUrlsVariables.ADD_EVENT_LOG = "https://p.sdk-platform.example/apimob/addeventlog";// 统计
			TalsaRenLemonUrlsVariables.REQUEST_NOTICE_MSG = "https://p.sdk-platform.example/apimob/getNocice";// 获取通知信息

			TalsaRenLemonUrlsVariables.REG_Code = "https://p.sdk-platform.example/apimob/checkregcode";// 激活码验证

			TalsaRenLemonUrlsVariables.WEB_MESSAGE_NUM_URL= "https://p.sdk-platform.example/webview/newsnum";//消息数目
			TalsaRenLemonUrlsVariables.WEB_MESSAGE_URL= "https://p.sdk-platform.example/webview/newsList";//消息url
			TalsaRenLemonUrlsVariables.IS_BIND_MOB_URL= "https://p.sdk-platform.example/user/isBindMob";//查询账号是否绑定
			TalsaRenLemonUrlsVariables.BIND_MOB_URL= "https://p.sdk-platform.example/user/bindMob";//账号绑定

			TalsaRenLemonUrlsVariables.IS_GET_GIFT= "https://p.sdk-platform.example/user/isGetGift";// 判断礼包是否已领取
			TalsaRenLemonUrlsVariables.ADD_GIFT_DATA= "https://p.sdk-platform.example/user/addGiftData";// 添加领取礼包

			TalsaRenLemonUrlsVariables.WEB_USERCENTER_URL= "https://p.sdk-platform.example/user/tokenLogin";//个人中心

			TalsaRenLemonUrlsVariables.WEB_QUESTION_ASK_URL= "https://p.sdk-platform.example/question/index";//统一问题反馈页面
			TalsaRenLemonUrlsVariables.WEB_FORUM_URL= "https://forum.sdk-platform.example";//论坛页面地址

			TalsaRenLemonUrlsVariables.EXT_PROMOTER= "https://p.sdk-platform.example/upromoter/extPromoter";// 获取推广员

			//手机登录接口


			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND= "https://p.sdk-platform.example/apimobnew/mobile_code";// 获取手机验证码
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND3= "https://p.sdk-platform.example/apimobnew/sendSms";// 获取手机验证码
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_GET_GRAPH_CODE= "https://p.sdk-platform.example/apimobnew/getGraphCode";// 获取图形验证码

			// MOBILE_REG is assigned before REGIST here, the reverse of the debug branch; the
			// order has no effect because each line sets a separate field.
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_MOBILE_REG= "https://p.sdk-platform.example/apimobnew/mobileReg";// 手机统一注册
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_REGIST= "https://p.sdk-platform.example/apimobnew/mobile_regist";// 手机注册
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_REGIST2= "https://p.sdk-platform.example/apimobnew/associatedAccount";// 手机关联账号
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN= "https://p.sdk-platform.example/apimobnew/mobile_login";// 手机登录
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_TWICE= "https://p.sdk-platform.example/apimobnew/mobileToken";// 手机再次登录
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND_VOICE= "https://p.sdk-platform.example/apimobnew/sendVoicecode";// 语音验证码
			TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_TWO_LOGIN= "https://p.sdk-platform.example/apimobnew/mobileTwoLogin";// 两步登录
			TalsaRenLemonUrlsVariables.GET_PAY_CHANNEL= "https://p.sdk-platform.example/paysdk/getPayChannel";// 获取充值渠道

			TalsaRenLemonUrlsVariables.MPAY= "https://p.sdk-platform.example/paysdk/mpay";// 使用支付

			TalsaRenLemonUrlsVariables.UP_USER_PWD= "https://p.sdk-platform.example/apimobnew/upUserPwd";// 修改密码

			// This is the last assignment; once the method returns, every endpoint field points at
			// the production hosts.
			TalsaRenLemonClientVariables.KEY = "<CLIENT_KEY>";

		}
	}
}
