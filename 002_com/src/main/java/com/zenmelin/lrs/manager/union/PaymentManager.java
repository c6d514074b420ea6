/*
 * Links one paying screen to the union SDK. attach stores the activity and registers this class as
 * the SDK listener, and it must come before pay, which uses that activity. Each pay result closes
 * the waiting dialog given to pay and goes to every registered callback. The screen must forward
 * its permission and activity results through the handle methods so the SDK receives them.
 */
package com.zenmelin.lrs.manager.union;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTProduct;
import com.zenmelin.lrs.http.result.RedPacket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pays through the union SDK (→ PlatformPay → PlatformSDK.pay → the SDK's recharge) for the
 * attached screen and hands each result to the registered callbacks.
 */
public class PaymentManager implements LTUnionSDK.Listener {
    private static final PaymentManager instance = new PaymentManager();
    /**
     * The list is copy-on-write, so a callback may remove itself while onPay loops over the list.
     */
    private final List<ZenmeLinSDKPayCallback> callbacks = new CopyOnWriteArrayList<>();
    private Activity activity;
    private AlertDialog waiting;

    public static PaymentManager get() {
        return instance;
    }

    /** The screen that pays; the union SDK's answers reach this manager from now on. */
    public void attach(Activity activity) {
        this.activity = activity;
        LTUnionSDK.getInstance().addListener(this);
    }

    public void addCallback(ZenmeLinSDKPayCallback callback) {
        // The contains check stops one callback from hearing each result twice.
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeCallback(ZenmeLinSDKPayCallback callback) {
        callbacks.remove(callback);
    }

    /** Orders the packet; waiting (may be null) is closed when the result comes. */
    public void pay(RedPacket packet, AlertDialog waiting) {
        this.waiting = waiting;
        // The order id is the current time in ms, such as "redpacket-1000"; for 60 diamonds at
        // price 6 the other strings are "redpacket_60", "60钻石" and "6".
        String order = "redpacket-" + System.currentTimeMillis();
        LTUnionSDK.getInstance().pay(activity, new LTProduct(order, "redpacket_" + packet.diamonds,
                packet.diamonds + "钻石", String.valueOf(packet.price)));
    }

    @Override
    public void onPay(int code, String msg) {
        if (waiting != null) {
            waiting.dismiss();
            // Cleared so that a later result does not dismiss the same dialog again.
            waiting = null;
        }
        for (ZenmeLinSDKPayCallback callback : callbacks) callback.onSDKPayCallback(code, msg);
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LTUnionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LTUnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
