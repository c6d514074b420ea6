/*
 * Opens a PlainActivity screen headed "发现"; start goes through the base class's open helper.
 */
package com.zenmelin.lrs.module.home;

import android.content.Context;

import com.zenmelin.lrs.base.PlainActivity;

/** Discover (plain screen). */
public class DiscoverActivity extends PlainActivity {

    public static void start(Context context) {
        open(context, DiscoverActivity.class);
    }

    @Override
    protected String title() {
        return "发现";
    }
}
