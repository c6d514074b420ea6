/*
 * Runnable that sets the show-or-hide button of the password dialog to the drawable named
 * com_talsaren_phoneregist_pwd_hide. ShowOrHideClickListener posts it to the UI thread when it
 * masks the password again.
 */
package com.quavoto.authorization;

import android.content.Context;

import com.talsaren.android.utils.TalsaRenRhelperUtil;

class HidePasswordIconRunnable implements Runnable {
    private final Context context;

    // ~ Constructors
    // ----------------------------------------------------------------------------------

    HidePasswordIconRunnable(Context context) {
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
                    "com_talsaren_phoneregist_pwd_hide"));
        }
    }

}
