/*
 * Plays short sounds through a lazily built SoundPool, keyed by caller ids. The first play of an
 * id starts loading the file and records it in loading. The load-complete listener then plays the
 * sound and stores its sound and stream ids in ids, so later plays of the same id reuse the loaded
 * sound. stop halts one stream, or all of them when called with -1.
 */
package com.zenmelin.lrs.manager

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build

class LocalSoundEngine {

    private val engine by lazy {
        createEngine()
    }

    //<id, <soundId, streamId>>
    private val ids by lazy { mutableMapOf<Int, Pair<Int, Int>>() }

    //<soundId, <id, loop>> of loads not yet complete
    private val loading = mutableMapOf<Int, Pair<Int, Boolean>>()

    fun play(id: Int, path: String?, loop: Boolean): Int {
        val soundIds = ids[id]
        if (soundIds == null) {
            val soundId = engine.load(path, 1)
            // The pool's one load listener (createEngine) plays it once loaded.
            loading[soundId] = Pair(id, loop)
        } else {
            // A loop count of -1 repeats forever and 0 plays once. A returned stream id of 0 means
            // the play failed, so the entry is dropped and the next call loads the file again.
            val streamId = engine.play(soundIds.first, 1f, 1f, 1, if (loop) -1 else 0, 1f)
            if (streamId == 0) {
                ids.remove(id)
            } else {
                ids[id] = Pair(soundIds.first, streamId)
            }
        }
        return 10023
    }

    fun stop(id: Int = -1): Int {
        if (id != -1) {
            val pair = ids[id]
            if (pair != null) {
                engine.stop(pair.second)
            }
        } else {
            // Entries stay in ids after stopping, so the next play of an id reuses its loaded
            // sound.
            ids.forEach {
                engine.stop(it.value.second)
            }
        }
        return 10023
    }

    private fun createEngine(): SoundPool {
        val soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val builder = SoundPool.Builder().setMaxStreams(3).setAudioAttributes(
                AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
            )
            builder.build()
        } else {
            SoundPool(
                3,
                AudioManager.STREAM_MUSIC,
                0
            )
        }
        soundPool.setOnLoadCompleteListener { pool, sampleId, status ->
            val (id, loop) = loading.remove(sampleId) ?: return@setOnLoadCompleteListener
            if (status == 0) {
                val streamId = pool.play(sampleId, 1f, 1f, 1, if (loop) -1 else 0, 1f)
                if (streamId != 0) {
                    ids[id] = Pair(sampleId, streamId)
                }
            }
        }
        return soundPool
    }

}
