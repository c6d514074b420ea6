package com.zenmelin.third.adv

/**
 * The kind of ad to preload, play or stop; each one is its own ad position (its name) at the ad
 * SDK.
 */
enum class AdType {
    /** A video watched to the end for a reward (the home's gift). */
    REWARD_VIDEO
}
