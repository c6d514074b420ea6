/*
 * Maps integer sound ids to asset paths under /game_music and plays them through the app's audio
 * player. The object's init fills the id table once, using the register methods below. playSound
 * looks up an id's path and hands it to AppManager's audio player. It skips the night background
 * track (id 14) when the profile's BGM setting is off. The lrsBgmEnable property reads that
 * setting from ProfileStorageUtil on every access.
 */
package com.zenmelin.lrs.module.game

import com.zenmelin.lrs.manager.AppManager
import com.zenmelin.lrs.manager.ProfileStorageUtil
import com.zenmelin.wolf.common.util.LogUtil

object GameSoundEffects {

    /**
     * Written only during init, so a later put for the same id overwrites an earlier one. Ids are
     * not contiguous: 11, 15–18 and 20 have no entry.
     */
    private val pathsById = mutableMapOf<Int, String>()

    private var lrsBgmEnabled = false

    /**
     * Runs once, on first access to the object, so the table is complete before any getSoundPath
     * or playSound call.
     */
    init {
        registerRoleSounds()
        registerMiscSounds()
        registerPastorSounds()
        registerSpeakSounds()
        lrsBgmEnabled = true
    }

    /**
     * The getter always reads ProfileStorageUtil, not the private field. The setter writes the
     * private field and the stored setting.
     */
    @JvmStatic
    var lrsBgmEnable: Boolean
        get() = ProfileStorageUtil.isLrsBgmEnabled()
        set(value) {
            lrsBgmEnabled = value
            ProfileStorageUtil.setLrsBgmEnabled(value)
        }

    /**
     * An unregistered id yields an empty string rather than null. For example, id 2 gives
     * "/game_music/god_begin_vote.m4a".
     */
    fun getSoundPath(id: Int): String = pathsById[id].orEmpty()

    /**
     * For example, "pastor_01" with the default extension gives
     * "/game_music/live/wedding/pastor_01.mp3".
     */
    fun getWeddingEffectPath(name: String, ext: String = "mp3") = "/game_music/live/wedding/$name.$ext"

    fun getLiveEffectPath(name: String, ext: String = "mp3") = "/game_music/live/effects/$name.$ext"

    /**
     * The default extension is mp3, so the m4a sounds pass their extension explicitly.
     */
    private fun buildGamePath(name: String, ext: String = "mp3") = "/game_music/$name.$ext"

    private fun registerPastorSounds() {
        pathsById[40] = getWeddingEffectPath("pastor_01")
        pathsById[41] = getWeddingEffectPath("pastor_02")
        pathsById[42] = getWeddingEffectPath("pastor_03")
        pathsById[43] = getWeddingEffectPath("pastor_04")
        pathsById[44] = getWeddingEffectPath("pastor_05")
    }

    private fun registerRoleSounds() {
        pathsById[12] = buildGamePath("god_good_win")
        pathsById[13] = buildGamePath("god_wolf_win")
        pathsById[0] = buildGamePath("good_win")
        pathsById[0] = buildGamePath("good_win")
        pathsById[1] = buildGamePath("wolf_win")
        pathsById[2] = buildGamePath("god_begin_vote", "m4a")
        pathsById[3] = buildGamePath("god_wolf_action", "m4a")
        pathsById[4] = buildGamePath("god_witch_action", "m4a")
        pathsById[5] = buildGamePath("god_seer_action", "m4a")
        pathsById[19] = buildGamePath("defend_action")
        pathsById[21] = buildGamePath("campaign_sheriff_action")
        pathsById[7] = buildGamePath("god_day_coming", "m4a")
        pathsById[6] = buildGamePath("god_night_coming", "m4a")
        pathsById[8] = buildGamePath("button", "m4a")
        pathsById[9] = buildGamePath("over_wheat", "m4a")
        pathsById[10] = buildGamePath("death", "m4a")
        pathsById[22] = buildGamePath("id_card_out_effect")
        // This is the only id that playSound suppresses when BGM is disabled.
        pathsById[14] = buildGamePath("bgm_night")
    }

    private fun registerSpeakSounds() {
        pathsById[24] = buildGamePath("first_one_speak_16")
        pathsById[25] = buildGamePath("first_two_speak_7")
        pathsById[26] = buildGamePath("first_three_speak_8")
        pathsById[27] = buildGamePath("first_four_speak_5")
        pathsById[28] = buildGamePath("first_five_speak_6")
        pathsById[29] = buildGamePath("first_six_speak_8")
        pathsById[30] = buildGamePath("second_six_speak_8")
        pathsById[31] = buildGamePath("third_two_speak_22")
        pathsById[32] = buildGamePath("third_three_speak_15")
        pathsById[33] = buildGamePath("third_four_speak_31")
        pathsById[34] = buildGamePath("third_five_speak_18")
    }

    private fun registerMiscSounds() {
        pathsById[23] = buildGamePath("box_pluzz")
        pathsById[35] = buildGamePath("new_message_sound")
        pathsById[37] = buildGamePath("lucky_wheel_runing")
        pathsById[36] = buildGamePath("reward_sure")
        pathsById[38] = buildGamePath("luck_start")
        pathsById[39] = buildGamePath("get_reward", "m4a")
    }

    @JvmStatic
    fun playSound(id: Int, loop: Boolean) {
        // Only id 14 is gated here. Every other id plays whatever the setting is.
        if (!lrsBgmEnable) {
            if (id == 14) {
                LogUtil.log("BGM is Disable and skipped!!")
                return
            }
        }
        // Plays through the current audio player, if one is available
        AppManager.get().audioPlayer()?.play(getSoundPath(id), loop, false)
    }

    @JvmStatic
    fun playSound(id: Int) {
        // Defaults to a single, non-looping play.
        playSound(id, false)
    }

    @JvmStatic
    fun stopBgm() {
        // Calls stop with no id, so which sound it stops is up to the player. Nothing happens when
        // audioPlayer() returns null.
        AppManager.get().audioPlayer()?.stop()
    }
}
