/*
 * Stores the task list whole and works out every answer from it on each call. Null means no list
 * has come, so isTaskOpen and both checks return false. An empty list opens tasks but finds no new
 * task and no reward.
 */
package com.zenmelin.lrs.manager;

import com.zenmelin.lrs.http.result.TaskItem;

import java.util.List;

/**
 * The home's task state, from the day's task list: tasks are open once the list came; a task not
 * yet done is new, a done one has a reward to take.
 */
public class HomeStatusManager {

    private static final HomeStatusManager INSTANCE = new HomeStatusManager();

    private volatile List<TaskItem.TaskEntry> taskEntries;
    private volatile int activityState;

    public static HomeStatusManager getInstance() {
        return INSTANCE;
    }

    public void setTaskEntries(List<TaskItem.TaskEntry> entries) {
        taskEntries = entries;
    }

    /** 0 while no activity runs. */
    public int getActivityState() {
        return activityState;
    }

    public List<TaskItem.TaskEntry> getTaskEntries() {
        return taskEntries;
    }

    public boolean isTaskOpen() {
        return taskEntries != null;
    }

    public boolean hasNewTask() {
        // The field is read into a local once, so a list swapped in during the loop is not mixed
        // with the old one.
        List<TaskItem.TaskEntry> entries = taskEntries;
        if (entries != null) {
            for (TaskItem.TaskEntry entry : entries) if (entry.progress < entry.target) return true;
        }
        return false;
    }

    public boolean hasTaskReward() {
        List<TaskItem.TaskEntry> entries = taskEntries;
        if (entries != null) {
            // Progress 3 of target 3 counts here, while 2 of 3 counts as new instead. With both
            // kinds in the list, both checks return true.
            for (TaskItem.TaskEntry entry : entries) if (entry.progress >= entry.target) return true;
        }
        return false;
    }
}
