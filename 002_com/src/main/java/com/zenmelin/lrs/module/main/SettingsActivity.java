/*
 * Gives the shared plain screen a fixed title; start opens it through the base class's open helper
 * without adding any extras.
 */
package com.zenmelin.lrs.module.main;

import android.content.Context;

import com.zenmelin.lrs.base.PlainActivity;

/** The settings (plain screen). */
public class SettingsActivity extends PlainActivity {

    public static void start(Context context) {
        open(context, SettingsActivity.class);
    }

    @Override
    protected String title() {
        return "设置";
    }
}
