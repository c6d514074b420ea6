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
        // Only code 0 acts. Other codes show nothing and leave the dialog open for another try.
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
        }

    }

    /**
     * Transport errors are ignored and the listener is not called.
     */
    @Override
    public void onIOException(IOException e) {
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
    }

}
