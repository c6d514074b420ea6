/*
 * Points the whole client at one of two server environments by writing endpoint strings into
 * static fields of TalsaRenLemonUrlsVariables and the client key into
 * TalsaRenLemonClientVariables. getUrlMessage must run before any code reads those fields, because
 * they hold whatever the last call wrote. Calling it again with the other flag switches every
 * endpoint at once. Both branches assign the same set of fields and differ only in scheme and
 * host, so code that reads them does not need to know which environment is active.
 */
package com.talsaren.android.resource.constant;

import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.DLog;
import com.talsaren.android.variables.TalsaRenLemonClientVariables;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;
import com.quavoto.logincheck.TalsaRenLemonLoginCheckUtlis;

/**
 * Holds no state of its own; every effect lands in static fields of other classes.
 */
public class TalsaRenURLMessage
{
  /**
   * isDebug selects the test branch, with plain http endpoints and logging switched on, and
   * otherwise the online branch, with https endpoints. There is no return value, so callers see
   * the result only through the static fields.
   */
  public static void getUrlMessage(boolean isDebug)
  {
    // A single boolean decides every endpoint, so the configuration is never a mix of test and
    // online values after one call.
    if (isDebug) {
      // Only the debug branch touches ENABLE_LOG and the online branch leaves it as it was, so a
      // call with true followed by a call with false keeps logging enabled.
      TalsaRenUtil.ENABLE_LOG = isDebug;
      DLog.i("DemoStudioURLMessage", "debug...");
      // Each assignment here must have a matching line in the online branch; a field set in only
      // one branch would keep its value from an earlier call, or its default, after a switch.
      TalsaRenLemonUrlsVariables.PURCHASE_URL = "http://testp.studio.example/pay/mpay";
      TalsaRenLemonUrlsVariables.API_REGIST_URL = "http://testp.studio.example/apimob/regist";
      TalsaRenLemonUrlsVariables.API_LOGIN_URL = "http://testp.studio.example/apimob/login";
      TalsaRenLemonUrlsVariables.API_FREGIST_URL = "http://testp.studio.example/apimob/fplay";
      TalsaRenLemonUrlsVariables.ADS_CONFIGURATION = "http://testp.studio.example/apimob/unionConfig";
      TalsaRenLemonUrlsVariables.PAY_MARK = "http://mobpay.studio.example/apimob/paymark";
      TalsaRenLemonUrlsVariables.YK_PAY = "http://testp.studio.example/apimob/ykpay";
      TalsaRenLemonUrlsVariables.YK_ACCOUNT = "http://testp.studio.example/apimob/ykaccount";
      TalsaRenLemonUrlsVariables.BIND_ACCOUNT_ACTION = "http://testp.studio.example/user/bindAccountAction";
      // VALIDN is built at call time from SAFE_CODE, so SAFE_CODE must already hold its value when
      // this runs. The string ends in "&r=", so a caller appends the r value directly, as in
      // VALIDN + value.
      TalsaRenLemonUrlsVariables.VALIDN = "http://testp.studio.example/api/validn?code=" + TalsaRenLemonLoginCheckUtlis.SAFE_CODE + "&r=";
      TalsaRenLemonUrlsVariables.CHECK_USER_INFO = "http://testp.studio.example/apimob/userinfo";
      TalsaRenLemonUrlsVariables.CHANGE_PWD = "http://testp.studio.example/apimob/changepwd";
      TalsaRenLemonUrlsVariables.BIND_ACCOUNT = "http://testp.studio.example/apimob/account";
      TalsaRenLemonUrlsVariables.API_FIND_PW_URL = "http://testp.studio.example/user/sdkfindpwd";
      TalsaRenLemonUrlsVariables.API_REALNAME_URL = "http://testp.studio.example/apimob/upUserCard";
      TalsaRenLemonUrlsVariables.SERVER_LIST = "http://testp.studio.example/apimob/serverlist";
      TalsaRenLemonUrlsVariables.PURCHASE_LOG_FILE = "http://testp.studio.example/apimob/upload";
      TalsaRenLemonUrlsVariables.COUNT_FOR_SDK = "http://testp.studio.example/user/countForSDK";
      TalsaRenLemonUrlsVariables.ADD_EVENT_LOG = "http://testp.studio.example/apimob/addeventlog";
      TalsaRenLemonUrlsVariables.REQUEST_NOTICE_MSG = "http://testp.studio.example/apimob/getNocice";
      TalsaRenLemonUrlsVariables.REG_Code = "http://testp.studio.example/apimob/checkregcode";
      TalsaRenLemonUrlsVariables.WEB_MESSAGE_NUM_URL = "http://testp.studio.example/webview/newsnum";
      TalsaRenLemonUrlsVariables.WEB_MESSAGE_URL = "http://testp.studio.example/webview/newsList";
      TalsaRenLemonUrlsVariables.IS_BIND_MOB_URL = "http://testp.studio.example/user/isBindMob";
      TalsaRenLemonUrlsVariables.BIND_MOB_URL = "http://testp.studio.example/user/bindMob";
      TalsaRenLemonUrlsVariables.IS_GET_GIFT = "http://testp.studio.example/user/isGetGift";
      TalsaRenLemonUrlsVariables.ADD_GIFT_DATA = "http://testp.studio.example/user/addGiftData";
      TalsaRenLemonUrlsVariables.WEB_USERCENTER_URL = "http://testp.studio.example/user/tokenLogin";
      TalsaRenLemonUrlsVariables.WEB_QUESTION_ASK_URL = "http://testp.studio.example/question/index";
      // WEB_FORUM_URL is a bare host with no path or trailing slash, unlike the other endpoints.
      TalsaRenLemonUrlsVariables.WEB_FORUM_URL = "http://forum.studio.example";
      TalsaRenLemonUrlsVariables.EXT_PROMOTER = "http://testp.studio.example/upromoter/extPromoter";
      // The phone-login group below uses the apimobnew path rather than apimob. SEND, SEND3,
      // SEND_VOICE and GET_GRAPH_CODE are separate endpoints, not aliases of one another.
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND = "http://testp.studio.example/apimobnew/mobile_code";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND3 = "http://testp.studio.example/apimobnew/sendSms";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_GET_GRAPH_CODE = "http://testp.studio.example/apimobnew/getGraphCode";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_REGIST = "http://testp.studio.example/apimobnew/mobile_regist";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_MOBILE_REG = "http://testp.studio.example/apimobnew/mobileReg";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_REGIST2 = "http://testp.studio.example/apimobnew/associatedAccount";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN = "http://testp.studio.example/apimobnew/mobile_login";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_TWICE = "http://testp.studio.example/apimobnew/mobileToken";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND_VOICE = "http://testp.studio.example/apimobnew/sendVoicecode";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_TWO_LOGIN = "http://testp.studio.example/apimobnew/mobileTwoLogin";
      // The payment-SDK pair uses the paysdk path; MPAY is a different endpoint from PURCHASE_URL,
      // which sits under the pay path.
      TalsaRenLemonUrlsVariables.GET_PAY_CHANNEL = "http://testp.studio.example/paysdk/getPayChannel";
      TalsaRenLemonUrlsVariables.MPAY = "http://testp.studio.example/paysdk/mpay";
      TalsaRenLemonUrlsVariables.UP_USER_PWD = "http://testp.studio.example/apimobnew/upUserPwd";
      // The client key gets the same literal in both branches, so switching environment leaves it
      // unchanged.
      TalsaRenLemonClientVariables.KEY = "YOUR_CLIENT_KEY";
    } else {
      // The online branch sets the same fields as the debug branch, each with https and the
      // production host in place of http and the test host.
      DLog.i("DemoStudioURLMessage", "online...");
      // Online endpoints use https, so requests to them go over TLS.
      TalsaRenLemonUrlsVariables.PURCHASE_URL = "https://p.studio.example/pay/mpay";
      TalsaRenLemonUrlsVariables.API_REGIST_URL = "https://p.studio.example/apimob/regist";
      TalsaRenLemonUrlsVariables.API_LOGIN_URL = "https://p.studio.example/apimob/login";
      TalsaRenLemonUrlsVariables.API_FREGIST_URL = "https://p.studio.example/apimob/fplay";
      TalsaRenLemonUrlsVariables.ADS_CONFIGURATION = "https://p.studio.example/apimob/unionConfig";
      TalsaRenLemonUrlsVariables.PAY_MARK = "https://mobpay.studio.example/apimob/paymark";
      TalsaRenLemonUrlsVariables.YK_PAY = "https://p.studio.example/apimob/ykpay";
      TalsaRenLemonUrlsVariables.YK_ACCOUNT = "https://p.studio.example/apimob/ykaccount";
      TalsaRenLemonUrlsVariables.BIND_ACCOUNT_ACTION = "https://p.studio.example/user/bindAccountAction";
      // Same concatenation as the debug VALIDN, so the "&r=" suffix rule holds in both
      // environments.
      TalsaRenLemonUrlsVariables.VALIDN = "https://p.studio.example/api/validn?code=" + TalsaRenLemonLoginCheckUtlis.SAFE_CODE + "&r=";
      TalsaRenLemonUrlsVariables.CHECK_USER_INFO = "https://p.studio.example/apimob/userinfo";
      TalsaRenLemonUrlsVariables.CHANGE_PWD = "https://p.studio.example/apimob/changepwd";
      TalsaRenLemonUrlsVariables.BIND_ACCOUNT = "https://p.studio.example/apimob/account";
      TalsaRenLemonUrlsVariables.API_FIND_PW_URL = "https://p.studio.example/user/sdkfindpwd";
      TalsaRenLemonUrlsVariables.API_REALNAME_URL = "https://p.studio.example/apimob/upUserCard";
      TalsaRenLemonUrlsVariables.SERVER_LIST = "https://p.studio.example/apimob/serverlist";
      TalsaRenLemonUrlsVariables.PURCHASE_LOG_FILE = "https://p.studio.example/apimob/upload";
      TalsaRenLemonUrlsVariables.COUNT_FOR_SDK = "https://p.studio.example/user/countForSDK";
      TalsaRenLemonUrlsVariables.ADD_EVENT_LOG = "https://p.studio.example/apimob/addeventlog";
      TalsaRenLemonUrlsVariables.REQUEST_NOTICE_MSG = "https://p.studio.example/apimob/getNocice";
      TalsaRenLemonUrlsVariables.REG_Code = "https://p.studio.example/apimob/checkregcode";
      TalsaRenLemonUrlsVariables.WEB_MESSAGE_NUM_URL = "https://p.studio.example/webview/newsnum";
      TalsaRenLemonUrlsVariables.WEB_MESSAGE_URL = "https://p.studio.example/webview/newsList";
      TalsaRenLemonUrlsVariables.IS_BIND_MOB_URL = "https://p.studio.example/user/isBindMob";
      TalsaRenLemonUrlsVariables.BIND_MOB_URL = "https://p.studio.example/user/bindMob";
      TalsaRenLemonUrlsVariables.IS_GET_GIFT = "https://p.studio.example/user/isGetGift";
      TalsaRenLemonUrlsVariables.ADD_GIFT_DATA = "https://p.studio.example/user/addGiftData";
      TalsaRenLemonUrlsVariables.WEB_USERCENTER_URL = "https://p.studio.example/user/tokenLogin";
      TalsaRenLemonUrlsVariables.WEB_QUESTION_ASK_URL = "https://p.studio.example/question/index";
      TalsaRenLemonUrlsVariables.WEB_FORUM_URL = "https://forum.studio.example";
      TalsaRenLemonUrlsVariables.EXT_PROMOTER = "https://p.studio.example/upromoter/extPromoter";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND = "https://p.studio.example/apimobnew/mobile_code";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND3 = "https://p.studio.example/apimobnew/sendSms";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_GET_GRAPH_CODE = "https://p.studio.example/apimobnew/getGraphCode";
      // MOBILE_REG is assigned before REGIST here but after it in the debug branch. The order has
      // no effect, since each line writes a different field.
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_MOBILE_REG = "https://p.studio.example/apimobnew/mobileReg";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_REGIST = "https://p.studio.example/apimobnew/mobile_regist";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_REGIST2 = "https://p.studio.example/apimobnew/associatedAccount";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN = "https://p.studio.example/apimobnew/mobile_login";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_TWICE = "https://p.studio.example/apimobnew/mobileToken";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND_VOICE = "https://p.studio.example/apimobnew/sendVoicecode";
      TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_TWO_LOGIN = "https://p.studio.example/apimobnew/mobileTwoLogin";
      TalsaRenLemonUrlsVariables.GET_PAY_CHANNEL = "https://p.studio.example/paysdk/getPayChannel";
      TalsaRenLemonUrlsVariables.MPAY = "https://p.studio.example/paysdk/mpay";
      TalsaRenLemonUrlsVariables.UP_USER_PWD = "https://p.studio.example/apimobnew/upUserPwd";
      // Last assignment of the method; once it returns, every field named above has been set for
      // the chosen environment.
      TalsaRenLemonClientVariables.KEY = "YOUR_CLIENT_KEY";
    }
  }
}
