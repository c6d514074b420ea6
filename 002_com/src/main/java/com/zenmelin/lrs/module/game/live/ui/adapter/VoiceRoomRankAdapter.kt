/*
 * Binds each ranking row by passing the room item to the RankItemView in the row layout. The
 * constructor flag showSubnumber picks which bind call the view receives.
 */
package com.zenmelin.lrs.module.game.live.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.module.game.live.data.LiveRankListResponse
import com.zenmelin.lrs.module.home.rank.RankItemView
import com.zenmelin.wolf.common.ResourceHelper

/**
 * Fixed for the adapter's lifetime, so every row uses the same bind variant.
 */
class VoiceRoomRankAdapter(private val showSubnumber: Boolean):
	BaseQuickAdapter<LiveRankListResponse.RoomItemInfo, BaseViewHolder>(
		ResourceHelper.getLayout("item_rank_user")
	) {

	override fun convert(holder: BaseViewHolder, item: LiveRankListResponse.RoomItemInfo) {
		bindRank(holder, item)
	}

	protected fun bindRank(helper: BaseViewHolder, user: LiveRankListResponse.RoomItemInfo) {
		val rankItemView = helper.getView<RankItemView>(ResourceHelper.getId("rankItemView"))
		// When the flag is true, the view gets isVR set to true, the item's value as vrRoom, and
		// showSub. Otherwise it is bound with the item alone.
		if(showSubnumber) {
			rankItemView.bind(user, isVR = true, vrRoom = user.value, showSub = showSubnumber)
		}else{
			rankItemView.bind(user)
		}
	}
}
