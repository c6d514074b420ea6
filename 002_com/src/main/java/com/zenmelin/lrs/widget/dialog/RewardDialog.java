/*
 * Lists the daily rewards passed to newInstance through HomeListDialog, one line per day; unlike
 * DayTaskDialog, showing this dialog records nothing.
 */
package com.zenmelin.lrs.widget.dialog;

import android.support.v7.app.AppCompatActivity;

import com.zenmelin.lrs.module.home.model.RewardItem;

import java.util.ArrayList;
import java.util.List;

/** The daily rewards, day by day, with those taken marked. */
public class RewardDialog extends HomeListDialog {

    private ArrayList<RewardItem> items;

    public static RewardDialog newInstance(ArrayList<RewardItem> items) {
        RewardDialog dialog = new RewardDialog();
        dialog.items = items;
        return dialog;
    }

    public static void show(AppCompatActivity activity, RewardDialog dialog, String tag) {
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public String tag() {
        return "RewardDialog";
    }

    @Override
    protected String title() {
        return "每日奖励";
    }

    @Override
    protected List<String> lines() {
        List<String> lines = new ArrayList<>();
        // Null items give an empty list.
        if (items != null) {
            for (RewardItem item : items) {
                // Day 2 with name N, count 100 and received set gives "第2天  N x100" followed by
                // the taken mark; a day not yet taken ends after the count.
                lines.add("第" + item.day + "天  " + item.name + " x" + item.count + (item.received ? "  已领取" : ""));
            }
        }
        return lines;
    }
}
