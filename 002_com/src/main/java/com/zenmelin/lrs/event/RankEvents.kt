package com.zenmelin.lrs.event

import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.lrs.module.game.live.data.LiveRankListResponse

/** A voice-room user rank (page) over a time span (type) loaded: user is its top (null if empty). */
class RefreshWMUserInfoEvent(val page: Int, val type: Int, val user: RankResponse.User?)

/** The voice room rank (page 4) over a time span (type) loaded: room is its top (null if empty). */
class RefreshWMRoomInfoEvent(val page: Int, val type: Int, val room: LiveRankListResponse.RoomItemInfo?)
