/*
 * Runnable that sets the show-or-hide button of the password dialog to the drawable named
 * com_talsaren_phoneregist_pwd_show. ShowOrHideClickListener posts it to the UI thread when it
 * reveals the password.
 */
package com.quavoto.authorization;

import android.content.Context;

import com.talsaren.android.utils.TalsaRenRhelperUtil;

class ShowPasswordIconRunnable implements Runnable {
    private final Context context;

    // ~ Constructors
    // ----------------------------------------------------------------------------------

    ShowPasswordIconRunnable(Context context) {
        this.context = context;
    }

    // ~ Methods
    // ------------------------------------------------------------------------------------------------------------

    @Override
    public void run() {
        // The field is null once PwdSetRequestListener has cleared the dialog after a successful
        // save, so the icon is then left alone.
        if (TalsaRenLemonPhoneRegistPWD.ibtnShowOrHide != null) {
            TalsaRenLemonPhoneRegistPWD.ibtnShowOrHide.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,
                    "com_talsaren_phoneregist_pwd_show"));
        }
    }

}
