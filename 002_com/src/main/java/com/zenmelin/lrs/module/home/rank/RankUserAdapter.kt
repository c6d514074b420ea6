/*
 * Binds each ranking user to the RankItemView inside its row. Every row uses the same label and
 * showRoomNo flag, which are fixed when the adapter is constructed.
 */
package com.zenmelin.lrs.module.home.rank

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.wolf.common.AppContext

class RankUserAdapter(private val textLabel: String? = "", private val showRoomNo: Boolean = false) :
    BaseQuickAdapter<RankResponse.User, BaseViewHolder>(AppContext.getLayoutId("item_rank_user")) {

    override fun convert(helper: BaseViewHolder, item: RankResponse.User) {
        // The item view is looked up by resource name on each bind.
        val view = helper.getView<RankItemView>(AppContext.getResourceId("rankItemView"))
        view.bind(item, textLabel = textLabel, showRoomNo = showRoomNo)
    }
}
