/*
 * Click handler for the phone-registration button. It reads the image code, phone number and SMS
 * code from the static fields of TalsaRenLemonPhoneRegist, and stops with a toast when a check
 * fails. Otherwise it posts the user input, client ids and device data to the phone registration
 * URL. RegistRequestListener handles the reply and gets the phone number twice, once as the phone
 * number and once as the user name.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenAsyncRequest;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.DLog;
import com.talsaren.android.utils.TalsaRenDeviceMessageUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.variables.TalsaRenLemonClientVariables;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;
import com.talsaren.android.variables.TalsaRenLemonUserVariables;
import com.quavoto.logincheck.TalsaRenLemonLoginCheckUtlis;

/**
 * 添加注册按钮单击响应监听事件.
 */
class RegistClickListener implements View.OnClickListener {
    private static final String TAG = "ZenmelinGameLemonPhoneRegist";
    private final Context context;
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

    // ~ Constructors
    // ----------------------------------------------------------------------------------

    RegistClickListener(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
        this.context = context;
        this.lemonloginCenterListener = lemonloginCenterListener;
    }

    // ~ Methods
    // ------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        DLog.i(TAG, "【手机账号注册-图片验证码】点了登录进入游戏");

        // 判断图片验证码是否正确
        String userInputIdentifyCode = TalsaRenLemonPhoneRegist.etPhoneRegistImg.getText().toString().trim();

        // 判断手机号码是否有效
        String phoneInput = TalsaRenLemonPhoneRegist.etPhoneRegistPhoneNum.getText().toString();
        String phoneCode = TalsaRenLemonPhoneRegist.etPhoneRegistCode.getText().toString();
        final String username = phoneInput;

        // The image-code check runs only when the image field is set; an empty code, after
        // trimming, stops the request.
        if (TalsaRenLemonPhoneRegist.etPhoneRegistImg != null && TextUtils.isEmpty(userInputIdentifyCode)) {
            DLog.i(TAG, "图形验证码不正确");
            TalsaRenMyToast.showMessage(context, "请输入正确的图形验证码");
            return;
        }
        // A number shorter than 11 characters is rejected, so "1380013800" fails. A longer number
        // is also rejected when it differs from PHONE_LOGIN_SEND_NUM while the typed code equals
        // PHONE_LOGIN_SEND_CONTENT. If either condition holds, no request is sent.
        if (phoneInput.length() < 11
                || (!phoneInput.equals(TalsaRenLemonUserVariables.PHONE_LOGIN_SEND_NUM) && phoneCode
                        .equals(TalsaRenLemonUserVariables.PHONE_LOGIN_SEND_CONTENT))) {
            TalsaRenMyToast.showMessage(context, "请输入正确格式的手机号码");
            return;
        }

        // 请求注册服务器
        Bundle parameters = new Bundle();
        parameters.putString("phoneNum", phoneInput);
        parameters.putString("verifyCode", phoneCode);
        // The same SAFE_CODE value is sent under both "code" and "safe_code".
        parameters.putString("code", TalsaRenLemonLoginCheckUtlis.SAFE_CODE);
        parameters.putString("validn", userInputIdentifyCode);
        parameters.putString("product_id", TalsaRenLemonClientVariables.GAME_ID);
        parameters.putString("mac", TalsaRenLemonClientVariables.MAC);
        parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));

        // The device id is preferred as udid; when it is null, the local MAC address is sent
        // instead.
        if (TalsaRenUtil.getLocalDeviceId(context) != null) {
            parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
        } else {
            parameters.putString("udid", TalsaRenDeviceMessageUtil.getLocalMacAddress(context));
        }
        parameters.putString("union_id", TalsaRenLemonClientVariables.UNION_ID);
        parameters.putString("child_union_id", TalsaRenLemonClientVariables.UNION_SUB_ID);
        parameters.putString("game_code", TalsaRenLemonClientVariables.GAMECODE);
        parameters.putString("sdk_version", "3.31.42");
        // The device model field carries the http.agent system property, which is null when that
        // property is unset.
        parameters.putString("device_model", System.getProperties().getProperty("http.agent"));
        parameters.putString("safe_code", TalsaRenLemonLoginCheckUtlis.SAFE_CODE);
        // 请求注册url
        TalsaRenAsyncRequest.asyncRequest(TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_REGIST, parameters, "POST",
                1, new RegistRequestListener(context, phoneInput, lemonloginCenterListener, username));

    }

}
