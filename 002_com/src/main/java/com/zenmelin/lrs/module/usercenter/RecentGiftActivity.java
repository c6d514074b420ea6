/*
 * Shows only the user ID that start put under "userId". pageText reads the same extra, and a
 * missing one prints as ID:null through string concatenation.
 */
package com.zenmelin.lrs.module.usercenter;

import android.content.Context;
import android.content.Intent;

/** The gifts a user received lately: shows whose they are. */
public class RecentGiftActivity extends PlainInfoActivity {

    public static void start(Context context, String userId) {
        context.startActivity(new Intent(context, RecentGiftActivity.class).putExtra("userId", userId));
    }

    @Override
    protected String pageTitle() {
        return "最近收到的礼物";
    }

    @Override
    protected CharSequence pageText() {
        return "ID:" + getIntent().getStringExtra("userId");
    }
}
