/*
 * Builds the phone login dialog from layout resources looked up by name and keeps its views in
 * static fields. Tapping the image fetches a fresh image code on a worker thread. The send link
 * checks the number and asks for an SMS code. The auth and back links close this dialog and open
 * account login or the login centre. Every static is overwritten on each open, so only the latest
 * dialog is reachable through them.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoto.logincheck.TalsaRenLemonLoginCheckUtlis;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;
import com.talsaren.android.variables.TalsaRenLemonUserVariables;

import java.io.InputStream;
import java.net.URL;

/**
 * Phone login and registration: number, image code (tap the image for a new one), SMS code
 * (sent by "获取验证码" once the image code is typed), then RegistClickListener submits.
 * The views are static so RegistClickListener and RegistRequestListener can read and switch them.
 */
public class TalsaRenLemonPhoneRegist {
    /**
     * TalsaRenLemonLoginHandler.closeDialogs also reads this, dismissing it and setting it to null
     * after a login.
     */
    static Dialog dialog;
    static EditText etPhoneRegistPhoneNum, etPhoneRegistImg, etPhoneRegistCode;
    static EditText edtPhoneRegistImg, edtPhoneRegistCode;
    static TextView tvPhoneRegistLTShow, tvPhoneRegistCode, tvPhoneRegistProtocol, tvPhoneRegistAuth;
    static ImageView imgPhoneRegistImg;
    static Button btnPhoneRegist;
    /** The number the server answered 108 for. */
    static String mobile;
    /** 0 while the phone account has no password yet (from the login reply). */
    static int isPassword;

    public static void TalsaRenLemonPhoneRegist(final Context context, final TalsaRen.ILemonLoginCenterListener listener) {
        dialog = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
        dialog.setCancelable(false);
        dialog.setContentView(TalsaRenRhelperUtil.getLayoutResIDByName(context, "com_talsaren_skinlayout_phone_regist"));
        tvPhoneRegistLTShow = (TextView) view(context, "com_talsaren_phone_show");
        etPhoneRegistPhoneNum = (EditText) view(context, "com_talsaren_phone_num");
        // Both names refer to the same EditText, so reads through either see the same text.
        etPhoneRegistImg = edtPhoneRegistImg = (EditText) view(context, "com_talsaren_phone_img_edt");
        imgPhoneRegistImg = (ImageView) view(context, "com_talsaren_phone_img");
        etPhoneRegistCode = edtPhoneRegistCode = (EditText) view(context, "com_talsaren_phone_code_edt");
        tvPhoneRegistCode = (TextView) view(context, "com_talsaren_phone_code_send");
        tvPhoneRegistProtocol = (TextView) view(context, "com_talsaren_phone_protocol");
        btnPhoneRegist = (Button) view(context, "com_talsaren_phone_submit");
        tvPhoneRegistAuth = (TextView) view(context, "com_talsaren_phone_auth");

        // The cast requires context to be an Activity, whose runOnUiThread posts the bitmap back.
        imgPhoneRegistImg.setOnClickListener(v -> loadImageCode((Activity) context));
        tvPhoneRegistCode.setOnClickListener(v -> sendSmsCode(context));
        btnPhoneRegist.setOnClickListener(new RegistClickListener(context, listener));
        tvPhoneRegistAuth.setOnClickListener(v -> {
            dialog.dismiss();
            TalsaRenLemonLogin.TalsaRenLemonlogin(context, listener);
        });
        view(context, "com_talsaren_phone_back").setOnClickListener(v -> {
            dialog.dismiss();
            TalsaRen.lemonLoginCenter((Activity) context, listener);
        });
        // The first image code is requested right after showing, so the player need not tap for
        // it.
        dialog.show();
        loadImageCode((Activity) context);
    }

    /**
     * Finds a view by resource name in the current dialog, so it works only after setContentView.
     */
    private static android.view.View view(Context context, String name) {
        return dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, name));
    }

    /** A new image code for this device's safe code. */
    static void loadImageCode(final Activity activity) {
        // Copied to a local before the thread starts, so the bitmap lands on the view of the
        // dialog that asked even if a later open replaces the static field.
        final ImageView image = imgPhoneRegistImg;
        new Thread(() -> {
            // The current time is appended so every request URL differs; try-with-resources closes
            // the stream on success and on failure.
            try (InputStream in = new URL(TalsaRenLemonUrlsVariables.VALIDN + System.currentTimeMillis()).openStream()) {
                // decodeStream gives null for data it cannot decode, which clears the image;
                // network errors go to TalsaRenExceptionUtil and leave the old image showing.
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                activity.runOnUiThread(() -> image.setImageBitmap(bitmap));
            } catch (Exception e) {
                TalsaRenExceptionUtil.handle(e);
            }
        }).start();
    }

    /** Asks the server to text a code to the number; it checks the image code first. */
    static void sendSmsCode(final Context context) {
        final String phone = etPhoneRegistPhoneNum.getText().toString().trim();
        // Only entries shorter than 11 characters are refused here: a 10-character entry gets this
        // toast and no request, while longer ones are sent.
        if (phone.length() < 11) {
            TalsaRenMyToast.showMessage(context, "请输入正确格式的手机号码");
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("phoneNum", phone);
        parameters.putString("validn", etPhoneRegistImg.getText().toString().trim());
        // SAFE_CODE holds defaultSafeCode until TalsaRenLemonSharePreference.saveSafeCode replaces
        // it.
        parameters.putString("code", TalsaRenLemonLoginCheckUtlis.SAFE_CODE);
        TalsaRen.post(TalsaRenLemonUrlsVariables.API_PHONE_LOGIN_SEND, parameters, (code, msg, data) -> {
            // Any nonzero code fetches a new image code before the player retries; the server's
            // message is toasted in both cases.
            if (code == 0) {
                TalsaRenLemonUserVariables.PHONE_LOGIN_SEND_NUM = phone;
            } else {
                loadImageCode((Activity) context);
            }
            TalsaRenMyToast.showMessage(context, msg);
        });
    }
}
