/*
 * Plain holder with public fields, set by whoever builds it and read as is.
 */
package com.zenmelin.lrs.module.home.model;

/** One day of the daily rewards: what it gives and whether it was taken. */
public class RewardItem {
    public int day;
    public String name;
    public int count;
    public boolean received;
}
