package com.zenmelin.lrs.event

/** A song (by id) was praised; lists showing it mark it praised. */
class PraiseEvent(val id: String)
