package com.zenmelin.lrs.module.home.rank;

import android.content.Context;

import com.zenmelin.lrs.base.PlainActivity;

/** The ranks; its pages come with the ranks (plain screen). */
public class RankListActivity extends PlainActivity {

    public static void start(Context context) {
        open(context, RankListActivity.class);
    }

    @Override
    protected String title() {
        return "排行榜";
    }
}
