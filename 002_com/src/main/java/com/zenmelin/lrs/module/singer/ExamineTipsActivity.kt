/*
 * Writes the type extra into its notes text, using 0 when the extra is missing. The button opens
 * the audition upload screen on top without finishing this one.
 */
package com.zenmelin.lrs.module.singer

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.module.basic.LrsCommonMVCActivity
import com.zenmelin.wolf.common.ResourceHelper

/** Placeholder: the audition notes for a user who has not auditioned yet, showing the type it was handed; its button opens the audition. */
class ExamineTipsActivity : LrsCommonMVCActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, ExamineTipsActivity::class.java).putExtra("type", type))
        }
    }

    override fun getContentViewId(): Int = ResourceHelper.getLayoutId("activity_examine_tips")

    override fun bindView() {
        super.bindView()
        setTitle("试音说明")
        findViewByName<TextView>("tips_text").text = "提交歌曲前请先完成试音（类型 ${intent.getIntExtra("type", 0)}）"
        findViewByName<TextView>("btn_audition").setOnClickListener { UploadAuditionActivity.start(this) }
    }
}
