/*
 * Binds voice room list rows: a rounded theme image, room type, description, formatted head count,
 * and the owner's avatar and nickname with a sex icon. The room's online status drives three
 * views. An offline overlay appears, the recommend icon is suppressed, and the head count is
 * hidden while still keeping its space. The rounded-corner options are built once and shared by
 * every bind.
 */
package com.zenmelin.lrs.module.game.live.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.module.game.live.data.GetVoiceRoomListResponse
import com.zenmelin.lrs.util.GlideRoundTransform
import com.zenmelin.lrs.util.PriceFormatter
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.util.GlideRequests

/**
 * 语音房列表
 *
 */
class VoiceRoomListAdapter : BaseQuickAdapter<GetVoiceRoomListResponse.VoiceRoom, BaseViewHolder>(
    ResourceHelper.getLayout("layout_item_voice_room_list")
) {

    /**
     * Built once in init and reused on every bind, so each theme image gets the same
     * GlideRoundTransform(8) without building a new transform per row.
     */
    private var mRoundCornersOpts = RequestOptions()

    init {
        mRoundCornersOpts = mRoundCornersOpts.transform(GlideRoundTransform(8))
    }

    override fun convert(holder: BaseViewHolder, item: GetVoiceRoomListResponse.VoiceRoom) {
        bindRoom(holder, item)
    }

    protected fun bindRoom(holder: BaseViewHolder, item: GetVoiceRoomListResponse.VoiceRoom) {

        // The placeholder is shown while the image loads, and the same drawable is used when the
        // load fails.
        GlideRequests.with(mContext)
            .load(item.themeImage)
            .placeholder(ResourceHelper.getDrawable("bg_photo_add"))
            .error(ResourceHelper.getDrawable("bg_photo_add"))
            .apply(mRoundCornersOpts)
            .into(holder.getView<ImageView>(ResourceHelper.getId("room_theme_image")))

        // The count goes through PriceFormatter.formatNumber and then gets the 人 suffix appended.
        holder.setText(ResourceHelper.getId("voice_room_type"), item.voiceRoomType)
            .setText(ResourceHelper.getId("short_description"), item.shortDescription)
            .setText(ResourceHelper.getId("current_person_num"), "${PriceFormatter.formatNumber(item.personNum)}人")

        val nicknameTv = holder.getView<TextView>(ResourceHelper.getId("nickname"))

        GlideRequests.with(mContext)
            .load(item.owner.avatar)
            .into(holder.getView<ImageView>(ResourceHelper.getId("room_owner_avatar")))

        holder.setText(ResourceHelper.getId("nickname"), item.owner.nickname)

        nicknameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(
            if(item.owner.sex == 0) ResourceHelper.getDrawable("ui_icon_nan_sm") else {
                if(item.owner.sex == 1) ResourceHelper.getDrawable("ui_icon_nv_sm") else ResourceHelper.getDrawable("ui_icon_nannv_sm")
            }
        ), null)

        // An onlineStatus of 0 is treated as offline, and setGone shows the offline overlay only
        // in that case.
        val isOffline = item.onlineStatus == 0
        holder.setGone(ResourceHelper.getId("room_offline_view"), isOffline)

        // 是否显示推荐图标
        holder.setGone(ResourceHelper.getId("iv_rcmd"), (item.rcmdFlag == 3) && !isOffline)

        // setVisible switches between VISIBLE and INVISIBLE. Unlike setGone, this keeps the
        // count's layout space when the room is offline.
        holder.setVisible(ResourceHelper.getId("current_person_num"), if(isOffline) false else true)

    }
}
