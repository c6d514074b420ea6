package com.quavoto.authorization;

import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.DLog;
import com.talsaren.android.utils.TalsaRenMyToast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Closes the set-password dialog when the server accepts the new password.
 */
class PwdSetRequestListener implements TalsaRen.IRequestListener {
    private static final String TAG = "TalsaRenLemonPhoneRegistPWD";
    private final Context context;
    private final TalsaRen.ILemonPhoneLoginPWDListener listener;

    // ~ Constructors
    // ----------------------------------------------------------------------------------

    PwdSetRequestListener(Context context, TalsaRen.ILemonPhoneLoginPWDListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // ~ Methods
    // ------------------------------------------------------------------------------------------------------------

    @Override
    public void onComplete(int code, String msg, String data) {
        DLog.i(TAG, "code : " + code + " msg : " + msg + " data : " + data);
        // Code 0 closes the dialog. Other codes show the server's message and leave the dialog
        // open for another try.
        if (code == 0) {
            TalsaRenMyToast.showMessage(context, "密码设置成功");
            // Nulling the dialog makes the next TalsaRenLemonPhoneRegistpwd call build a fresh
            // one. The view fields are nulled so the null-checked runnables stop touching old
            // views.
            if (TalsaRenLemonPhoneRegistPWD.dialogPhoneLoginPWD != null) {
                TalsaRenLemonPhoneRegistPWD.dialogPhoneLoginPWD.dismiss();
                TalsaRenLemonPhoneRegistPWD.dialogPhoneLoginPWD = null;
            }
            TalsaRenLemonPhoneRegistPWD.edtPwdInput = null;
            TalsaRenLemonPhoneRegistPWD.ibtnClear = null;
            TalsaRenLemonPhoneRegistPWD.ibtnShowOrHide = null;
            TalsaRenLemonPhoneRegistPWD.btnOK = null;
            listener.oncomplete(0);
        } else {
            TalsaRenMyToast.showMessage(context, msg);
        }

    }

    /**
     * Transport errors show a network message and leave the dialog open for another try.
     */
    @Override
    public void onIOException(IOException e) {
        TalsaRenMyToast.showMessage(context, "网络异常，请稍后再试");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        onIOException(e);
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        onIOException(e);
    }

}
