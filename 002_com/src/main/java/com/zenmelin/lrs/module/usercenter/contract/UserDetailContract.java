/*
 * Defines the MVP contract of the user centre. It holds a broad Presenter shared by several
 * screens, UserDetailPresenter with the profile screen's own operations, and view interfaces that
 * each group one screen's callbacks. One screen may implement several views, as
 * UserDetailMoreActivity does with UserRelationView and ReportView, holding one presenter per
 * role.
 */
package com.zenmelin.lrs.module.usercenter.contract;

import com.zenmelin.lrs.base.mvp.BaseModel;
import com.zenmelin.lrs.base.mvp.BasePresenter;
import com.zenmelin.lrs.callback.ResultCallback;
import com.zenmelin.lrs.http.request.FamilyRole;
import com.zenmelin.lrs.http.result.AccountDetail;
import com.zenmelin.lrs.http.result.CoupleInfo;
import com.zenmelin.lrs.http.result.FamilyResponse;
import com.zenmelin.lrs.http.result.UserResponse;

import java.util.List;

/** The user centre: its presenters, the screens they report to and the model. */
public interface UserDetailContract {

    interface Model extends BaseModel {
    }

    /** The user-centre presenter (UserCenterPresenter). */
    interface Presenter extends BasePresenter {
        void onStart();

        void loadUserDetail(String userId);

        void loadUserDetail(String userId, Integer type);

        void updateBlacklist(boolean blacklist, String userId, String targetId);

        /**
         * Answers through the given callback rather than through a view interface.
         */
        void queryChatStatus(String userId, ResultCallback<Boolean> callback);

        /**
         * UserDetailMoreActivity calls this with true and takes the outcome in
         * UserRelationView.onBlockResult.
         */
        void setBlacklisted(String userId, boolean blacklisted);

        /**
         * targetId is the reported user and userId the reporter, as UserDetailMoreActivity passes
         * them.
         */
        void reportUser(String targetId, String userId, boolean blockTarget, int reportType, String reportMessage);

        /**
         * UserCenterView has a show method for each of these three loads.
         */
        void loadDynamicCount(String userId);

        void loadCoupleInfo(String userId);

        void loadFamilyInfo(String userId);

        void setFamilyElder(String familyId, String userId, FamilyRole role, boolean elder);

        /** False when the number was refused before any request. */
        boolean requestPhoneCode(String phone);

        boolean submitPhoneBinding(boolean verify, String newPhone, String oldPhone, String code);

        void loadAccountDetail();

        /**
         * UserDetailPresenterImpl clears its view reference here before calling its parent.
         */
        void onDestroy();
    }

    /** The profile screen's presenter. */
    interface UserDetailPresenter extends BasePresenter {
        /**
         * Implemented by UserDetailPresenterImpl, which also gets every Presenter method by
         * extending UserCenterPresenter.
         */
        List<String> getAvatarList(String avatar);

        void loadUserDetail(String userId);

        void changeRelation(boolean follow, String userId, String roomNo);

        CharSequence formatOftenTime(String oftenStart, String oftenEnd);
    }

    interface UserCenterView {
        void showUserDetail(UserResponse.DetailResponse detail, String msg);

        void showRelationResult(int relation, String msg);

        void showDynamicCount(Integer count, String msg);

        void showCoupleInfo(CoupleInfo info);

        void showFamilyInfo(FamilyResponse family);
    }

    interface UserRelationView {
        /** relation -1: the change failed, msg says why. */
        void onRelationUpdated(int relation, String msg);

        void onBlockResult(boolean success, String msg);

        void onUnblockResult(boolean success, String msg);

        void showFamilyInfo(FamilyResponse family);

        void showFailure(String msg);

        /**
         * Carries the elder flag back alongside the outcome.
         */
        void onFamilyElderResult(boolean success, String msg, boolean elder);
    }

    /**
     * Only a success flag comes back, so the screen chooses its own wording.
     */
    interface ReportView {
        void onReportResult(boolean success);
    }

    /** The profile screen: a null detail or relation -1 is a failure with its message. */
    interface UserDetailView {
        void onUserDetailResult(UserResponse.DetailResponse detail, String msg);

        void onRelationResult(int relation, String message);

        /**
         * Both default to doing nothing, so a profile screen overrides only what it shows.
         */
        default void showCoupleInfo(CoupleInfo info) {
        }

        default void showFamilyInfo(boolean hasFamily, FamilyResponse family) {
        }
    }

    interface PhoneBindView {
        void onGetCodeCallback(boolean succ, String code, String msg);

        void onVerifyPhoneCodeCallback(boolean succ, Object matched, String msg);
    }

    interface AccountDetailView {
        /**
         * The success flag, detail and message arrive together; loadAccountDetail takes no user
         * id.
         */
        void showAccountDetail(boolean success, AccountDetail detail, String msg);
    }
}
