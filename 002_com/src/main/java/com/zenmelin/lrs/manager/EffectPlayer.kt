/*
 * Each path gets a sample id the first time it plays, and later plays of that path reuse the id.
 */
package com.zenmelin.lrs.manager

/**
 * AppManager's sound effects through the local sound pool, one sample per path. Nothing goes to
 * the voice channel from here, so `publish` is not used.
 */
class EffectPlayer : AppManager.AudioPlayer {

    private val engine = LocalSoundEngine()
    private val ids = HashMap<String, Int>()

    override fun play(path: String, loop: Boolean, publish: Boolean) {
        // Ids start at 1 and grow by one per new path: "a" gets 1, "b" gets 2, and "a" again gets
        // 1.
        val id = ids.getOrPut(path) { ids.size + 1 }
        engine.play(id, path, loop)
    }

    override fun stop() {
        engine.stop()
    }
}
