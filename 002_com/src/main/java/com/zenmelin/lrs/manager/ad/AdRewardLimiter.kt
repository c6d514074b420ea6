/*
 * Keeps the day's reward count and the last reward time in memory, guarded by the object's lock.
 * Nothing is stored, so a new process starts at zero.
 */
package com.zenmelin.lrs.manager.ad

/**
 * How often a reward ad may be watched: DAILY_TIMES rewards a day, at least COOLDOWN_MS apart.
 * The count starts again each day.
 */
object AdRewardLimiter {

    private const val DAILY_TIMES = 5
    private const val COOLDOWN_MS = 60_000L
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    private var day = 0L
    private var used = 0
    private var lastReward = 0L

    val remainingTimes: Int
        @Synchronized get() {
            rollDay()
            return DAILY_TIMES - used
        }

    val isCooldownOver: Boolean
        /**
         * lastReward starts at 0, so the first check passes; the check does not depend on the day.
         */
        @Synchronized get() = System.currentTimeMillis() - lastReward >= COOLDOWN_MS

    /** A watched ad's reward was given. */
    @Synchronized
    fun onRewarded() {
        rollDay()
        used++
        lastReward = System.currentTimeMillis()
    }

    private fun rollDay() {
        // Days are counted as whole days since the epoch, so the count resets at UTC midnight; for
        // example, 90_000_000 ms gives day 1.
        val today = System.currentTimeMillis() / DAY_MS
        if (today != day) {
            day = today
            used = 0
        }
    }
}
