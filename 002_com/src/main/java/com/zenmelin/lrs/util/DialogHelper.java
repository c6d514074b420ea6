/*
 * Builds and shows AppCompat AlertDialogs in one call and returns them, so callers can close them
 * later with dismissDialog. The short names showConfirm, show and showTipDialog all end in one of
 * the first two showConfirmDialog forms. Only the one-button form, the list form and the loading
 * dialog check that the activity is alive; they return null otherwise, so their callers must allow
 * for null. The progress dialog keeps its button disabled for a delay. The two room pickers wrap
 * HomeGameAnimationDialog with a title and a flag.
 */
package com.zenmelin.lrs.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zenmelin.lrs.listener.ItemClickListener;
import com.zenmelin.lrs.widget.dialog.HomeGameAnimationDialog;

/** The app's plain dialogs: confirm, tip, list, progress and loading; and the home's room pickers. */
public final class DialogHelper {

    /**
     * The text of a lone button when none is given; the tip forms always use it.
     */
    private static final String OK = "确定";

    private DialogHelper() {
    }

    /** Two buttons: the negative one on the left, the positive one on the right. */
    public static Dialog showConfirmDialog(Context context, boolean cancelable, String title, String msg,
                                           String negText, String posText,
                                           DialogInterface.OnClickListener negListener,
                                           DialogInterface.OnClickListener posListener) {
        // Nothing here checks the context. It must be an activity that can still show windows,
        // because show() both builds and displays the dialog.
        return new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(negText, negListener)
                .setPositiveButton(posText, posListener)
                .show();
    }

    /** One button; with no text it reads "确定". Nothing shows without a live activity. */
    public static Dialog showConfirmDialog(Activity activity, String title, String msg, String posText,
                                           DialogInterface.OnClickListener posListener) {
        // A finishing activity can no longer host a dialog, so null is returned and the listener
        // never runs.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(TextUtils.isEmpty(posText) ? OK : posText, posListener)
                .show();
    }

    /** A one-item menu: choosing "删除" calls the listener with which == 0. */
    public static Dialog showConfirmDialog(Activity activity, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // setItems passes the index of the chosen item, which with one item is always 0.
        // Cancelling with back or an outside tap does not call the listener.
        return new AlertDialog.Builder(activity).setItems(new String[]{"删除"}, listener).show();
    }

    public static Dialog showConfirm(Context context, boolean cancelable, String title, String msg,
                                     String negText, String posText,
                                     DialogInterface.OnClickListener negListener,
                                     DialogInterface.OnClickListener posListener) {
        // Another name for the two-button form, taking the same arguments in the same order.
        return showConfirmDialog(context, cancelable, title, msg, negText, posText, negListener, posListener);
    }

    public static Dialog showConfirm(Context context, String title, String msg,
                                     DialogInterface.OnClickListener posListener) {
        // The context must be an Activity, or the cast throws ClassCastException. The button
        // always reads OK.
        return showConfirmDialog((Activity) context, title, msg, OK, posListener);
    }

    public static Dialog show(Activity activity, String title, String msg, String btn,
                              DialogInterface.OnClickListener listener) {
        // btn may be empty or null, in which case the one-button form uses OK.
        return showConfirmDialog(activity, title, msg, btn, listener);
    }

    public static Dialog showTipDialog(Activity activity, String title, String msg,
                                       DialogInterface.OnClickListener listener) {
        // Same as show, with the button text fixed to OK.
        return showConfirmDialog(activity, title, msg, OK, listener);
    }

    /** A waiting message whose button can be pressed only after delayMs, e.g. to force an exit. */
    public static Dialog showProgressDialog(Activity activity, String msg, String buttonText, long delayMs,
                                            DialogInterface.OnClickListener listener) {
        // There is no activity check here. Because the dialog cannot be cancelled, back presses
        // and outside taps do nothing and the button is the only way out.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(msg)
                .setView(new ProgressBar(activity))
                .setPositiveButton(buttonText, listener)
                .show();
        // AlertDialog creates its buttons only when shown, so this must come after show().
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(false);
        // The re-enable is posted to the main thread. For example, a delayMs of 5000 keeps the
        // button grey for five seconds.
        button.postDelayed(() -> button.setEnabled(true), delayMs);
        return dialog;
    }

    /**
     * It has no buttons. With cancelable false, the only way to close it is dismissDialog.
     */
    public static AlertDialog showLoadingDialog(Activity activity, String msg, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setCancelable(cancelable)
                .setMessage(msg)
                .setView(new ProgressBar(activity))
                .show();
    }

    /**
     * Accepts null and dialogs already closed, so teardown code can call it more than once.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The home's picker of a room to create; a tap goes to the listener. */
    public static HomeGameAnimationDialog showStartGameDialog(Context context, ItemClickListener listener) {
        // Differs from showMatchGameDialog only in its title and in the last flag, which is true
        // here.
        HomeGameAnimationDialog dialog = new HomeGameAnimationDialog(context, "创建房间", listener, true);
        dialog.show();
        return dialog;
    }

    /** The home's picker of a room kind to match into; a tap goes to the listener. */
    public static HomeGameAnimationDialog showMatchGameDialog(Context context, ItemClickListener listener) {
        // The returned instance lets the caller dismiss the picker.
        HomeGameAnimationDialog dialog = new HomeGameAnimationDialog(context, "快速匹配", listener, false);
        dialog.show();
        return dialog;
    }
}
