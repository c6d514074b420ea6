/*
 * Supplies only a title to PlainActivity; start opens this class through PlainActivity.open from a
 * FragmentActivity.
 */
package com.zenmelin.lrs.module.store.ui;

import android.support.v4.app.FragmentActivity;

import com.zenmelin.lrs.base.PlainActivity;

/** The backpack (plain screen). */
public class BackpackActivity extends PlainActivity {

    public static void start(FragmentActivity activity) {
        open(activity, BackpackActivity.class);
    }

    @Override
    protected String title() {
        return "背包";
    }
}
