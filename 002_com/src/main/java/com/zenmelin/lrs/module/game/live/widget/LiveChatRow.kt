/*
 * Renders one live-room chat message into a single TextView. HTML messages are shown as parsed
 * HTML, and a tap anywhere on the row reports the whole content. Other messages are assembled from
 * spans that depend on itemType: an optional leading icon, a level label, a nickname and the
 * content. The nickname and the vote text are clickable spans that call back into this row's
 * onClick. onClick forwards the stored message and the tapped span's text to the registered
 * OnMessageClickListener.
 */
package com.zenmelin.lrs.module.game.live.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.support.v4.text.HtmlCompat
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit
import cn.iwgang.simplifyspan.unit.SpecialImageUnit
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit
import cn.iwgang.simplifyspan.unit.SpecialTextUnit
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan
import cn.iwgang.simplifyspan.other.OnClickableSpanListener
import com.zenmelin.lrs.ktx.dp
import com.zenmelin.lrs.ktx.findView
import com.zenmelin.lrs.ktx.inflateLayout
import com.zenmelin.lrs.module.game.live.LiveStatusIcons
import com.zenmelin.lrs.module.game.live.data.VLiveMessage
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.protocol.Defined
import com.zenmelin.wolf.common.util.ScreenUtil

class LiveChatRow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnClickableSpanListener {

    interface OnMessageClickListener {
        fun onMessageClick(message: VLiveMessage?, clickTxt: String?)
    }

    private val txtView: TextView

    /**
     * These defaults are replaced in init with 25dp × 12dp converted to pixels, so every inline
     * icon is drawn at that size.
     */
    private var iconWidth = 50
    private var iconHeight = 20

    private val levelBgColor = Color.parseColor("#BB9266")
    private val levelFontSize = ScreenUtil.dpToFloat(context, 8f)

    private val nickTextColor = Color.parseColor("#DFDFDF")

    /**
     * Holds the message from the latest setup so that span clicks can report it.
     */
    private var message: VLiveMessage? = null

    private var messageClickListener: OnMessageClickListener? = null

    init {
        inflateLayout("layout_live_chat_txt")
        txtView = findView("text")

        iconWidth = ScreenUtil.dp2px(context, 25f)
        iconHeight = ScreenUtil.dp2px(context, 12f)
    }

