/*
 * start turns any stats object into JSON with Gson and passes it as a string extra; pageText shows
 * that JSON as it is.
 */
package com.zenmelin.lrs.module.usercenter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

/** A user's game records: shows the records it was handed. */
public class UserCombatGainsActivity extends PlainInfoActivity {

    public static void start(Context context, Object stats) {
        context.startActivity(new Intent(context, UserCombatGainsActivity.class).putExtra("stats", new Gson().toJson(stats)));
    }

    @Override
    protected String pageTitle() {
        return "战绩";
    }

    @Override
    protected CharSequence pageText() {
        String stats = getIntent().getStringExtra("stats");
        // Gson writes a null stats object as the text null; that case shows the no-records text
        // instead.
        return "null".equals(stats) ? "暂无战绩" : stats;
    }
}
