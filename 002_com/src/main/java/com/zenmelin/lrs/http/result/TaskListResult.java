/*
 * tasks uses the same List<TaskEntry> type that HomeStatusManager stores.
 */
package com.zenmelin.lrs.http.result;

import java.util.List;

/** The day's tasks (v1/mission). */
public class TaskListResult {
    public static class TaskData {
        public List<TaskItem.TaskEntry> tasks;
    }
}
