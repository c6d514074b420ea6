/*
 * Toggles the password field of TalsaRenLemonPhoneRegistPWD between masked and plain text. It also
 * swaps the button icon to match, through the two icon runnables posted to the UI thread. The
 * current transformation method decides the direction. Plain text
 * (HideReturnsTransformationMethod) becomes masked with the hide icon; any other method becomes
 * plain with the show icon.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;

class ShowOrHideClickListener implements View.OnClickListener {
    private final Context context;

    // ~ Constructors
    // ----------------------------------------------------------------------------------

    ShowOrHideClickListener(Context context) {
        this.context = context;
    }

    // ~ Methods
    // ------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        TransformationMethod method = TalsaRenLemonPhoneRegistPWD.edtPwdInput.getTransformationMethod();
        if (method == HideReturnsTransformationMethod.getInstance()) {
            ((Activity) context).runOnUiThread(new HidePasswordIconRunnable(context));
            if (TalsaRenLemonPhoneRegistPWD.edtPwdInput != null) {
                TalsaRenLemonPhoneRegistPWD.edtPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else {
            ((Activity) context).runOnUiThread(new ShowPasswordIconRunnable(context));
            if (TalsaRenLemonPhoneRegistPWD.edtPwdInput != null) {
                TalsaRenLemonPhoneRegistPWD.edtPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
        // After the switch the cursor is placed at the end of the text, for example at index 8 for
        // an 8-character password, so further typing appends.
        Spannable spanText = TalsaRenLemonPhoneRegistPWD.edtPwdInput.getText();
        if (spanText != null) {
            Selection.setSelection(spanText, spanText.length());
        }

    }

}
