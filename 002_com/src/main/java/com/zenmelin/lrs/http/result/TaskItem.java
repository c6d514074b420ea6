package com.zenmelin.lrs.http.result;

/** The home's daily task entries (HomeStatusManager keeps them); no field of them is read. */
public class TaskItem {
    public static class TaskEntry {
    }
}
