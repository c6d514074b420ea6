/*
 * Holds the signed-in user and the session token in one process-wide instance, filled by the game
 * sign-in. login is the only path here that sets the token; saveUser and updatePhone change the
 * user afterwards. The fields are volatile, so a sign-in that finishes on a network thread is seen
 * by screens on the main thread. The user checks and getUserId read the kept user without a null
 * check, so they need a sign-in first.
 */
package com.zenmelin.lrs.manager;

import android.text.TextUtils;

import com.zenmelin.lrs.http.LrsHttpClient;
import com.zenmelin.lrs.http.Result;
import com.zenmelin.lrs.http.request.LoginBody;
import com.zenmelin.lrs.http.result.LoginResponse;
import com.zenmelin.lrs.module.basic.bean.User;

import io.reactivex.Flowable;

/**
 * The signed-in user and the game server session. Kotlin screens reach it through get() or
 * instance, Java ones through getInstance().
 */
public class UserManager {

    public static final UserManager instance = new UserManager();

    private volatile User user;
    private volatile String token;

    public static UserManager get() {
        return instance;
    }

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * The game sign-in: the SDK user's id and sign go to the game server (v1/auth/pfLogin), which
     * answers with the session token and the user; on success both are kept here before the
     * result is handed on. Nothing is sent until the result is subscribed to.
     */
    public Flowable<Result<LoginResponse>> login(String sdkUserId, String sign) {
        return LrsHttpClient.rx().login(new LoginBody(sdkUserId, sign))
                .doOnNext(result -> {
                    if (result.isSuccess()) {
                        // doOnNext runs before the result reaches the subscriber, so the token and
                        // user are already set when the subscriber handles success.
                        token = result.data.token;
                        saveUser(result.data.user);
                    }
                });
    }

    /** The session token of the sign-in, null before it. */
    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public User getUserProvider() {
        return user;
    }

    public User getCurrentUser() {
        return user;
    }

    public String getUserId() {
        return user.id;
    }

    public void saveUser(User user) {
        this.user = user;
    }

    public void updatePhone(String phone) {
        // Changes the kept User object in place, so anyone holding that object sees the new phone.
        user.phone = phone;
    }

    /** The user's diamonds and coins. */
    public User userBagManager() {
        return user;
    }

    public boolean isPhoneBound() {
        // TextUtils.isEmpty is true for both null and "", so either one counts as not bound.
        return !TextUtils.isEmpty(user.phone);
    }

    public boolean isPhoneVerified() {
        return isPhoneBound();
    }

    public boolean isRealNameAuth() {
        return user.realNameAuth;
    }

    public boolean isRealNameVerified() {
        return isRealNameAuth();
    }
}
