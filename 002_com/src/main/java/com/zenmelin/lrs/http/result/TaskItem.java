/*
 * A task counts as done once progress reaches target, and HomeStatusManager splits new tasks from
 * rewards on that test.
 */
package com.zenmelin.lrs.http.result;

/** The home's daily task entries (HomeStatusManager keeps them). */
public class TaskItem {
    /** One task of the day and the player's progress in it. */
    public static class TaskEntry {
        public String id;
        public String name;
        public int progress;
        public int target;
    }
}
