package com.zenmelin.lrs.module.game.live.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.EventBus

/** A bottom menu: one row per item; a tap posts LiveBottomEvent(item) and closes. */
class LiveBottomCommonDialog(activity: Activity?, cancelable: Boolean, items: MutableList<LiveBottomItem>) : Dialog(activity!!) {
    init {
        setCancelable(cancelable)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        items.forEach { item ->
            list.addView(TextView(context).apply {
                text = item.title
                gravity = Gravity.CENTER
                setPadding(0, 24, 0, 24)
                setOnClickListener {
                    EventBus.getDefault().post(LiveBottomEvent(item))
                    dismiss()
                }
            })
        }
        setContentView(list)
        window?.setGravity(Gravity.BOTTOM)
    }
}
