/*
 * FormSchedule pairs today, an int marker for the current day, with one RewardItem per day.
 * FormReward declares no fields.
 */
package com.zenmelin.lrs.http.result;

import com.zenmelin.lrs.module.home.model.RewardItem;

import java.util.List;

/** The daily rewards (v1/loginActivity): the days' rewards and which day today is. */
public class LoginActivityResponse {
    public static class FormSchedule {
        public int today;
        public List<RewardItem> rewards;
    }
    public static class FormReward {
    }
}
