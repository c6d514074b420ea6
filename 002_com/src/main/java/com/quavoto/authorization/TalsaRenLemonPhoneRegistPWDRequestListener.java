/*
 * Handles the answer to the set-password request sent by TalsaRenLemonPhoneRegistPWD. Every
 * network exception ends in one generic toast, and the dialog stays open. Code 0 shows a success
 * toast, dismisses and nulls the shared static dialog and views, then calls
 * listener.oncomplete(0). Any other code shows the server's msg and leaves the dialog open so the
 * user can try again.
 */
package com.quavoto.authorization;

import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.DLog;
import com.talsaren.android.utils.TalsaRenMyToast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

class TalsaRenLemonPhoneRegistPWDRequestListener
        implements TalsaRen.IRequestListener
{
    private final Context context;
    private final TalsaRen.ILemonPhoneLoginPWDListener listener;

    TalsaRenLemonPhoneRegistPWDRequestListener(Context context, TalsaRen.ILemonPhoneLoginPWDListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void onMalformedURLException(MalformedURLException e)
    {
        onIOException(e);
    }

    public void onIOException(IOException e)
    {
        TalsaRenMyToast.showMessage(context, "网络异常，请稍后再试");
    }

    public void onFileNotFoundException(FileNotFoundException e)
    {
        onIOException(e);
    }

    public void onComplete(int code, String msg, String data)
    {
        DLog.i("TalsaRenLemonPhoneRegistPWD", "code : " + code + " msg : " + msg + " data : " + data);
        if(code == 0){
            TalsaRenMyToast.showMessage(context, "密码设置成功");

            if (TalsaRenLemonPhoneRegistPWD.dialogPhoneLoginPWD != null) {
                TalsaRenLemonPhoneRegistPWD.dialogPhoneLoginPWD.dismiss();
                TalsaRenLemonPhoneRegistPWD.dialogPhoneLoginPWD = null;
            }

            // Clearing these fields means the next call builds a new dialog instead of reusing the
            // dismissed one.
            TalsaRenLemonPhoneRegistPWD.edtPwdInput = null;
            TalsaRenLemonPhoneRegistPWD.ibtnClear = null;
            TalsaRenLemonPhoneRegistPWD.ibtnShowOrHide = null;
            TalsaRenLemonPhoneRegistPWD.btnOK = null;

            listener.oncomplete(0);
        } else {
            TalsaRenMyToast.showMessage(context, msg);
        }
    }
}
