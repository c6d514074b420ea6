/*
 * Keeps a list of note lines per family id in memory only. onFamilyCreated appends to it, and
 * notes() reads it back for the chat screen.
 */
package com.zenmelin.lrs.module.family

import android.util.Log

/**
 * The family group chats' notes kept on this device: a family founded here opens its chat with
 * who founded it.
 */
object FamilyHelper {

    private val notes = HashMap<String, MutableList<String>>()

    @JvmStatic
    fun onFamilyCreated(userId: String, familyId: String?, nickname: String?) {
        if (familyId == null) return
        Log.i("FamilyHelper", "family $familyId created by $userId")
        // Each creation appends one line naming the nickname, or the user id when there is no
        // nickname.
        notes.getOrPut(familyId) { ArrayList() }.add("${nickname ?: userId} 创建了家族")
    }

    @JvmStatic
    fun notes(familyId: String?): List<String> = notes[familyId] ?: emptyList()
}
