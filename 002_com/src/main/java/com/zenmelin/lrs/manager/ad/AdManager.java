/*
 * Shows a reward video through AdvAgent and wires up its three callbacks. The first counts the
 * reward in AdRewardLimiter and then runs the caller's reward. The second preloads another reward
 * video when asked. The third only shows a toast, so a failed ad gives nothing.
 */
package com.zenmelin.lrs.manager.ad;

import android.app.Activity;

import com.zenmelin.third.adv.AdType;
import com.zenmelin.third.adv.AdvAgent;
import com.zenmelin.wolf.common.util.ToastUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Reward ads through the ads façade (AdvAgent). The reward is given only when an ad was watched
 * to the end; when none can be shown the player is told so and nothing is given.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** preloadNext loads the next ad once this one closes. */
    public void showRewardAd(final Activity activity, final boolean preloadNext, String scene, final Function0<Unit> onReward) {
        AdvAgent.INSTANCE.play(AdType.REWARD_VIDEO, activity, null, () -> {
            // The reward is counted before the caller's reward runs, so remainingTimes already
            // includes it inside onReward.
            AdRewardLimiter.INSTANCE.onRewarded();
            onReward.invoke();
            return Unit.INSTANCE;
        }, () -> {
            if (preloadNext) AdvAgent.INSTANCE.preload(AdType.REWARD_VIDEO, activity);
            return Unit.INSTANCE;
        }, msg -> {
            // The toast says no ad can be watched now and to try later; msg is not shown.
            ToastUtil.show("暂无可观看的广告，请稍后再试");
            return Unit.INSTANCE;
        });
    }
}
