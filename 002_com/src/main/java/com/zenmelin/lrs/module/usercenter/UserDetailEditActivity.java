/*
 * Reads the Parcelable detail that start put under "detail" and shows nickname and signature on
 * two lines.
 */
package com.zenmelin.lrs.module.usercenter;

import android.content.Context;
import android.content.Intent;

import com.zenmelin.lrs.http.result.UserResponse;

/** Editing one's own profile: shows the profile it was handed. */
public class UserDetailEditActivity extends PlainInfoActivity {

    public static void start(Context context, UserResponse.DetailResponse detail) {
        context.startActivity(new Intent(context, UserDetailEditActivity.class).putExtra("detail", detail));
    }

    @Override
    protected String pageTitle() {
        return "编辑资料";
    }

    @Override
    protected CharSequence pageText() {
        UserResponse.UserDetail user = ((UserResponse.DetailResponse) getIntent().getParcelableExtra("detail")).user;
        // A null signature shows as empty; nickname has no such guard, so a null one prints as the
        // text null.
        return "昵称：" + user.nickname + "\n签名：" + (user.signStr == null ? "" : user.signStr);
    }
}
