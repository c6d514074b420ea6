package com.zenmelin.lrs.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** A list's item click, handed on with the adapter it came from. */
public abstract class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onItemClicked(adapter, view, position);
    }

    protected abstract void onItemClicked(BaseQuickAdapter adapter, View view, int position);
}
