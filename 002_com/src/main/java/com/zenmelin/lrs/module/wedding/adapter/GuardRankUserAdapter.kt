/*
 * Binds each guardian row of item_rank_user by handing the whole item to RankItemView.setupItem
 * with false and an empty hint. GuardRankListFragment draws the viewer's own row with the same
 * view type, but with true and a hint text.
 */
package com.zenmelin.lrs.module.wedding.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.module.home.rank.RankItemView
import com.zenmelin.lrs.module.wedding.data.GuardListResponse
import com.zenmelin.wolf.common.ResourceHelper

/** The rows of a guardian rank: place, face, name and what each gave. */
class GuardRankUserAdapter : BaseQuickAdapter<GuardListResponse.GuardItemInfo, BaseViewHolder>(ResourceHelper.getLayout("item_rank_user")) {

    override fun convert(helper: BaseViewHolder, item: GuardListResponse.GuardItemInfo) {
        helper.getView<RankItemView>(ResourceHelper.getId("rankItemView")).setupItem(item, false, "")
    }
}
