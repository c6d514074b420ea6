/*
 * A process-wide tally kept in insertion order. add is synchronized, so concurrent adds to one id
 * are not lost.
 */
package com.zenmelin.lrs.manager

/** The player's backpack as this app knows it: how many of each item id were won. */
class BackpackManager private constructor() {

    private val counts = LinkedHashMap<String, Int>()

    /** count more of item id. */
    @Synchronized
    fun add(id: String, count: Int) {
        // add("a", 2) then add("a", 3) leaves 5.
        counts[id] = (counts[id] ?: 0) + count
    }

    companion object {
        private val instance = BackpackManager()

        @JvmStatic
        fun getInstance(): BackpackManager = instance
    }
}
