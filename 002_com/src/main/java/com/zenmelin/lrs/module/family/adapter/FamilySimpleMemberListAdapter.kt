/*
 * Binds each member record into one cell of the member layout. FamilyMemberListActivity fills it
 * with replaceData.
 */
package com.zenmelin.lrs.module.family.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.http.result.FriendResponse
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.widget.SimpleAvatarView
import com.zenmelin.wolf.common.ResourceHelper

/** A family member per cell: avatar over nickname. */
class FamilySimpleMemberListAdapter : BaseQuickAdapter<FriendResponse.Simple, BaseViewHolder>(ResourceHelper.getLayoutId("item_family_member")) {

    /**
     * Each bound cell loads the member's avatar through ImageLoader and sets the nickname. Views
     * are found by resource name, so the layout's view names must stay "member_avatar" and
     * "member_name".
     */
    override fun convert(helper: BaseViewHolder, item: FriendResponse.Simple) {
        ImageLoader.loadAvatar(mContext, helper.getView<SimpleAvatarView>(ResourceHelper.getViewId("member_avatar")), item.avatar)
        helper.setText(ResourceHelper.getViewId("member_name"), item.nickname)
    }
}
