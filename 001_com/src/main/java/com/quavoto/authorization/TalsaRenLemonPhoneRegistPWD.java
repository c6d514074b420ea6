/*
 * Shows the dialog for setting a password on a phone account, or reports completion at once when
 * the account already has one. The dialog and its views are kept in static fields.
 * PwdOkClickListener, ShowOrHideClickListener and the icon runnables read these fields, and
 * PwdSetRequestListener dismisses and nulls them after a successful save. Only an isPassword of 0
 * opens the dialog; any other value calls the listener with 0 immediately.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.DLog;
import com.talsaren.android.utils.TalsaRenRhelperUtil;

/**
 * 此类用于设置手机账号注册密码
 */
public class TalsaRenLemonPhoneRegistPWD {
    private static final String TAG = "TalsaRenLemonPhoneRegistPWD";
    /**
     * Shared with the listeners in this package; null until the first dialog is built, and null
     * again after a successful save.
     */
    static Dialog dialogPhoneLoginPWD;
    static EditText edtPwdInput = null;
    static ImageButton ibtnClear = null;
    static ImageButton ibtnShowOrHide = null;
    static Button btnOK = null;

    /**
     * The context must be an Activity, since it is cast for the owner, the finishing check and the
     * listeners' UI-thread calls.
     */
    public static void TalsaRenLemonPhoneRegistpwd(final Context context, int isPassword, String userid, String token,
            final TalsaRen.ILemonPhoneLoginPWDListener listener) {
        DLog.i(TAG, "into TalsaRenLemonPhoneRegistPWD..." + isPassword);
        if (isPassword == 0) {// 手机用户未设置密码

            // Without both values the method returns silently, so no dialog appears and the
            // listener is never called.
            if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)) {
                DLog.i(TAG, "userid or token is null");
                return;
            }
            // The dialog is built once and reused for the same activity until PwdSetRequestListener
            // nulls it. The view fields are looked up again on every call.
            if (dialogPhoneLoginPWD == null || dialogPhoneLoginPWD.getOwnerActivity() != context) {
                dialogPhoneLoginPWD = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle",
                        "style", context.getPackageName()));
                dialogPhoneLoginPWD.setOwnerActivity((Activity) context);
                // 得到加载view
                dialogPhoneLoginPWD.setContentView(TalsaRenRhelperUtil.getLayoutResIDByName(context,
                        "com_talsaren_skinlayout_regist_phone_pwd"));

            }

            edtPwdInput = dialogPhoneLoginPWD.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
                    "com_talsaren_regist_phone_pwd_input_edt"));
            ibtnClear = dialogPhoneLoginPWD.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
                    "com_talsaren_regist_phone_pwd_clear"));
            ibtnShowOrHide = dialogPhoneLoginPWD.findViewById(TalsaRenRhelperUtil.getIdResIDByName(
                    context, "com_talsaren_regist_phone_pwd_showorhide"));
            btnOK = dialogPhoneLoginPWD.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
                    "com_talsaren_regist_phone_pwd_ok"));

            // The clear button starts hidden each time the dialog is prepared; the text watcher
            // shows it again once there is text.
            ibtnClear.setVisibility(View.INVISIBLE);


            // When the activity is finishing, show() is skipped, but the click listeners below are
            // still attached to the dialog's views.
            if (!((Activity) context).isFinishing()) {
                dialogPhoneLoginPWD.show();
            }
            btnOK.setOnClickListener(new PwdOkClickListener(context, userid, token, listener));

            // 输入框监听
            edtPwdInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The typed text is a password, so only its length is logged.
                    DLog.i(TAG, "CharSequence s length : " + (s == null ? 0 : s.length()));
                    // Together with beforeTextChanged, this keeps the clear button visible only
                    // while the field holds text. Typing the first letter ("" to "a") shows it.
                    // Deleting the last one ("a" to "") hides it in beforeTextChanged, and it
                    // stays hidden here.
                    if (!TextUtils.isEmpty(s) && ibtnClear != null) {
                        ibtnClear.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (!TextUtils.isEmpty(s) && ibtnClear != null) {
                        ibtnClear.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // 密码框清理
            ibtnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing a field that is empty or holds only spaces does nothing; otherwise
                    // the text is emptied and the clear button hidden.
                    String password = edtPwdInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(password) && edtPwdInput != null) {
                        if (edtPwdInput != null) {
                            edtPwdInput.setText("");
                        }
                        if (ibtnClear != null) {
                            ibtnClear.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            // 显示密码按钮监听
            ibtnShowOrHide.setOnClickListener(new ShowOrHideClickListener(context));
        } else {
            listener.oncomplete(0);
            DLog.i(TAG, "该手机号用户已设置密码，无需再设置...");
        }

    }
}
