/*
 * Keeps the raw BaseQuickAdapter type in both methods. Subclasses override the protected
 * onItemClicked, and onItemClick forwards every tap unchanged, position included.
 */
package com.zenmelin.lrs.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** A row-tap listener for list adapters that hands the tap on as onItemClicked. */
public abstract class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onItemClicked(adapter, view, position);
    }

    protected abstract void onItemClicked(BaseQuickAdapter adapter, View view, int position);
}
