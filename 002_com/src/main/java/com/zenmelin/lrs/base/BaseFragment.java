/*
 * The hooks run from onViewCreated in order, and ScreenSupport.register is called after them.
 * onDestroyView unregisters, so registration follows the view, which can be destroyed and rebuilt
 * while the fragment lives. mContext and mActivity are taken in onAttach.
 */
package com.zenmelin.lrs.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmelin.wolf.common.util.ToastUtil;

/**
 * A fragment built from setLayoutId; once its view exists it runs bindView, bindData and
 * bindEvent. With isEventBusEnable it receives EventBus events while its view lives.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;

    public abstract String tag();

    protected abstract int setLayoutId();

    protected void bindView(View view) {
    }

    protected void bindData() {
    }

    protected void bindEvent() {
    }

    protected boolean isEventBusEnable() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        // Only mActivity is cleared on detach; mContext keeps the last context the fragment was
        // attached to.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        bindData();
        bindEvent();
        ScreenSupport.register(this, isEventBusEnable());
    }

    @Override
    public void onDestroyView() {
        ScreenSupport.unregister(this);
        super.onDestroyView();
    }

    public void showToast(String msg) {
        // Uses mContext, so a call before the first onAttach passes null.
        ToastUtil.show(mContext, msg);
    }
}
