package com.zenmelin.third.adv

/**
 * The kind of ad to preload, play or stop. No kind is named anywhere yet; each one added here is
 * its own ad position (its name) at the ad SDK.
 */
enum class AdType
