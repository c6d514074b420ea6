/*
 * Shows the following or fans list as plain text. pageText starts the request and returns a
 * placeholder at once, and the subscriber later replaces it through show on the main thread. The
 * request's Disposable is kept so onDestroy can end it.
 */
package com.zenmelin.lrs.module.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenmelin.lrs.http.CursorResult;
import com.zenmelin.lrs.http.LrsHttpClient;
import com.zenmelin.lrs.http.Result;
import com.zenmelin.lrs.http.result.FriendResponse;
import com.zenmelin.lrs.module.usercenter.PlainInfoActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** The users the signed-in user follows (type 0) or its fans (type 1), first page, by nickname. */
public class FriendListActivity extends PlainInfoActivity {

    /**
     * Set by pageText and disposed in onDestroy, so show is not called after the screen is gone.
     */
    private Disposable request;

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, FriendListActivity.class).putExtra("type", type));
    }

    private boolean fans() {
        // Only type 1 means fans; a missing extra or any other value means following.
        return getIntent().getIntExtra("type", 0) == 1;
    }

    @Override
    protected String pageTitle() {
        return fans() ? "粉丝" : "关注";
    }

    @Override
    protected CharSequence pageText() {
        // No cursor is passed, so only the first page is fetched and no further pages are asked
        // for.
        Observable<Result<CursorResult<FriendResponse.FriendSimple>>> list = fans()
                ? LrsHttpClient.getInstance().follower(null, 20)
                : LrsHttpClient.getInstance().following(null, 20);
        request = list.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!result.isSuccess()) {
                        // A failed result shows the server's message in place of the list.
                        show(result.message);
                        return;
                    }
                    List<String> names = new ArrayList<>();
                    for (FriendResponse.FriendSimple friend : result.data.list) {
                        names.add(friend.nickname);
                    }
                    // One nickname per line; an empty list shows "暂无".
                    show(names.isEmpty() ? "暂无" : TextUtils.join("\n", names));
                }, throwable -> show("加载失败"));
        // Shown until the answer or an error replaces it.
        return "加载中...";
    }

    @Override
    protected void onDestroy() {
        request.dispose();
        super.onDestroy();
    }
}
