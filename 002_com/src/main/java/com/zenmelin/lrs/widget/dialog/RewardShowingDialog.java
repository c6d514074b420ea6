/*
 * Fills the reward layout from a RewardDialogData in the constructor; the button only dismisses.
 */
package com.zenmelin.lrs.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;

/** Shows a reward just won: its icon, name and count; the button closes it. */
public class RewardShowingDialog extends Dialog {

    public RewardShowingDialog(Activity activity, RewardDialogData data) {
        super(activity);
        // An empty or null title falls back to the default heading; the name line joins the name
        // and the count, so a count of 3 ends in " x3".
        setContentView(ResourceHelper.getLayoutId("dialog_reward_showing"));
        ((TextView) findViewById(ResourceHelper.getViewId("tv_reward_title"))).setText(TextUtils.isEmpty(data.getTitle()) ? "恭喜获得" : data.getTitle());
        ((TextView) findViewById(ResourceHelper.getViewId("tv_reward_name"))).setText(data.getName() + " x" + data.getCount());
        // Without an icon name the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(data.getIcon())) {
            ((ImageView) findViewById(ResourceHelper.getViewId("iv_reward_icon"))).setImageResource(ResourceHelper.getDrawableId(data.getIcon()));
        }
        findViewById(ResourceHelper.getViewId("btn_reward_ok")).setOnClickListener(v -> dismiss());
    }
}
