/*
 * Builds a bottom-sheet menu from inflated layouts, one text row per item. A tap on a row closes
 * the menu and posts a LiveBottomEvent carrying that item on the default EventBus, which is how
 * the screen learns the choice. The cancel row only closes it.
 */
package com.zenmelin.lrs.module.game.live.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmelin.wolf.common.ResourceHelper
import org.greenrobot.eventbus.EventBus

/**
 * A menu at the bottom of the screen, one row per item and a cancel row. Tapping an item posts
 * LiveBottomEvent(item) and closes the menu; outside taps close it when cancelOutside is true.
 */
class LiveBottomCommonDialog(activity: Activity?, cancelOutside: Boolean, items: MutableList<LiveBottomItem>)
    : Dialog(activity!!) {

    init {
        setContentView(ResourceHelper.getLayoutId("dialog_live_bottom_common"))
        setCanceledOnTouchOutside(cancelOutside)
        window?.setGravity(Gravity.BOTTOM)
        // Full width at the bottom, as tall as its rows.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val list = findViewById<LinearLayout>(ResourceHelper.getViewId("bottom_items"))
        for (item in items) {
            // Inflated against the list for its layout params but not attached, so the addView
            // below adds it once.
            val row = layoutInflater.inflate(ResourceHelper.getLayoutId("item_live_bottom_common"), list, false) as TextView
            row.text = item.title
            row.setOnClickListener {
                // The menu is dismissed before the event goes out, so subscribers act with it
                // already closing.
                dismiss()
                EventBus.getDefault().post(LiveBottomEvent(item))
            }
            list.addView(row)
        }
        // Cancel posts no event.
        findViewById<TextView>(ResourceHelper.getViewId("bottom_cancel")).setOnClickListener { dismiss() }
    }
}
