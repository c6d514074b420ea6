package com.zenmelin.lrs.http.result;

/** Holds the game server replies of the calls that name its nested types; the app reads none of their fields. */
public class TaskListResult {
    public static class TaskData {
    }
}