    /**
     * Replaces all content of the row and returns the same view so calls can be chained. It can be
     * called again with a different message on the same view.
     */
    fun setup(msg: VLiveMessage): LiveChatRow {
        message = msg

        if (msg.isHtml) {
            // Flag 0 asks for legacy HTML parsing.
            txtView.text = HtmlCompat.fromHtml(msg.content, 0)
            setOnClickListener {
                messageClickListener?.onMessageClick(msg, msg.content)
            }
        }
        else {
            // Removes a row-level listener left by an earlier HTML message on this same view, so
            // that only the spans stay clickable.
            setOnClickListener(null)

            // Any itemType not handled below sets the text to null, which leaves the row empty.
            txtView.text = when (msg.itemType) {
                // user message: status icon, level label and clickable nickname
                0 -> {
                    // The numeric status is mapped to a status enum and then to a drawable. A
                    // result of 0 means there is no icon, so both the image and its trailing space
                    // are skipped.
                    val iconRes = LiveStatusIcons.getIcon(Defined.LiveUserStatus.forNumber(msg.status))
                    val builder = SimplifySpanBuild()
                    if (iconRes != 0) {
                        val bitmap = BitmapFactory.decodeResource(resources, iconRes)
                        val span = SpecialImageUnit(context, bitmap, iconWidth, iconHeight, 2)
                        // appendToFirst puts the icon at the very start of the built text, ahead
                        // of every later append.
                        builder.appendToFirst(span)

                        builder.append(" ")
                    }

                    // Shows the level with an "LV" prefix, for example level 7 becomes "LV7", in
                    // white on a tan rounded label at 8dp text size.
                    val level = SpecialLabelUnit("LV${msg.level}", Color.WHITE, levelFontSize, levelBgColor)
                            .setPaddingLeft(3.dp).setPaddingRight(3.dp).setPadding(3.dp).setRadius(20f.dp).setGravity(2).setPaddingLeft(5).setPaddingRight(5)

                    builder.append(level)

                    builder.append(" ")

                    val nickname = msg.nickname
                    // The nickname carries a trailing colon. Its clickable unit sends taps to this
                    // row's onClick, and a press background of 0 means no highlight colour is
                    // drawn when pressed.
                    val nickSpan = SpecialTextUnit(nickname + ":", nickTextColor).setClickableUnit(SpecialClickableUnit(txtView, this).setPressBgColor(0))
                    builder.append(nickSpan)

                    // The space and the content are added only when there is content, so an empty
                    // message ends at the nickname.
                    if (!msg.content.isNullOrEmpty()) {
                        builder.append(" ")
                        builder.append(msg.content)
                    }

                    builder.build()
                }

                1 -> {
                    // System message: same layout as a user message but with a fixed system icon,
                    // no level label, and no colon after the nickname. A null nickname is left out
                    // entirely.
                    val iconRes = ResourceHelper.getDrawableId("ui_icon_vr_xitong")

                    val builder = SimplifySpanBuild()
                    if (iconRes != 0) {
                        val bitmap = BitmapFactory.decodeResource(resources, iconRes)
                        val span = SpecialImageUnit(context, bitmap, iconWidth, iconHeight, 2)
                        builder.appendToFirst(span)

                        builder.append(" ")
                    }

                    val nickname = msg.nickname
                    if (nickname != null) {
                        val nickSpan = SpecialTextUnit(nickname, nickTextColor).setClickableUnit(SpecialClickableUnit(txtView, this).setPressBgColor(0))
                        builder.append(nickSpan)
                    }

                    if (!msg.content.isNullOrEmpty()) {
                        builder.append(" ")
                        builder.append(msg.content)
                    }

                    builder.build()
                }

                2 -> {
                    // Same layout as type 1, with a different fixed icon in front.
                    val iconRes = ResourceHelper.getDrawableId("ui_icon_vr_mushi")

                    val builder = SimplifySpanBuild()
                    if (iconRes != 0) {
                        val bitmap = BitmapFactory.decodeResource(resources, iconRes)
                        val span = SpecialImageUnit(context, bitmap, iconWidth, iconHeight, 2)
                        builder.appendToFirst(span)

                        builder.append(" ")
                    }

                    val nickname = msg.nickname
                    if (nickname != null) {
                        val nickSpan = SpecialTextUnit(nickname, nickTextColor).setClickableUnit(SpecialClickableUnit(txtView, this).setPressBgColor(0))
                        builder.append(nickSpan)
                    }

                    if (!msg.content.isNullOrEmpty()) {
                        builder.append(" ")
                        builder.append(msg.content)
                    }

                    builder.build()
                }

                3 -> {
                    // Has no icon. The nickname keeps its colon, as in a user message.
                    val builder = SimplifySpanBuild()

                    val nickname = msg.nickname
                    if (nickname != null) {
                        val nickSpan = SpecialTextUnit(nickname + ":", nickTextColor).setClickableUnit(SpecialClickableUnit(txtView, this).setPressBgColor(0))
                        builder.append(nickSpan)
                    }

                    // with a positive count the extra text is appended as a highlighted clickable span
                    if (msg.count > 0 && !msg.extra.isNullOrEmpty()) {
                        // In this case the content follows the nickname with no space in between.
                        builder.append(msg.content)

                        if (!msg.extra.isNullOrEmpty()) {
                            // The extra text is drawn in pink and is clickable, so a tap reports
                            // the extra string itself as the click text.
                            val voteSpan = SpecialTextUnit(msg.extra, Color.parseColor("#F6BAFF")).setClickableUnit(SpecialClickableUnit(txtView, this).setPressBgColor(0))
                            builder.append(voteSpan)
                        }
                    }
                    else {
                        if (!msg.content.isNullOrEmpty()) {
                            builder.append(" ")
                            builder.append(msg.content)
                        }
                    }

                    builder.build()
                }

                5 -> {
                    // Announcement: a fixed icon followed by the content only. No nickname or
                    // level is shown.
                    val iconRes = ResourceHelper.getDrawableId("ui_icon_gonggao")
                    val builder = SimplifySpanBuild()
                    if (iconRes != 0) {
                        val bitmap = BitmapFactory.decodeResource(resources, iconRes)
                        val span = SpecialImageUnit(context, bitmap, iconWidth, iconHeight, 2)
                        builder.appendToFirst(span)

                        builder.append(" ")
                    }

                    if (!msg.content.isNullOrEmpty()) {
                        builder.append(" ")
                        builder.append(msg.content)
                    }

                    builder.build()
                }

                else -> null
            }
        }

        return this
    }

    /**
     * Every clickable span shares this handler, so the listener has to tell spans apart by the
     * text. For example, a tap on the nickname "Tom" arrives as "Tom:".
     */
    override fun onClick(view: TextView?, span: CustomClickableSpan?) {
        messageClickListener?.onMessageClick(message, span?.getClickText())
    }

    fun setOnMessageClickListener(listener: OnMessageClickListener?) {
        messageClickListener = listener
    }

}
