/*
 * Fills each row of an admin list with the admin's avatar, nickname and an icon picked from the
 * user's sex code, plus a label saying whether the admin is in the room. Admins outside the room
 * also get a summon button whose text and enabled state follow the item's called flag. Taps on
 * that button go through the adapter's child-click mechanism, so the screen that owns the adapter
 * handles them by view id.
 */
package com.zenmelin.lrs.module.game.live.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.module.game.live.data.AdminUserBean
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.wolf.common.ResourceHelper
import de.hdodenhof.circleimageview.CircleImageView

class AdminListAdapter : BaseQuickAdapter<AdminUserBean, BaseViewHolder>(ResourceHelper.getLayout("layout_item_admin")) {

    /**
     * The adapter calls this for every bind, including when it reuses a recycled row, so all
     * per-row state has to be set inside bindAdminUser.
     */
    override fun convert(holder: BaseViewHolder, item: AdminUserBean) {
        bindAdminUser(holder, item)
    }

    protected fun bindAdminUser(holder: BaseViewHolder, item: AdminUserBean) {
        val avatar = holder.getView<CircleImageView>(ResourceHelper.getId("avatar"))
        holder.setText(ResourceHelper.getId("nickname"), item?.user?.nickName)
        ImageLoader.loadAvatar(mContext, avatar, item?.user?.avatar)

        val nickname = holder.getView<TextView>(ResourceHelper.getId("nickname"))
        val inRoom = holder.getView<TextView>(ResourceHelper.getId("is_in_room"))
        val tvCallBack = holder.getView<TextView>(ResourceHelper.getId("call_back"))

        // A sex value of 0 picks ui_icon_nan_sm and 1 picks ui_icon_nv_sm. Any other value, such
        // as 2 or -1, falls back to ui_icon_nannv_sm.
        val drawable = mContext.resources.getDrawable(if(item?.user?.sex == 0) ResourceHelper.getDrawable("ui_icon_nan_sm") else {
            if(item?.user?.sex == 1) ResourceHelper.getDrawable("ui_icon_nv_sm") else ResourceHelper.getDrawable("ui_icon_nannv_sm")
        })
        nickname?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        // Both branches set the summon button's visibility explicitly, so a recycled row never
        // keeps the previous user's button state.
        if(item?.user?.inRoom == true) {
            inRoom?.text = "在房间内"
            tvCallBack?.visibility = View.GONE
        }else{
            inRoom?.text = "不在房间内"
            // Once called is true, the button is disabled and shows the already-summoned text, so
            // the row cannot summon the same admin twice.
            if(item.called) {
                tvCallBack?.isEnabled = false
                tvCallBack?.text = "已召唤"
            }else{
                tvCallBack?.isEnabled = true
                tvCallBack?.text = "召唤"
            }
            tvCallBack?.visibility = View.VISIBLE
        }

        // The click is registered on every bind, even when the button is hidden. A gone view
        // cannot be tapped, so this is harmless.
        holder.addOnClickListener(ResourceHelper.getId("call_back"))

    }


}
