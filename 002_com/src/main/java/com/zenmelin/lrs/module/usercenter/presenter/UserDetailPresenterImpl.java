/*
 * Reuses UserCenterPresenter by passing it the profile view, and keeps its own reference to that
 * view for relation results. changeRelation picks the follow or unfollow request, runs it on the
 * io scheduler and delivers the result on the main thread, where the view is touched. onDestroy
 * drops the reference first, so results landing afterwards are ignored by the null checks.
 */
package com.zenmelin.lrs.module.usercenter.presenter;

import android.text.TextUtils;

import com.zenmelin.lrs.http.LrsHttpClient;
import com.zenmelin.lrs.http.Result;
import com.zenmelin.lrs.http.request.FollowBody;
import com.zenmelin.lrs.http.result.FriendResponse;
import com.zenmelin.lrs.module.usercenter.contract.UserDetailContract;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The profile screen's presenter: the user-centre presenter reporting to the profile, plus
 * following and the profile's texts.
 */
public class UserDetailPresenterImpl extends UserCenterPresenter implements UserDetailContract.UserDetailPresenter {

    private UserDetailContract.UserDetailView profile;

    public UserDetailPresenterImpl(UserDetailContract.UserDetailView view) {
        super(view);
        this.profile = view;
    }

    /** The avatar as the first (and, until the albums load, only) picture. */
    @Override
    public List<String> getAvatarList(String avatar) {
        // A null avatar gives an empty list, never a list holding null.
        List<String> avatars = new ArrayList<>();
        if (avatar != null) {
            avatars.add(avatar);
        }
        return avatars;
    }

    /** Follows or unfollows; the profile gets the new relation, or -1 and the reason. */
    @Override
    public void changeRelation(boolean follow, String userId, String roomNo) {
        // Following sends the room number in a FollowBody; unfollowing sends only the user id.
        Observable<Result<FriendResponse.RelationData>> request = follow
                ? LrsHttpClient.getInstance().follow(new FollowBody(userId, roomNo))
                : LrsHttpClient.getInstance().unfollow(userId);
        addDisposable(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (profile != null) {
                        // On success the new relation comes from result.data; otherwise -1 goes
                        // with the server's message.
                        profile.onRelationResult(result.isSuccess() ? result.data.relation : -1, result.message);
                    }
                }, throwable -> {
                    if (profile != null) {
                        // Any thrown error gets a fixed message, not the throwable's own.
                        profile.onRelationResult(-1, "操作失败");
                    }
                }));
    }

    /** The hours the user is usually online, e.g. "20:00-23:00"; "未知" when not known. */
    @Override
    public CharSequence formatOftenTime(String oftenStart, String oftenEnd) {
        // Both ends are needed: ("20:00", null) gives the unknown text, not "20:00-".
        if (TextUtils.isEmpty(oftenStart) || TextUtils.isEmpty(oftenEnd)) {
            return "未知";
        }
        return oftenStart + "-" + oftenEnd;
    }

    @Override
    public void onDestroy() {
        profile = null;
        super.onDestroy();
    }
}
