/*
 * Shows a dialog that lets a user who registered by phone set a password, using the userid and
 * token they already hold. The dialog and its views are static and package-visible. This lets
 * TalsaRenLemonPhoneRegistPWDRequestListener dismiss the dialog and clear those fields once the
 * server accepts the password. On OK, the input is validated, and the request parameters are built
 * with only the password DES-encrypted. The whole list is signed by TalsaRenRSA.SignCulture and
 * sent with TalsaRenLemonSetPhonePasswordAsyncTask. A caller whose password is already set is
 * reported complete at once without any UI.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.resource.string.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.DES;
import com.talsaren.android.utils.DH;
import com.talsaren.android.utils.DLog;
import com.talsaren.android.utils.DRegex;
import com.talsaren.android.utils.TalsaRenFilter;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRSA;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.talsaren.android.utils.SystemInfo;
import com.talsaren.android.utils.TokenUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class TalsaRenLemonPhoneRegistPWD {

    private final static String TAG = "TalsaRenLemonPhoneRegistPWD";

    /**
     * Reused only while it belongs to the same Activity object as the current context. It is set
     * back to null by the request listener after a successful save.
     */
    static Dialog dialogPhoneLoginPWD;

    /**
     * These are looked up again on every call. When the dialog is reused, the lookups return the
     * same view objects, so any text typed earlier is still there.
     */
    static EditText edtPwdInput = null;
    static ImageButton ibtnClear = null,ibtnShowOrHide = null;
    static Button btnOK = null;

    /**
     * An isPassword of 0 means a password still has to be set. Any other value calls
     * listener.oncomplete(0) right away. An empty userid or token only writes a log line, and the
     * listener is never called.
     */
    public static void TalsaRenLemonPhoneRegistpwd(final Context context, int isPassword, final String userid, final String token,
                                                    final TalsaRen.ILemonPhoneLoginPWDListener listener){
        DLog.i(TAG, "into TalsaRenLemonPhoneRegistPWD..." + isPassword);
        if(isPassword == 0) {
            if((!TextUtils.isEmpty(userid)) && (!TextUtils.isEmpty(token))){
                // getOwnerActivity is compared with context by identity. A different Activity gets
                // a new dialog and layout, while the same one keeps its existing content view.
                if(dialogPhoneLoginPWD == null || dialogPhoneLoginPWD.getOwnerActivity() != context) {
                    dialogPhoneLoginPWD = new Dialog(context, context.getResources()
                            .getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
                    dialogPhoneLoginPWD.setOwnerActivity((Activity) context);

                    dialogPhoneLoginPWD.setContentView(TalsaRenRhelperUtil.getLayoutResIDByName
                            (context, "com_talsaren_skinlayout_regist_phone_pwd"));
                }

                edtPwdInput = dialogPhoneLoginPWD.findViewById(TalsaRenRhelperUtil.
                        getIdResIDByName(context, "com_talsaren_regist_phone_pwd_input_edt"));

                ibtnClear = dialogPhoneLoginPWD.findViewById(TalsaRenRhelperUtil.
                        getIdResIDByName(context, "com_talsaren_regist_phone_pwd_clear"));

                ibtnShowOrHide = dialogPhoneLoginPWD.findViewById(TalsaRenRhelperUtil.
                        getIdResIDByName(context, "com_talsaren_regist_phone_pwd_showorhide"));

                btnOK = dialogPhoneLoginPWD.findViewById(TalsaRenRhelperUtil.
                        getIdResIDByName(context, "com_talsaren_regist_phone_pwd_ok"));

                // The clear button starts hidden on each call. The text watcher below shows it
                // once the field has text.
                ibtnClear.setVisibility(View.INVISIBLE);

                if (!(((Activity) context).isFinishing())) {
                    dialogPhoneLoginPWD.show();
                }

                // setOnClickListener replaces any earlier listener, so only the latest userid,
                // token and listener are used when the dialog is reused.
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // All checks work on the trimmed text, in this order: filter, length 4 to
                        // 16, empty, the letters-and-digits pattern, then the 6 and 16 bounds. For
                        // example, "abc12" passes the 4 to 16 check but fails the pattern, which
                        // needs at least 6 characters.
                        if (!TalsaRenFilter.TalsaRenFilterInput(edtPwdInput.getText().toString().trim())) {
                            TalsaRenMyToast.showMessage(context, TalsaRenGetStringFromResource.getInstance()
                                    .TalsaRenGetStringFromArray(context, "lemonphone_account_type_error"));
                            return;
                        }

                        if (edtPwdInput.getText().toString().trim().length() < 4
                                || edtPwdInput.getText().toString().trim().length() > 16) {
                            TalsaRenMyToast.showMessage(context, TalsaRenGetStringFromResource.getInstance()
                                    .TalsaRenGetStringFromArray(context, "talsaren_verify_account_length"));
                            return;
                        }

                        // 密码内容不能为空：
                        if (TextUtils.isEmpty(edtPwdInput.getText().toString().trim())) {
                            DLog.i(TAG, "123");
                            TalsaRenMyToast.showMessage(context, TalsaRenGetStringFromResource.getInstance()
                                    .TalsaRenGetStringFromArray(context, "talsaren_verify_password_empty"));
                            return;
                        }

                        // 密码内容只能是字母及数字。

                        DRegex regex = new DRegex("[A-Za-z0-9]{6,20}");
                        if (!regex.IsMatch(edtPwdInput.getText().toString().trim())) {
                            TalsaRenMyToast.showMessage
                                    (context, TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray
                                            (context, "talsaren_verify_account_password_regular"));
                            return;
                        }

                        // 密码不能低于6位
                        if (edtPwdInput.getText().toString().trim().length() < 6) {

                            TalsaRenMyToast.showMessage(context, TalsaRenGetStringFromResource
                                    .getInstance().TalsaRenGetStringFromArray(context, "talsaren_verify_account_password_lengthat6"));
                            return;
                        }

                        // 密码内容不得超过十六位：
                        if (edtPwdInput.getText().toString().trim().length() > 16) {
                            TalsaRenMyToast.showMessage(context, TalsaRenGetStringFromResource
                                    .getInstance().TalsaRenGetStringFromArray(context, "talsaren_verify_account_password_lengthat16"));
                            return;
                        }

                        // Only the password is encrypted. The requestcode comes from
                        // TokenUtil.getME of the current time in milliseconds, and phonenumber is
                        // always sent empty.
                        try{
                            List<NameValuePair> dataParams = new ArrayList<>();
                            dataParams.add(new BasicNameValuePair("deviceid", SystemInfo.getDeviceID(context).replace("\n", "")));
                            dataParams.add(new BasicNameValuePair("gsdid", DH.TalsaRenGetDeviceInfo().get("GSDID")));
                            dataParams.add(new BasicNameValuePair("os", "ANDROID"));
                            dataParams.add(new BasicNameValuePair("pid", SystemInfo.getPackageName(context)));
                            dataParams.add(new BasicNameValuePair("xid", SystemInfo.getChannelID(context)));
                            dataParams.add(new BasicNameValuePair("asysn", "1"));

                            dataParams.add(new BasicNameValuePair("model", DH.TalsaRenGetDeviceInfo().get("模块")));
                            dataParams.add(new BasicNameValuePair("networkmodel", SystemInfo.getOperationType(context)));
                            dataParams.add(new BasicNameValuePair("requestcode", TokenUtil.getME(TokenUtil.getTimeMillis())));

                            dataParams.add(new BasicNameValuePair("gameid", SystemInfo.getGameID(context)));

                            dataParams.add(new BasicNameValuePair("imsi", SystemInfo.getIMSI(context)));
                            dataParams.add(new BasicNameValuePair("userid", userid));

                            dataParams.add(new BasicNameValuePair("token", token));
                            dataParams.add(new BasicNameValuePair("phonenumber", ""));
                            dataParams.add(new BasicNameValuePair("realpassword", DES.encrypt(edtPwdInput.getText().toString().trim())));

                            // The first execute argument is always an empty string, and the second
                            // is the signed parameter list. The server's answer goes to the
                            // request listener, which closes the dialog only on code 0.
                            new TalsaRenLemonSetPhonePasswordAsyncTask(context, new TalsaRenLemonPhoneRegistPWDRequestListener(context, listener))
                                    .execute("", TalsaRenRSA.getInstance().SignCulture(dataParams));

                        }catch (Exception e){
                            // A failure while encrypting, signing or starting the request is only
                            // logged. No toast appears and the dialog stays open.
                            DLog.i(TAG, e.toString());
                        }
                    }
                });

                // Working together, the two callbacks leave the clear button visible only when the
                // field has text after an edit. beforeTextChanged hides it if the old text was
                // non-empty, and onTextChanged shows it again if the new text is non-empty.
                edtPwdInput.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The typed text is a password, so only its length is logged.
                        DLog.i(TAG, "CharSequence s length : " + (s == null ? 0 : s.length()));
                        if((!TextUtils.isEmpty(s)) && (ibtnClear != null)){
                            ibtnClear.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if((!TextUtils.isEmpty(s)) && (ibtnClear != null)){
                            ibtnClear.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });

                ibtnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A field holding only spaces counts as empty after trim, so it is not
                        // cleared.
                        if (!TextUtils.isEmpty(edtPwdInput.getText().toString().trim())
                                && edtPwdInput != null ) {
                            if (edtPwdInput != null)
                                edtPwdInput.setText("");
                            if (ibtnClear != null)
                                ibtnClear.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                ibtnShowOrHide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this exact pair of flags counts as hidden and switches the field to
                        // visible text with the show icon. Any other input type, including the
                        // layout's initial one if it differs, switches to hidden with the hidden
                        // icon.
                        if(edtPwdInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                            ibtnShowOrHide.setBackgroundDrawable(context.getResources().getDrawable
                                    (TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_lemonsdk_pwd_show")));
                            edtPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        }else{
                            ibtnShowOrHide.setBackgroundDrawable(context.getResources().getDrawable
                                    (TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_lemonsdk_pwd_hidden")));
                            edtPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                });
            }else{
                DLog.i(TAG, "userid or token is null");
            }
        }else{
            listener.oncomplete(0);
            DLog.i(TAG, "该手机号用户已设置密码，无需再设置...");
        }
    }
}
