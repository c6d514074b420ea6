/*
 * Turns the adapter's raw-typed callback into an abstract method with a wildcard-typed adapter, so
 * subclasses get BaseQuickAdapter<?, ?> instead of the raw type.
 */
package com.zenmelin.lrs.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** A list row's child view click, handed on as onChildClick. */
public abstract class ItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onChildClick(adapter, view, position);
    }

    public abstract void onChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
