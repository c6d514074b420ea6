/*
 * Supplies only a title to PlainActivity; start opens this class through PlainActivity.open from
 * any Context.
 */
package com.zenmelin.lrs.module.store.ui;

import android.content.Context;

import com.zenmelin.lrs.base.PlainActivity;

/** Recharge (plain screen). */
public class RechargeActivity extends PlainActivity {

    public static void start(Context context) {
        open(context, RechargeActivity.class);
    }

    @Override
    protected String title() {
        return "充值";
    }
}
