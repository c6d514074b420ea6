/*
 * Four immutable holders, one per catalogue, each pairing an id and display name with what the
 * screen uses to show or play the entry.
 */
package com.zenmelin.lrs.module.game.live.data

/** The live room's selection catalogues, read from the JSON files in assets/vr (LiveResource). */
class SelectionSoundEffects(val id: String, val name: String, val path: String)

class SelectionDouYiDou(val id: String, val name: String, val key: String)

/**
 * frame is kept as read from the catalogue.
 */
class SelectionBottomEmoji(val id: String, val name: String, val key: String, val frame: Int)

class SelectionBottomMenu(val id: String, val name: String, val icon: String)
