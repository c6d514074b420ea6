/*
 * Runs user-centre network requests on an IO thread and hands their results back on the Android
 * main thread to whichever views were supplied at construction. Each constructor fills the base
 * view passed to the superclass, one of five optional view fields, or both. Every callback checks
 * each possible receiver separately, so one result can reach several views. Most subscriptions are
 * registered through addDisposable; the chat-status query is not. onDestroy empties the optional
 * fields before the superclass teardown.
 */
package com.zenmelin.lrs.module.usercenter.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.lrs.base.PresenterImpl;
import com.zenmelin.lrs.base.mvp.BaseModel;
import com.zenmelin.lrs.callback.ResultCallback;
import com.zenmelin.lrs.http.LrsHttpClient;
import com.zenmelin.lrs.http.Result;
import com.zenmelin.lrs.http.request.FamilyRole;
import com.zenmelin.lrs.http.request.ProsecuteParams;
import com.zenmelin.lrs.http.result.AccountDetail;
import com.zenmelin.lrs.http.result.CoupleInfo;
import com.zenmelin.lrs.http.result.FamilyResponse;
import com.zenmelin.lrs.http.result.FriendResponse;
import com.zenmelin.lrs.http.result.UserResponse;
import com.zenmelin.lrs.manager.ChatTargetHelper;
import com.zenmelin.lrs.manager.RelationManager;
import com.zenmelin.lrs.module.basic.BasicUserApi;
import com.zenmelin.lrs.module.usercenter.contract.UserDetailContract;
import com.zenmelin.lrs.module.usercenter.model.UserCenterModel;
import com.zenmelin.wolf.common.callback.SimpleCallback;
import com.zenmelin.wolf.common.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * One presenter class serves several screens. Which callbacks a screen receives depends on which
 * constructor created the presenter, since unset views are skipped.
 */
public class UserCenterPresenter extends PresenterImpl implements UserDetailContract.Presenter {

    /**
     * Optional views. Each is null unless its matching constructor set it. Every callback
     * null-checks a field before calling it, and onDestroy resets all five to null.
     */
    private UserDetailContract.UserRelationView relationView;
    private UserDetailContract.ReportView reportView;
    private UserDetailContract.UserDetailView detailView;
    private UserDetailContract.PhoneBindView phoneView;
    private UserDetailContract.AccountDetailView accountView;

    /**
     * Base view only. Results go to the UserCenterView through getView() when isViewAttached()
     * allows it.
     */
    public UserCenterPresenter(UserDetailContract.UserCenterView view) {
        super(view);
    }

    /**
     * Base view plus relationView. Blacklist, block and family results can then reach both.
     */
    public UserCenterPresenter(UserDetailContract.UserCenterView view, UserDetailContract.UserRelationView relationView) {
        super(view);
        this.relationView = relationView;
    }

    /**
     * Base view plus reportView, which is the only receiver of reportUser results.
     */
    public UserCenterPresenter(UserDetailContract.UserCenterView view, UserDetailContract.ReportView reportView) {
        super(view);
        this.reportView = reportView;
    }

    /**
     * Passes null as the base view, so this presenter's results are meant to arrive through
     * detailView.
     */
    public UserCenterPresenter(UserDetailContract.UserDetailView detailView) {
        super(null);
        this.detailView = detailView;
    }

    /**
     * Passes null as the base view. Phone-code and binding results are delivered only through
     * phoneView.
     */
    public UserCenterPresenter(UserDetailContract.PhoneBindView phoneView) {
        super(null);
        this.phoneView = phoneView;
    }

    /**
     * Passes null as the base view. loadAccountDetail reports only through accountView.
     */
    public UserCenterPresenter(UserDetailContract.AccountDetailView accountView){
        super(null);
        this.accountView = accountView;
    }

    /**
     * Delegates to createModel, so a subclass can swap in another UserDetailContract.Model by
     * overriding that one method.
     */
    @Override
    protected BaseModel getModel() {
        return createModel();
    }

    protected UserDetailContract.Model createModel() {
        return new UserCenterModel();
    }

