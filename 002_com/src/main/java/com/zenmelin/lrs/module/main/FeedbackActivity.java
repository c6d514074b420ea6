/*
 * Opens a plain screen whose title depends on the boolean "help" extra that start puts in the
 * intent: true gives 帮助, while false or a missing extra gives 意见反馈.
 */
package com.zenmelin.lrs.module.main;

import android.app.Activity;
import android.content.Intent;

import com.zenmelin.lrs.base.PlainActivity;

/** Help and feedback (plain screen): opened as help, or to send feedback. */
public class FeedbackActivity extends PlainActivity {

    public static void start(Activity activity, boolean help) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra("help", help));
    }

    @Override
    protected String title() {
        return getIntent().getBooleanExtra("help", false) ? "帮助" : "意见反馈";
    }
}
