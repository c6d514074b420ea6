package com.zenmelin.lrs.module.index;

import android.content.Intent;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.zenmelin.lrs.base.BaseActivity;
import com.zenmelin.lrs.manager.UserManager;
import com.zenmelin.lrs.util.SocketHelper;
import com.zenmelin.wolf.common.ResourceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The launcher: hosts the home screen. It signs in first: the union SDK's login (the account
 * SDK's dialog) gives the SDK user's id and sign, which sign in to the game server.
 */
public class HomeActivity extends BaseActivity implements LTUnionSDK.Listener {

    @Override
    protected int setLayoutId() {
        return ResourceHelper.getLayoutId("activity_home");
    }

    @Override
    protected void bindData() {
        LTUnionSDK.getInstance().init(this, this);
    }

    @Override
    public void onInit(int code, String msg) {
        if (code == 1) {
            LTUnionSDK.getInstance().login(this);
        }
    }

    @Override
    public void onLogin(int code, String msg, LTEntity entity) {
        if (code != 4) {
            return;
        }
        UserManager.get().login(entity.getUid(), entity.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        SocketHelper.setAccount(UserManager.get().getUserId(), UserManager.get().getToken());
                    } else {
                        showToast(result.message);
                    }
                }, error -> showToast(error.getMessage()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LTUnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LTUnionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        LTUnionSDK.getInstance().removeListener(this);
        LTUnionSDK.getInstance().onDestroy();
        super.onDestroy();
    }
}
