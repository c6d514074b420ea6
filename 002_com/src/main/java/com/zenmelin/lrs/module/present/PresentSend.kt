package com.zenmelin.lrs.module.present

/** A present that was sent: who sent it, what it went to and how many. */
class PresentSend(val sender: String?, val target: String?, val count: Int)