    /**
     * Does nothing on start; every load runs only when a caller invokes it.
     */
    @Override
    public void onStart() {
    }

    /**
     * Forwards a null type to the two-argument overload, which passes it unchanged to the request.
     */
    @Override
    public void loadUserDetail(String userId) {
        loadUserDetail(userId, null);
    }

    @Override
    public void loadUserDetail(String userId, Integer type) {
        // On success both the base view and detailView get the data with a null message. On a
        // failed result they get null data and the server's message. On an exception they get null
        // data and a fixed text.
        addDisposable(LrsHttpClient.getInstance()
                .userDetail(userId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<UserResponse.DetailResponse>>() {
                    @Override
                    public void accept(Result<UserResponse.DetailResponse> result) throws Exception {
                        if (result.isSuccess()) {
                            if (isViewAttached()) {
                                ((UserDetailContract.UserCenterView) getView()).showUserDetail(result.data, null);
                            }
                            if (detailView != null) {
                                detailView.onUserDetailResult(result.data, null);
                            }
                        } else {
                            if (isViewAttached()) {
                                ((UserDetailContract.UserCenterView) getView()).showUserDetail(null, result.message);
                            }
                            if (detailView != null) {
                                detailView.onUserDetailResult(null, result.message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The stack trace is printed before notifying, so the error is logged even
                        // when no view is set.
                        throwable.printStackTrace();
                        if (isViewAttached()) {
                            ((UserDetailContract.UserCenterView) getView()).showUserDetail(null, "用户信息获取失败");
                        }
                        if (detailView != null) {
                            detailView.onUserDetailResult(null, "用户信息获取失败");
                        }
                    }
                }));
    }

    /**
     * true adds targetId to the blacklist with addBlacklist(userId, targetId). false calls
     * removeBlacklist with userId alone. The two branches notify different sets of views, as noted
     * below.
     */
    @Override
    public void updateBlacklist(boolean blacklist, String userId, String targetId) {
        if (blacklist) {
            addDisposable(BasicUserApi.addBlacklist(userId, targetId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<FriendResponse.RelationData>>() {
                        @Override
                        public void accept(Result<FriendResponse.RelationData> result) throws Exception {
                            if (result.isSuccess()) {
                                if (isViewAttached()) {
                                    ((UserDetailContract.UserCenterView) getView()).showRelationResult(result.data.relation, null);
                                }
                                if (relationView != null) {
                                    relationView.onRelationUpdated(result.data.relation, null);
                                }
                                if (detailView != null) {
                                    detailView.onRelationResult(result.data.relation, null);
                                }
                            } else {
                                // A server-side refusal reports relation -1 with the server's
                                // message, so views can tell it apart from the fixed network-error
                                // text.
                                if (isViewAttached()) {
                                    ((UserDetailContract.UserCenterView) getView()).showRelationResult(-1, result.message);
                                }
                                if(relationView != null){
                                    relationView.onRelationUpdated(-1, result.message);
                                }
                                if (detailView != null) {
                                    detailView.onRelationResult(-1, result.message);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The two ifs are independent checks, so the base view and
                            // relationView can both be notified. A network error sends -1 and a
                            // fixed text to every view that is present.
                            if (isViewAttached()) {
                                ((UserDetailContract.UserCenterView) getView()).showRelationResult(-1, "操作失败");
                            } if(relationView != null){
                                relationView.onRelationUpdated(-1, "操作失败");
                            }
                            if (detailView != null) {
                                detailView.onRelationResult(-1, "操作失败");
                            }
                        }
                    }));
        } else {
            // Removal never notifies the base UserCenterView. Only relationView and detailView
            // hear the outcome.
            addDisposable(BasicUserApi.removeBlacklist(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<FriendResponse.RelationData>>() {
                        @Override
                        public void accept(Result<FriendResponse.RelationData> result) throws Exception {
                            // Success reports relation 0 directly, without reading result.data.
                            if (result.isSuccess()) {
                                if (relationView != null) {
                                    relationView.onRelationUpdated(0, null);
                                }
                                if (detailView != null) {
                                    detailView.onRelationResult(0, null);
                                }
                            } else {
                                if (relationView != null) {
                                    relationView.onRelationUpdated(-1, result.message);
                                }
                                if (detailView != null) {
                                    detailView.onRelationResult(-1, result.message);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Errors map to -1 with the same fixed text used by the add branch.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (relationView != null) {
                                relationView.onRelationUpdated(-1, "操作失败");
                            }
                            if (detailView != null) {
                                detailView.onRelationResult(-1, "操作失败");
                            }
                        }
                    }));
        }
    }

    /**
     * Builds the chat target from userId with ChatTargetHelper and queries the current session.
     * The result is passed through unchanged when callback is non-null. Nothing is added to the
     * disposables, and the thread of delivery is whatever the session's callback uses.
     */
    @Override
    public void queryChatStatus(String userId, final ResultCallback<Boolean> callback) {
        ChatManager.getInstance().getSession().queryStatus(ChatTargetHelper.buildTarget(userId), new SimpleCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Uses blockUser or unblockUser, which emit a Boolean rather than a Result. Only relationView
     * is told, through onBlockResult or onUnblockResult with a fixed success or failure text.
     */
    @Override
    public void setBlacklisted(String userId, boolean blacklisted) {
        if (blacklisted) {
            addDisposable(BasicUserApi.blockUser(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (relationView != null) {
                                // A null emission counts as failure instead of being unboxed. Only
                                // an explicit true reports success.
                                if (aBoolean != null && aBoolean) {
                                    relationView.onBlockResult(true, "拉黑成功");
                                } else {
                                    relationView.onBlockResult(false, "拉黑失败");
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A request error reports failure with the same text as a false
                            // result.
                            if (relationView != null) {
                                relationView.onBlockResult(false, "拉黑失败");
                            }
                        }
                    }));
        } else {
            addDisposable(BasicUserApi.unblockUser(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (relationView != null) {
                                // Same null-safe test as the block branch: only an explicit true
                                // counts as unblocked.
                                if (aBoolean != null && aBoolean) {
                                    relationView.onUnblockResult(true, "解除成功");
                                } else {
                                    relationView.onUnblockResult(false, "解除失败");
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (relationView != null) {
                                relationView.onUnblockResult(false, "解除失败");
                            }
                        }
                    }));
        }
    }

    /**
     * The report flow emits one Boolean. reportView gets true only when the report, the relation
     * removal and, if requested, the block all yield true.
     */
    @Override
    public void reportUser(final String targetId, final String userId, boolean blockTarget, int reportType, String reportMessage) {
        // Report the target, then drop the relation; optionally block the target at the same time
        Observable<Boolean> relationRequest = LrsHttpClient.getInstance()
                .prosecute(ProsecuteParams.build(targetId, 1, reportType, reportMessage))
                .flatMap(new Function<Result<Object>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Result<Object> result) throws Exception {
                        // Only after the report succeeds is removeRelation(targetId, userId)
                        // issued, converted to an Observable so it can be flat-mapped.
                        if (result.isSuccess()) {
                            return RelationManager.getInstance().removeRelation(targetId, userId)
                                    .toObservable();
                        } else {
                            // In this branch isSuccess() is false, so it emits false and no
                            // removal request is made.
                            return Observable.just(result.isSuccess());
                        }
                    }
                });

        // zip pairs the first value of each source. With blockTarget false the second source is
        // just(true), so the outcome rests on the report chain alone. For example, report ok and
        // removal true with no block gives true && true = true. A failed report gives false
        // whatever the block returns.
        addDisposable(Observable.zip(relationRequest,
                blockTarget ? BasicUserApi.blockUser(targetId) : Observable.just(true),
                new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean reported, Boolean blocked) throws Exception {
                        // Both flags must be true. Either false makes the whole report count as
                        // failed.
                        return (reported && blocked);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (reportView != null) {
                            reportView.onReportResult(aBoolean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Any error from the report, the removal or the block ends the zip and reports
                    // false.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (reportView != null) {
                            reportView.onReportResult(false);
                        }
                    }
                }));
    }

    /**
     * Delivers the count only to an attached base view. Failed results and errors are dropped
     * without any callback.
     */
    @Override
    public void loadDynamicCount(String userId) {
        addDisposable(LrsHttpClient.getInstance()
                .getDynamicCount(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Integer>>() {
                    @Override
                    public void accept(Result<Integer> result) throws Exception {
                        if (result.isSuccess()) {
                            if (isViewAttached()) {
                                ((UserDetailContract.UserCenterView) getView()).showDynamicCount(result.data, null);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Success goes to both the base view and detailView. A failed result only shows the server
     * message as a toast, and an exception is only printed.
     */
    @Override
    public void loadCoupleInfo(String userId) {
        addDisposable(LrsHttpClient.getInstance()
                .getUserCoupleInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<CoupleInfo>>() {
                    @Override
                    public void accept(Result<CoupleInfo> result) throws Exception {
                        if (result.isSuccess()) {
                            if (isViewAttached()) {
                                ((UserDetailContract.UserCenterView) getView()).showCoupleInfo(result.data);
                            }
                            if (detailView != null) {
                                detailView.showCoupleInfo(result.data);
                            }
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Success here is judged by result.code == 0 rather than isSuccess().
     */
    @Override
    public void loadFamilyInfo(String userId) {
        addDisposable(LrsHttpClient.getInstance()
                .getUserFamilyInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<FamilyResponse>>() {
                    @Override
                    public void accept(Result<FamilyResponse> result) throws Exception {
                        if (result.code == 0) {
                            // relationView takes precedence. The base view receives the family
                            // data only when no relationView is set.
                            if (relationView != null) {
                                relationView.showFamilyInfo(result.data);
                            } else {
                                if (isViewAttached()) {
                                    ((UserDetailContract.UserCenterView) getView()).showFamilyInfo(result.data);
                                }
                            }
                            // detailView gets a flag for whether the user has a family: true only
                            // when data is present and its family id is non-empty. For example,
                            // code 0 with an empty family id still passes the data to relationView
                            // or the base view, but sends (false, null) to detailView.
                            if (result.data != null && !TextUtils.isEmpty(result.data.getFamilyId())) {
                                if (detailView != null) {
                                    detailView.showFamilyInfo(true, result.data);
                                }
                            } else {
                                if (detailView != null) {
                                    detailView.showFamilyInfo(false, null);
                                }
                            }
                        } else {
                            if (detailView != null) {
                                detailView.showFamilyInfo(false, null);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error detailView is told there is no family and relationView gets a
                        // generic failure. The base view gets nothing.
                        if (detailView != null) {
                            detailView.showFamilyInfo(false, null);
                        }
                        if (relationView != null) {
                            relationView.showFailure("失败");
                        }
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * The elder flag only selects the message text and is echoed back in every callback, so the
     * view knows which action finished. Success is judged by code == 0, as in loadFamilyInfo.
     */
    @Override
    public void setFamilyElder(final String familyId, String userId, FamilyRole role, final boolean elder) {
        addDisposable(LrsHttpClient.getInstance()
                .settingFamilyManager(familyId, userId, role)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> result) throws Exception {
                        if (result.code == 0) {
                            if (relationView != null) {
                                relationView.onFamilyElderResult(true, elder ? "设置家族长老成功" : "取消家族长老成功", elder);
                            }
                        } else {
                            if (relationView != null) {
                                // A rejected request forwards the server's own message instead of
                                // a fixed text.
                                relationView.onFamilyElderResult(false, result.message, elder);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (relationView != null) {
                            relationView.onFamilyElderResult(false, elder ? "设置家族长老失败" : "取消家族长老失败", elder);
                        }
                    }
                }));
    }

    /**
     * Returns false only when local validation rejects the number, and then no request is sent.
     * true means a request was started, not that a code was delivered. The trimmed-empty test and
     * the length test are separate, so "   " fails the first and an untrimmed 10-character string
     * fails the second.
     */
    @Override
    public boolean requestPhoneCode(String phone) {
        if (phone.trim().length() == 0 || phone.length() < 11) {
            showToast("请输入正确的手机号码");
            return false;
        } else {
            // The loading indicator opened here is closed in both the result and the error
            // consumer, after phoneView has been notified.
            showLoading("正在获取...", true);
            addDisposable(LrsHttpClient.getInstance().getPhoneCode(phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<String>>() {
                        @Override
                        public void accept(Result<String> result) throws Exception {
                            if (phoneView != null) {
                                phoneView.onGetCodeCallback(result.isSuccess(), result.data, result.message);
                            }
                            hideLoading();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (phoneView != null) {
                                // On error the code argument is an empty string rather than null,
                                // unlike the null data passed by submitPhoneBinding's error path.
                                phoneView.onGetCodeCallback(false, "", "获取验证码失败");
                            }
                            hideLoading();
                        }
                    }));
            return true;
        }
    }

    /**
     * Checks run in order and stop at the first failure: new number shorter than 11, a supplied
     * old number shorter than 11, then a code shorter than 4. For example, an 11-character new
     * number, null old number and code "123" shows the code toast and returns false. A null
     * oldPhone skips its check entirely.
     */
    @Override
    public boolean submitPhoneBinding(final boolean verify, final String newPhone, @Nullable final String oldPhone, String code) {
        if (newPhone.length() < 11) {
            showToast("请输入正确的手机号码");
        } else if (oldPhone != null && oldPhone.length() < 11) {
            showToast("原手机号码不正确，请重新验证");
        } else if (code.length() < 4) {
            showToast("请输入正确的验证码");
        } else {
            showLoading(verify ? "验证中..." : "绑定中...", true);
            // just(1).flatMap defers choosing and building the request until subscription. Because
            // of subscribeOn, that choice runs on the IO thread.
            addDisposable(Observable.just(1)
                    .flatMap(new Function<Integer, ObservableSource<Result<Object>>>() {
                        @Override
                        public ObservableSource<Result<Object>> apply(Integer o) throws Exception {
                            // Verify mode sends newPhone with the code and ignores oldPhone. Bind
                            // mode sends both numbers and the code.
                            if (verify) {
                                return LrsHttpClient.getInstance().verifyOldPhoneNumber(newPhone, code);
                            } else {
                                return LrsHttpClient.getInstance().bindPhoneNumber(newPhone, oldPhone, code);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<Object>>() {
                        @Override
                        public void accept(Result<Object> result) throws Exception {
                            if (phoneView != null) {
                                phoneView.onVerifyPhoneCodeCallback(result.isSuccess(), result.data, result.message);
                            }
                            hideLoading();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (phoneView != null) {
                                // The error text follows the mode, matching the loading text
                                // chosen above.
                                phoneView.onVerifyPhoneCodeCallback(false, null, verify ? "验证失败" : "绑定失败");
                            }
                            hideLoading();
                        }
                    }));
            return true;
        }
        return false;
    }

    /**
     * Opens a loading indicator before the request and closes it before accountView is notified on
     * both paths. This is the reverse order of the phone methods.
     */
    @Override
    public void loadAccountDetail() {
        showLoading("更新中...", true);
        addDisposable(LrsHttpClient.getInstance().queryAccountDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<AccountDetail>>() {
                    @Override
                    public void accept(Result<AccountDetail> result) throws Exception {
                        hideLoading();
                        if (accountView != null) {
                            // The success flag, data and server message are all forwarded as-is,
                            // so accountView must handle a false flag with null data itself.
                            accountView.showAccountDetail(result.isSuccess(), result.data, result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        if (accountView != null) {
                            accountView.showAccountDetail(false, null, "获取失败");
                        }
                    }
                }));
    }

    /**
     * Clears every optional view first, so any callback that still runs finds them null and skips
     * them. Teardown of the base view and disposables is then left to the superclass.
     */
    @Override
    public void onDestroy() {
        accountView = null;
        detailView = null;
        phoneView = null;
        relationView = null;
        reportView = null;
        super.onDestroy();
    }
}
