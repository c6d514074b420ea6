/*
 * Selects which header badge setBadge shows or hides.
 */
package com.zenmelin.lrs.module.home.v3;

/** The header's badges: the daily rewards and the day's tasks. */
public enum HomeTaskType {
    DAYLIY, TASK
}
