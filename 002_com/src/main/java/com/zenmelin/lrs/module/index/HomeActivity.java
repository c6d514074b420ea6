/*
 * Chains sign-in through SDK callbacks before any home content exists. bindData starts the SDK
 * init, and onInit asks for login. onLogin sends the SDK uid and token to UserManager; on success
 * it gives the socket helper the game account and places HomeFragment in the container. Activity
 * results and permission results are forwarded to the SDK, and the SDK is released on destroy.
 * openMenu fills the drawer from the stored user each time it opens.
 */
package com.zenmelin.lrs.module.index;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.zenmelin.lrs.base.BaseActivity;
import com.zenmelin.lrs.manager.UserManager;
import com.zenmelin.lrs.module.basic.bean.User;
import com.zenmelin.lrs.module.home.HomeFragment;
import com.zenmelin.lrs.util.SocketHelper;
import com.zenmelin.wolf.common.ResourceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The launcher: hosts the home screen (HomeFragment) and its side menu. It signs in first: the
 * union SDK's login (the account SDK's dialog) gives the SDK user's id and sign, which sign in to
 * the game server; then the home shows.
 */
public class HomeActivity extends BaseActivity implements LTUnionSDK.Listener {

    @Override
    protected int setLayoutId() {
        return ResourceHelper.getLayoutId("activity_home");
    }

    @Override
    protected void bindData() {
        // The activity is also the listener, so onInit and onLogin arrive here.
        LTUnionSDK.getInstance().init(this, this);
    }

    @Override
    public void onInit(int code, String msg) {
        // Login is requested only for this init code; any other code leaves the screen without a
        // home.
        if (code == 1) {
            LTUnionSDK.getInstance().login(this);
        }
    }

    @Override
    public void onLogin(int code, String msg, LTEntity entity) {
        // Any other login code is dropped without a message and without a home.
        if (code != 4) {
            return;
        }
        // The SDK's uid and token are sent to the game server; the call runs on an IO thread and
        // answers on the main thread.
        UserManager.get().login(entity.getUid(), entity.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        // The socket gets the game server's user id and token, not the SDK's.
                        SocketHelper.setAccount(UserManager.get().getUserId(), UserManager.get().getToken());
                        showHome();
                    } else {
                        showToast(result.message);
                    }
                }, error -> showToast(error.getMessage()));
    }

    private void showHome() {
        // Skipped once the activity is finishing or has saved its state, because commitNow is not
        // allowed after state is saved; in that case the home does not show.
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceHelper.getViewId("fl_home_container"), new HomeFragment())
                .commitNow();
    }

    /** The side menu: who is signed in. */
    public void openMenu() {
        // Read at each opening, so the menu shows the current user; with no user, the text is
        // blank.
        User user = UserManager.get().getUser();
        ((TextView) findViewById(ResourceHelper.getViewId("tv_home_menu_user"))).setText(
                user == null ? "" : user.nickname + "\nID:" + user.id + "\nLv." + user.level);
        ((DrawerLayout) findViewById(ResourceHelper.getViewId("dl_home"))).openDrawer(GravityCompat.START);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK receives every activity result, whatever its request code.
        LTUnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LTUnionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the SDK's onDestroy runs.
        LTUnionSDK.getInstance().removeListener(this);
        LTUnionSDK.getInstance().onDestroy();
        super.onDestroy();
    }
}
