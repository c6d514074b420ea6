/*
 * The detail travels as a Parcelable extra under "detail" and is read back under the same key.
 * pageText shows the user's nickname and score.
 */
package com.zenmelin.lrs.module.usercenter;

import android.content.Context;
import android.content.Intent;

import com.zenmelin.lrs.http.result.UserResponse;

/** A user's credit: shows the score of the profile it was handed. */
public class UserDetailCreditActivity extends PlainInfoActivity {

    public static void start(Context context, UserResponse.DetailResponse detail) {
        context.startActivity(new Intent(context, UserDetailCreditActivity.class).putExtra("detail", detail));
    }

    @Override
    protected String pageTitle() {
        return "信用分";
    }

    @Override
    protected CharSequence pageText() {
        // Expects the extra to be present with a non-null user; nothing here checks for null.
        UserResponse.UserDetail user = ((UserResponse.DetailResponse) getIntent().getParcelableExtra("detail")).user;
        return user.nickname + "：" + user.score + "分";
    }
}
