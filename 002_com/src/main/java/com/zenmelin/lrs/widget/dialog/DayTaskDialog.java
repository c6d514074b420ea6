/*
 * Lists the day's tasks through HomeListDialog, one line per task built from the data passed to
 * newInstance. The static show both shows the dialog and records the look with DailyRewardManager.
 */
package com.zenmelin.lrs.widget.dialog;

import android.support.v7.app.AppCompatActivity;

import com.zenmelin.lrs.http.result.TaskItem;
import com.zenmelin.lrs.http.result.TaskListResult;
import com.zenmelin.lrs.widget.dialog.reward.DailyRewardManager;

import java.util.ArrayList;
import java.util.List;

/** The day's tasks with the player's progress; showing them counts as today's look at the tasks. */
public class DayTaskDialog extends HomeListDialog {

    private TaskListResult.TaskData data;

    public static DayTaskDialog newInstance(TaskListResult.TaskData data) {
        DayTaskDialog dialog = new DayTaskDialog();
        dialog.data = data;
        return dialog;
    }

    public static void show(AppCompatActivity activity, DayTaskDialog dialog, String tag) {
        dialog.show(activity.getSupportFragmentManager(), tag);
        // The look is recorded as soon as the show is requested, not when the dialog appears.
        DailyRewardManager.getInstance().markTaskChecked();
    }

    @Override
    public String tag() {
        return "DayTaskDialog";
    }

    @Override
    protected String title() {
        return "每日任务";
    }

    @Override
    protected List<String> lines() {
        List<String> lines = new ArrayList<>();
        // Missing data or a missing task list gives an empty list, so the dialog shows only its
        // title.
        if (data != null && data.tasks != null) {
            for (TaskItem.TaskEntry task : data.tasks) {
                // Progress 5 against a target of 3 still counts as done and gets the done mark.
                lines.add(task.name + "  " + task.progress + "/" + task.target + (task.progress >= task.target ? "  已完成" : ""));
            }
        }
        return lines;
    }
}
