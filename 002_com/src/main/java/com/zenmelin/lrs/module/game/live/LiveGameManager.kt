/*
 * Holds the current voice room's state in one process-wide object that LiveMainPresenter feeds
 * from socket messages and that the view, presenter and dialogs query for mode and role.
 * setRoomInfo must run first for a room, because it derives the sub-type, open seats, queue flag,
 * anchors and the user's status from the info; later messages patch single fields through the
 * setters. clear() ends a room, while reset() keeps manager and status data as long as roomInfo is
 * still set. Role checks compare against getUserId, which is empty when UserManager has no id.
 */
package com.zenmelin.lrs.module.game.live

import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.wolf.common.protocol.Defined
import com.zenmelin.wolf.common.protocol.Live

/** The voice live room the user is in: its info as the room socket last told it, and the user's role there. */
typealias LiveGame = LiveGameManager

object LiveGameManager {

    /** The room's info as the socket last sent it; null outside a room. */
    var roomInfo: Live.SRoomInfo? = null
        private set

    /**
     * Derived room state, rebuilt by setRoomInfo and changed one field at a time by the setters;
     * seatNum is the number of open seats, not their total.
     */
    private var subType = Defined.LiveSubType.LIVE_COMMON
    private var seatsCount = 0
    private var seatNum = 0
    private var arranging = false
    private var voiceEnabled = true
    private var voiceInputEnabled = true
    private var userStatus = Defined.LiveUserStatus.MEMBER
    /**
     * Insertion-ordered, so getHostUserId returns the earliest-added anchor still present.
     */
    private val anchorUsers = LinkedHashSet<String>()
    private val managers = LinkedHashSet<String>()

    /** Starts a room from its info: sub-type, seats, anchors and the user's own role. */
    @JvmStatic
    fun setRoomInfo(info: Live.SRoomInfo) {
        updateRoomInfo(info)
        subType = info.room.liveSubType
        seatsCount = info.seatsCount
        // Counts only open seats: with eight seats of which five are open, seatsCount is 8 and
        // seatNum is 5.
        seatNum = info.seatsList.count { it.open }
        arranging = info.arrangeNum > 0
        anchorUsers.clear()
        // Anchor entries with an empty user id are empty anchor seats and are not counted, so
        // isLiving turns true only when a user holds one.
        info.anchorsList.filter { it.user.userId.isNotEmpty() }.forEach { anchorUsers.add(it.user.userId) }
        (info.anchorsList + info.seatsList).firstOrNull { it.user.userId == getUserId() }?.let {
            userStatus = it.user.userStatus
        }
    }

    fun updateRoomInfo(info: Live.SRoomInfo) {
        roomInfo = info
    }

    /** Forgets the room; HomePresenter calls this before entering another. */
    @JvmStatic
    fun reset() {
        anchorUsers.clear()
        // Managers, the queue flag and the user's status reset only once roomInfo is null, which
        // clear() ensures by nulling it first; a reset while a room is set keeps them.
        if (roomInfo == null) {
            managers.clear()
            arranging = false
            userStatus = Defined.LiveUserStatus.MEMBER
        }
    }

    /** Leaves the room for good: everything goes. */
    fun clear() {
        roomInfo = null
        reset()
        voiceEnabled = true
    }

    /**
     * Falls back to an empty id, which matches no anchor, manager or occupied seat entry.
     */
    fun getUserId(): String = UserManager.get().userId ?: ""

    fun getRoomNo(): String = roomInfo?.room?.roomNo ?: ""

    fun roomNo(): String = getRoomNo()

    fun currentRoomNo(): String = getRoomNo()

    fun isCurrentRoom(roomNo: String): Boolean = roomNo == getRoomNo()

    fun isNotCurrentRoom(roomNo: String): Boolean = !isCurrentRoom(roomNo)

    /**
     * Blind-date rooms report as CP_LIVE in the chat messages sendChat builds; every other
     * sub-type reports as LIVE.
     */
    fun getGameType(): Defined.GameType =
            if (subType == Defined.LiveSubType.LIVE_BLIND_DATE) Defined.GameType.CP_LIVE else Defined.GameType.LIVE

    fun setSubType(type: Defined.LiveSubType) {
        subType = type
    }

    fun isVoiceMode(): Boolean = subType == Defined.LiveSubType.LIVE_COMMON

