package com.bh.sdk.Interface;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bh.sdk.ActivityCallbackAdapter;
import com.bh.sdk.IPay;
import com.bh.sdk.IUser;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.platform.sdk.PlatformPay;
import com.platform.sdk.PlatformUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the union SDK's (com.bh.sdk, not served) host part. The game calls init, login,
 * pay and the activity forwards; it creates the channel adapter (PlatformUser, PlatformPay),
 * hands the calls to it, and passes the adapter's answers to the game's listeners on the main
 * thread: init 1 ok / 2 failed; login 4 ok (entity: uid and token) / 5 failed; pay 11 paid /
 * 12 failed; logout 9.
 */
public class LTUnionSDK {
    public static LTEntity entity;
    private static LTUnionSDK instance;

    /** What the game hears from the union SDK. */
    public interface Listener {
        default void onInit(int code, String msg) {}
        default void onLogin(int code, String msg, LTEntity entity) {}
        default void onPay(int code, String msg) {}
        default void onLogout(int code, String msg) {}
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();
    private IUser user;
    private IPay pay;

    public static synchronized LTUnionSDK getInstance() {
        if (instance == null) instance = new LTUnionSDK();
        return instance;
    }

    // ---- the game's side ----

    /** Creates the channel adapter, which starts the SDK's init. */
    public void init(Activity activity, Listener listener) {
        addListener(listener);
        user = new PlatformUser(activity);
        pay = new PlatformPay(activity);
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public IUser getUser() {
        return user;
    }

    public void login(Activity activity) {
        user.login(activity);
    }

    public void logout(Activity activity) {
        user.logout(activity);
    }

    public void pay(Activity activity, LTProduct product) {
        pay.pay(activity, product);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onDestroy() {
        activityCallback.onDestroy();
    }

    // ---- the channel adapter's side ----

    public void LTsetActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void LTUnionSDKInitCallBack(int code, String msg) {
        main.post(() -> { for (Listener l : listeners) l.onInit(code, msg); });
    }

    public void LTUnionSDKLoginCallBack(int code, String msg, LTEntity entity) {
        main.post(() -> { for (Listener l : listeners) l.onLogin(code, msg, entity); });
    }

    public void LTUnionSDKPayCallBack(int code, String msg) {
        main.post(() -> { for (Listener l : listeners) l.onPay(code, msg); });
    }

    public void LTUnionSDKLogoutCallBack(int code, String msg) {
        main.post(() -> { for (Listener l : listeners) l.onLogout(code, msg); });
    }

    public void LTUnionSDKDataBreakpoint(String event, String data) {
        Log.i("LTUnionSDK", "breakpoint " + event + " " + data);
    }
}
