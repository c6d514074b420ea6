/*
 * Holds one room's state: token, id, display details, game type and owner flag; equality uses only
 * token and room id.
 */
package com.zenmelin.lrs.manager

import com.zenmelin.wolf.common.protocol.Defined

data class Channel(var token: String, internal var roomId: String) {
    var roomCover: String? = null
    var roomName: String? = null

    // The room number always reads back the room id.
    var roomNo: String = ""
        get() = roomId
        private set
    var gameType: Defined.GameType = Defined.GameType.UNKNOWN_GAME_TYPE
    var homeowner: Boolean = false

    var inBackTask = false

    fun isLiveGame(): Boolean {
        // Live, CP live and wedding all count as live, so a wedding room passes both checks.
        return gameType == Defined.GameType.LIVE || gameType == Defined.GameType.CP_LIVE || gameType == Defined.GameType.WEDDING
    }

    fun isWeddingGame(): Boolean {
        return gameType == Defined.GameType.WEDDING
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Channel

        if (token != other.token) return false
        if (roomId != other.roomId) return false

        return true
    }

    /**
     * Matches equals by hashing only token and room id; changing either while stored in a hash set
     * loses the entry.
     */
    override fun hashCode(): Int {
        return token.hashCode() * 31 + roomId.hashCode()
    }
}
