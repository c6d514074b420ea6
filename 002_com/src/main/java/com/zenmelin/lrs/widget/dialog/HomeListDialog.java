/*
 * Turns the subclass's title and lines into its layout when the view is made, adding one plain
 * text row per line under the title.
 */
package com.zenmelin.lrs.widget.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;

import java.util.List;

/** A home dialog that lists lines under a title, with a close button (the tasks, the daily rewards). */
public abstract class HomeListDialog extends BaseDialogFragment {

    protected abstract String title();

    protected abstract List<String> lines();

    @Override
    protected int setLayoutId() {
        return ResourceHelper.getLayoutId("dialog_home_list");
    }

    @Override
    protected void bindView(View view) {
        ((TextView) view.findViewById(ResourceHelper.getViewId("tv_home_list_title"))).setText(title());
        LinearLayout list = view.findViewById(ResourceHelper.getViewId("ll_home_list"));
        // Lines are read once per view creation; later changes show only when the view is made
        // again.
        for (String line : lines()) {
            TextView row = new TextView(view.getContext());
            row.setText(line);
            // Padding is given in raw pixels, not dp.
            row.setPadding(8, 8, 8, 8);
            list.addView(row);
        }
        // Dismissing with state loss allowed avoids the exception a normal dismiss throws after
        // the activity has saved its state.
        view.findViewById(ResourceHelper.getViewId("btn_home_list_close")).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    public boolean isShowingNow() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }
}
