/*
 * Binds blacklisted room users to rows of layout_item_black and resolves view ids by name at run
 * time.
 */
package com.zenmelin.lrs.module.game.live.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.protocol.Live

/** A blacklisted user of the room: name and the button that takes them off (btn_save). */
class VoiceRoomBlackListAdapter : BaseQuickAdapter<Live.User, BaseViewHolder>(ResourceHelper.getLayout("layout_item_black")) {

    override fun convert(helper: BaseViewHolder, item: Live.User) {
        helper.setText(ResourceHelper.getId("nickname"), item.nickName)
        // Taps on btn_save reach whichever item-child click listener is set on the adapter.
        helper.addOnClickListener(ResourceHelper.getId("btn_save"))
    }
}
