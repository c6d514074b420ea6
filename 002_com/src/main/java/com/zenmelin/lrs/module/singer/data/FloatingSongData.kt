package com.zenmelin.lrs.module.singer.data

/** The song the floating "now playing" window shows. */
class FloatingSongData(val id: String, val name: String?, val cover: String?)
