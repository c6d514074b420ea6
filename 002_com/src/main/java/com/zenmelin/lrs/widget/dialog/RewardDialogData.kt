package com.zenmelin.lrs.widget.dialog

/** A reward to show: a title (empty for the usual one), the item's name, icon (drawable name) and count. */
class RewardDialogData(val title: String, val name: String?, val icon: String?, val count: Int)
