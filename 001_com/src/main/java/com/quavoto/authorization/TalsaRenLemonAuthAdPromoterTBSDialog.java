/*
 * Shows a dialog with one text field. On confirm it trims the entry and posts it as "promoter"
 * together with the signed-in user's id, sign and game id. It then toasts whatever message the
 * server returns, whether the code is success or not; "跳过" only closes the dialog.
 */
package com.quavoto.authorization;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;

/**
 * Offered after a phone login the server marks as promotable: the player may enter the code of
 * the promoter who brought them; the server records it for the signed-in user.
 */
public class TalsaRenLemonAuthAdPromoterTBSDialog {
    /**
     * userParams reads the stored login, so this belongs after lemon_loginsucceed has recorded the
     * user, and context must be able to host an AlertDialog.
     */
    public static void ZenmelinGameAdPromoterDialog(final Context context, int code, String msg, String data,
            TalsaRen.ILemonLoginCenterListener listener) {
        final EditText promoter = new EditText(context);
        promoter.setHint("推广员编号");
        new AlertDialog.Builder(context).setTitle("填写推广员").setView(promoter)
                .setPositiveButton("确定", (dialog, which) -> {
                    Bundle parameters = TalsaRen.userParams();
                    parameters.putString("promoter", promoter.getText().toString().trim());
                    TalsaRen.post(TalsaRenLemonUrlsVariables.EXT_PROMOTER, parameters,
                            (answer, text, result) -> TalsaRenMyToast.showMessage(context, text));
                })
                .setNegativeButton("跳过", null).show();
    }
}
