/*
 * Binds each family record to one row of the list layout, finding views by resource name through
 * ResourceHelper.
 */
package com.zenmelin.lrs.module.family.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.http.result.FamilyResponse
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.widget.SimpleAvatarView
import com.zenmelin.wolf.common.ResourceHelper

/** A family per row: avatar, name and id. */
class FamilyListAdapter : BaseQuickAdapter<FamilyResponse, BaseViewHolder>(ResourceHelper.getLayoutId("item_family_list")) {

    /**
     * Runs for each row as it is bound. The avatar loads through ImageLoader and the id gets a
     * prefix: family 1234 shows "ID:1234".
     */
    override fun convert(helper: BaseViewHolder, item: FamilyResponse) {
        ImageLoader.loadAvatar(mContext, helper.getView<SimpleAvatarView>(ResourceHelper.getViewId("family_avatar")), item.avatar)
        helper.setText(ResourceHelper.getViewId("family_name"), item.name)
        helper.setText(ResourceHelper.getViewId("family_id"), "ID:${item.familyId}")
    }
}
