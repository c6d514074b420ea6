/*
 * Click handler for the OK button of the password dialog. It reads the typed password and rejects
 * it locally when it is too short; otherwise it posts the password with the user id and token to
 * the password-update URL. PwdSetRequestListener handles the server reply: it closes the dialog on
 * success and otherwise leaves it open for another try.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenAsyncRequest;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;

class PwdOkClickListener implements View.OnClickListener {
    private final Context context;
    private final String token;
    private final String userid;
    private final TalsaRen.ILemonPhoneLoginPWDListener listener;

    // ~ Constructors
    // ----------------------------------------------------------------------------------

    PwdOkClickListener(Context context, String userid, String token, TalsaRen.ILemonPhoneLoginPWDListener listener) {
        this.context = context;
        this.userid = userid;
        this.token = token;
        this.listener = listener;
    }

    // ~ Methods
    // ------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Whitespace is trimmed before the length check and before sending, so the sent password
        // never starts or ends with spaces.
        String passwordNum = TalsaRenLemonPhoneRegistPWD.edtPwdInput.getText().toString().trim();
        // Only the length is checked here: fewer than 6 characters is rejected, so "abc12" shows
        // the toast while "abc123" is sent, whatever mix of letters and digits it holds.
        if (TextUtils.isEmpty(passwordNum) || passwordNum.length() < 6) {
            TalsaRenMyToast.showMessage(context, "请输入8-16位数字、字母组合的密码");
            return;
        }

        // 发送密码设置服务器
        Bundle parameters = new Bundle();
        // userid and token come from TalsaRenLemonPhoneRegistpwd, which returns early if either
        // is empty.
        parameters.putString("user_id", userid);
        parameters.putString("token", token);
        parameters.putString("password", passwordNum);
        // 请求修改密码url
        TalsaRenAsyncRequest.asyncRequest(TalsaRenLemonUrlsVariables.UP_USER_PWD, parameters, "POST", 1,
                new PwdSetRequestListener(context, listener));
    }

}
