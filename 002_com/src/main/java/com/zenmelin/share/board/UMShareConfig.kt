package com.zenmelin.share.board

/** What a share board shows: its third-party and its own items, and how they look. */
class UMShareConfig(
    val thirdMenuItems: List<UMShareMenu>?,
    val defaultMenuItems: List<UMShareMenu>?,
    val boardStyle: UMShareStyle = UMShareStyle()
)
