/*
 * Runs a fixed setup order for subclasses: onCreateDialog strips the title and passes the dialog
 * to extraDialogSettings, onCreateView inflates setLayoutId, onViewCreated calls the three bind
 * hooks and registers with ScreenSupport, and onDestroyView unregisters. Subclasses fill in only
 * the hooks they need; every hook except tag and setLayoutId does nothing by default.
 */
package com.zenmelin.lrs.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenmelin.lrs.base.ScreenSupport;

/**
 * A dialog fragment built from setLayoutId: bindView, bindData and bindEvent run once its view
 * exists; extraDialogSettings gets the dialog as it is made and buildDialogStyle shapes its
 * window on start. With isEventBusEnable it receives EventBus events while its view lives.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract String tag();

    protected abstract int setLayoutId();

    protected void bindView(View view) {
    }

    protected void bindData() {
    }

    protected void bindEvent() {
    }

    protected void extraDialogSettings(Dialog dialog) {
    }

    /** false leaves the screen behind the dialog undimmed. */
    protected boolean dialogDimAmountEnable() {
        return true;
    }

    protected void buildDialogStyle() {
    }

    protected boolean isEventBusEnable() {
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog gets its content, which is set
        // after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        extraDialogSettings(dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(setLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        // bindData and bindEvent run after bindView, so they can use the views it looked up.
        bindData();
        bindEvent();
        ScreenSupport.register(this, isEventBusEnable());
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog, so its window exists here; buildDialogStyle runs on
        // every start, not once.
        buildDialogStyle();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null && !dialogDimAmountEnable()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes, pairing with the register call in onViewCreated.
        ScreenSupport.unregister(this);
        super.onDestroyView();
    }
}
