package com.zenmelin.lrs.module.singer.data

import java.io.Serializable

/** An issue (round) of the singer contest: its id and when it ends (ms). */
class IssueData(val id: String?, val endTime: Long?) : Serializable
