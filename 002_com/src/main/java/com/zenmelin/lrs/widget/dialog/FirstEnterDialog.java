/*
 * Fills the gift dialog's layout in the constructor and closes on its button; the title follows
 * kind and the gift line shows the coin count from result.
 */
package com.zenmelin.lrs.widget.dialog;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zenmelin.lrs.http.result.FirstEnterResult;
import com.zenmelin.lrs.listener.HomeCallback;
import com.zenmelin.wolf.common.ResourceHelper;

/** The gift a player got on entering: kind 1 is the new player's gift, else the guide's reward. */
public class FirstEnterDialog extends Dialog {

    public FirstEnterDialog(AppCompatActivity activity, HomeCallback callback, int kind, FirstEnterResult result) {
        super(activity);
        // The content view is set first, since the lookups below search inside it.
        setContentView(ResourceHelper.getLayoutId("dialog_home_first_enter"));
        ((TextView) findViewById(ResourceHelper.getViewId("tv_first_enter_title"))).setText(kind == 1 ? "新手礼包" : "引导奖励");
        ((TextView) findViewById(ResourceHelper.getViewId("tv_first_enter_gift"))).setText("金币 x" + result.gift.count);
        // The button only dismisses.
        findViewById(ResourceHelper.getViewId("btn_first_enter_ok")).setOnClickListener(v -> dismiss());
    }
}