    fun isBlindDateMode(): Boolean = subType == Defined.LiveSubType.LIVE_BLIND_DATE

    /** A room is live while someone holds the host (anchor) seat. */
    fun isLiving(): Boolean = anchorUsers.isNotEmpty()

    fun getHostUserId(): String? = anchorUsers.firstOrNull()

    fun addAnchorUser(userId: String) {
        anchorUsers.add(userId)
    }

    /** A user left the anchor seats (moved, went down or left). */
    fun removeAnchorUser(userId: String) {
        anchorUsers.remove(userId)
    }

    fun isHost(): Boolean = anchorUsers.contains(getUserId())

    /**
     * Property form of isHost(), given another JVM name so its getter does not collide with the
     * isHost() method.
     */
    val isHost: Boolean
        @JvmName("isHostNow") get() = isHost()

    /** The room's owner is its host; the stand-in and the protocol name no other owner. */
    fun isRoomOwner(): Boolean = isHost()

    fun setSeatsCount(count: Int) {
        seatsCount = count
    }

    fun setSeatNum(num: Int) {
        seatNum = num
    }

    fun getSeatOpenCount(): Int = seatNum

    fun addManager(userId: String) {
        managers.add(userId)
    }

    fun removeManager(userId: String) {
        managers.remove(userId)
    }

    fun isManager(userId: String): Boolean = managers.contains(userId)

    /**
     * Unlike isManager(userId), this reports the current user's admin rights through isRoomAdmin;
     * Java sees it as isManagerNow().
     */
    val isManager: Boolean
        @JvmName("isManagerNow") get() = isRoomAdmin()

    fun isAdmin(userId: String): Boolean = isManager(userId)

    /**
     * The user is an admin either by the status taken from the room info or by being in the
     * managers set filled by addManager.
     */
    fun isRoomAdmin(): Boolean = userStatus == Defined.LiveUserStatus.MANAGER || isManager(getUserId())

    fun getUserStatus(): Defined.LiveUserStatus = userStatus

    fun setUserStatus(status: Defined.LiveUserStatus) {
        userStatus = status
    }

    fun setArranging(arranging: Boolean) {
        this.arranging = arranging
    }

    /**
     * isOrderMode and isSortMikeOpened read the same flag, which comes from arrangeNum in
     * setRoomInfo or from setArranging.
     */
    fun isOrderMode(): Boolean = arranging

    fun isSortMikeOpened(): Boolean = arranging

    fun setVoiceEnabled(enabled: Boolean) {
        voiceEnabled = enabled
    }

    fun isVoiceEnabled(): Boolean = voiceEnabled

    @JvmStatic
    fun setVoiceInputEnabled(enabled: Boolean) {
        voiceInputEnabled = enabled
    }

    fun isVoiceInputEnabled(): Boolean = voiceInputEnabled

    fun isKtv(): Boolean = roomInfo?.isKtv == true

    /** Music counts as paused while KTV is on and no song of the list plays. */
    fun isMusicPaused(): Boolean = isKtv() && LiveRoomManager.playing() == null

    /** Public chat is closed only in blind-date rooms while the partners are chosen. */
    fun isPublicChatClosed(): Boolean =
            isBlindDateMode() && roomInfo?.liveStatus?.status == Live.LiveStatus.LIVE_STATUS_BLIND_DATE_CHOOSE

    /** Every voice room asks for a bound phone or real name before its chat. */
    fun isRealNameRequired(): Boolean = true

    /** Love values show in blind-date rooms. */
    fun isShowLoveValue(): Boolean = isBlindDateMode()

    fun isLoveValueEnabled(): Boolean = isShowLoveValue()

    /** The boss seat (seat 8) counts in voice rooms with all eight seats open. */
    fun isBossMode(): Boolean = isVoiceMode() && seatNum >= 8

    /** Voice rooms are the only game of the live room: the role icons always show. */
    fun isVrGame(): Boolean = true

    fun isSpecialGame(): Boolean = false

    /** No party game runs inside a voice room, so nobody is playing or voting. */
    fun isGaming(): Boolean = false

    fun isVoting(): Boolean = false

    /**
     * Always false while isGaming returns false.
     */
    fun isPlayer(userId: String): Boolean = isGaming() && isSeated(userId)

    /** Whether the user sits on an anchor or a seat as the room last told it. */
    fun isSeated(userId: String?): Boolean = userId != null && LiveRoomManager.positionOf(userId) != null
}
