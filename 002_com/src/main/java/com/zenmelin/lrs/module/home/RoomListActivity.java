/*
 * Opens a PlainActivity screen headed "房间列表"; start goes through the base class's open helper.
 */
package com.zenmelin.lrs.module.home;

import android.content.Context;

import com.zenmelin.lrs.base.PlainActivity;

/** The room list (plain screen). */
public class RoomListActivity extends PlainActivity {

    public static void start(Context context) {
        open(context, RoomListActivity.class);
    }

    @Override
    protected String title() {
        return "房间列表";
    }
}
