/*
 * Shows who the detail in the Intent belongs to and offers two actions on that user: block and
 * report. It holds two UserCenterPresenter instances. The base-class presenter reports to this
 * activity as a UserRelationView for blocking, and a second one reports to it as a ReportView. A
 * successful block posts BlackListEvent and closes the screen. A successful report also closes it,
 * while failures leave it open.
 */
package com.zenmelin.lrs.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelin.lrs.base.ScreenSupport;
import com.zenmelin.lrs.event.BlackListEvent;
import com.zenmelin.lrs.http.result.FamilyResponse;
import com.zenmelin.lrs.http.result.UserResponse;
import com.zenmelin.lrs.manager.UserManager;
import com.zenmelin.lrs.module.basic.LrsCommonMVPActivity;
import com.zenmelin.lrs.module.usercenter.contract.UserDetailContract;
import com.zenmelin.lrs.module.usercenter.presenter.UserCenterPresenter;
import com.zenmelin.wolf.common.ResourceHelper;

import org.greenrobot.eventbus.EventBus;

/** More about another user (opened from the profile): block the user, or report the user. */
public class UserDetailMoreActivity extends LrsCommonMVPActivity<UserDetailContract.Presenter>
        implements UserDetailContract.UserRelationView, UserDetailContract.ReportView {

    /**
     * Read from the Intent in bindData; stays null when the extra is missing, which turns both
     * buttons into no-ops.
     */
    private UserResponse.DetailResponse detail;
    private UserDetailContract.Presenter reportPresenter;

    public static void start(Context context, UserResponse.DetailResponse detail, String roomNo) {
        context.startActivity(new Intent(context, UserDetailMoreActivity.class).putExtra("detail", detail).putExtra("roomNo", roomNo));
    }

    @Override
    protected UserDetailContract.Presenter createPresenter() {
        // The activity implements both view interfaces, so each cast fixes which role the new
        // presenter reports to. The report presenter is passed through ScreenSupport.observe
        // together with this activity.
        reportPresenter = ScreenSupport.observe(this, new UserCenterPresenter(null, (UserDetailContract.ReportView) this));
        return new UserCenterPresenter(null, (UserDetailContract.UserRelationView) this);
    }

    @Override
    protected int getContentViewId() {
        return ResourceHelper.getLayoutId("activity_user_detail_more");
    }

    @Override
    protected void bindData() {
        setTitle("更多", -1);
        detail = getIntent().getParcelableExtra("detail");
        TextView who = findViewById(ResourceHelper.getViewId("moreInfo"));
        who.setText(detail == null ? "用户信息不存在" : detail.user.nickname + "  ID:" + detail.user.id);
    }

    @Override
    protected void bindEvent() {
        findViewById(ResourceHelper.getViewId("btn_block")).setOnClickListener(v -> {
            if (detail != null) {
                // Always blocks and never unblocks, so onUnblockResult has nothing to do here.
                mPresenter.setBlacklisted(detail.user.id, true);
            }
        });
        findViewById(ResourceHelper.getViewId("btn_report")).setOnClickListener(v -> {
            if (detail != null) {
                // Whatever is typed, empty text included, is sent as the reason.
                String reason = ((EditText) findViewById(ResourceHelper.getViewId("reportInput"))).getText().toString();
                // The profile's user is the target and the logged-in user the reporter, with
                // blockTarget false and report type 1.
                reportPresenter.reportUser(detail.user.id, UserManager.getInstance().getUserId(), false, 1, reason);
            }
        });
    }

    @Override
    public void onBlockResult(boolean success, String msg) {
        showToast(msg);
        if (success) {
            // Sent only on success, before the screen closes.
            EventBus.getDefault().post(new BlackListEvent());
            finish();
        }
    }

    @Override
    public void onReportResult(boolean success) {
        showToast(success ? "举报成功" : "举报失败");
        if (success) {
            finish();
        }
    }

    /**
     * This screen starts only blocks and reports, so the remaining UserRelationView callbacks are
     * empty.
     */
    @Override
    public void onRelationUpdated(int relation, String msg) {
    }

    @Override
    public void onUnblockResult(boolean success, String msg) {
    }

    @Override
    public void showFamilyInfo(FamilyResponse family) {
    }

    @Override
    public void showFailure(String msg) {
    }

    @Override
    public void onFamilyElderResult(boolean success, String msg, boolean elder) {
    }
}
