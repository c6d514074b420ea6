/*
 * Shows a list of present items, each with an icon, a price tagged with its currency icon, and a
 * name, and highlights at most one selected row. The adapter keeps the selected position itself.
 * Every bind compares the row's layout position with it, so changing the selection and refreshing
 * the list moves the highlight.
 */
package com.zenmelin.lrs.module.present;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.lrs.util.CurrencyUtil;
import com.zenmelin.wolf.common.ResourceUtil;

public class EasyPresentAdapter extends BaseQuickAdapter<PresentItem, BaseViewHolder> {

    /**
     * -1 matches no layout position, since positions start at 0, so no row is highlighted until a
     * position is set.
     */
    private int selectedPosition = -1;

    @Override
    protected void convert(BaseViewHolder helper, PresentItem item) {
        bindItem(helper, item);
    }

    public EasyPresentAdapter() {
        super(ResourceUtil.getLayoutId("item_easy_present"), null);
    }

    protected void bindItem(BaseViewHolder helper, final PresentItem item) {
        final View rootView = helper.getView(ResourceUtil.getViewId("rootView"));
        // This is set on every bind, not only for the chosen row, so a recycled view that was
        // highlighted for an earlier row is cleared.
        rootView.setSelected(helper.getLayoutPosition() == selectedPosition);

        helper.setImageResource(ResourceUtil.getViewId("imageView"), ResourceUtil.getDrawableId(item.icon));

        TextView priceView = helper.getView(ResourceUtil.getViewId("priceView"));
        int currency = CurrencyUtil.getCurrencyIcon(item.getCurrencyType());
        // The currency icon goes in the right-hand slot, so it is drawn after the price text.
        priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, currency, 0);
        priceView.setText(String.valueOf(item.getPrice()));

        helper.setText(ResourceUtil.getViewId("text"), item.name);
    }

    /**
     * Nothing happens when the position is unchanged, even if notify is true. For example, moving
     * from 2 to 5 with notify true rebinds every row once. With notify false the caller must
     * refresh the list itself before the new highlight shows.
     */
    public void setSelectedPosition(int selectedPosition, boolean notify) {
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
