/*
 * Binds rows for room members in one of two modes chosen at construction. In type 1 (room users)
 * it shows the mic toggle, kick and status controls, and the viewer's own role (mMyRole) together
 * with the row user's status decide which controls appear. In type 2 (inviting admins) it shows an
 * invite button only for users who are not already managers. Every control's click is forwarded by
 * view id to the screen's child-click listener, which has to tell the actions apart.
 */
package com.zenmelin.lrs.module.game.live.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.basic.bean.User
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.protocol.Defined
import com.zenmelin.wolf.common.protocol.Live
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 在线用户列表adapter
 *      type 1: 房间用户
 *      type 2: 邀请管理员
 *
 */
class OnlineUserListAdapter(private val mType: Int, private val mMyRole: Int) : BaseQuickAdapter<Live.User, BaseViewHolder>(ResourceHelper.getLayout("layout_item_online")) {
    /**
     * Read once when the adapter is created. Compared with each item's userId to spot the viewer's
     * own row.
     */
    private val mUser: User = UserManager.get().userProvider

    override fun convert(holder: BaseViewHolder, item: Live.User) {
        bindOnlineUser(holder, item)
    }

    protected fun bindOnlineUser(helper: BaseViewHolder, item: Live.User) {
        // 用户头像
        val avatar = helper.getView<CircleImageView>(ResourceHelper.getId("avatar"))
        helper.setText(ResourceHelper.getId("nickname"), item.nickName)
        ImageLoader.loadAvatar(mContext, avatar, item.avatar)

        //控件
        val nickname = helper.getView<TextView>(ResourceHelper.getId("nickname"))
        val mikeTv = helper.getView<TextView>(ResourceHelper.getId("mike_operate_tv"))
        val kickTv = helper.getView<TextView>(ResourceHelper.getId("kick_out_tv"))
        val inviteAdmin = helper.getView<TextView>(ResourceHelper.getId("add_admin_tv"))
        val statusTv = helper.getView<TextView>(ResourceHelper.getId("status_tv"))
        val roleTv = helper.getView<TextView>(ResourceHelper.getId("role_tv"))
        val decorationIv = helper.getView<ImageView>(ResourceHelper.getId("decoration_head_iv"))
        // 设置头像挂件
        decorationIv.let {
            ImageLoader.loadHeadDecoration(mContext, it, item.head)
        }
        // Type 1 first makes every room control visible and hides the invite button. The role
        // branches below then hide what the viewer may not use. Each branch sets mikeTv and kickTv
        // explicitly because rows are recycled.
        if (mType == 1) {
            // 不显示邀请成管理
            mikeTv.visibility = View.VISIBLE
            kickTv.visibility = View.VISIBLE
            inviteAdmin.visibility = View.GONE
            statusTv.visibility = View.VISIBLE
            roleTv.visibility = View.VISIBLE

            // For a plain member, the owner (1) and an admin (2) can both toggle the mic and kick.
            // The mic label follows item.microphone: a member who is on the mic shows the
            // take-off-mic text, and the others show the go-on-mic text.
            if (item.userStatus == Defined.LiveUserStatus.MEMBER) {//普通用户

                roleTv.visibility = View.GONE

                if (mMyRole == 1 || mMyRole == 2) {//房主or管理员

                    if (item.microphone) {
                        mikeTv.text = "下麦"
                        mikeTv.visibility = View.VISIBLE
                        kickTv.visibility = View.VISIBLE
                    } else {
                        mikeTv.text = "上麦"
                        mikeTv.visibility = View.VISIBLE
                        kickTv.visibility = View.VISIBLE
                    }

                } else {

                    mikeTv.visibility = View.GONE
                    kickTv.visibility = View.GONE
                }

            } else if (item.userStatus == Defined.LiveUserStatus.MANAGER) {//管理员

                roleTv.visibility = View.VISIBLE
                roleTv.text = ""
                roleTv.background = mContext.resources.getDrawable(
                    ResourceHelper.getDrawable("ui_icon_vr_guanli")
                )
                if (mMyRole == 1) {//房主

                    if (item.microphone) {
                        mikeTv.text = "下麦"
                        mikeTv.visibility = View.VISIBLE
                        kickTv.visibility = View.VISIBLE
                    } else {
                        mikeTv.text = "上麦"
                        mikeTv.visibility = View.VISIBLE
                        kickTv.visibility = View.VISIBLE
                    }

                } else if (mMyRole == 2) {//管理员

                    if (item.userId == mUser.id) {//如果是自己
                        if (item.microphone) {
                            mikeTv.text = "下麦"
                            mikeTv.visibility = View.VISIBLE
                            kickTv.visibility = View.GONE
                        } else {
                            mikeTv.text = "上麦"
                            mikeTv.visibility = View.VISIBLE
                            kickTv.visibility = View.GONE
                        }
                    } else {
                        mikeTv.visibility = View.GONE
                        kickTv.visibility = View.GONE
                    }

                } else {
                    mikeTv.visibility = View.GONE
                    kickTv.visibility = View.GONE
                }

            } else {//房主

                roleTv.visibility = View.VISIBLE
                roleTv.text = "房主"
                roleTv.background = mContext.resources.getDrawable(
                    ResourceHelper.getDrawable("ui_icon_vr_fangzhu")
                )
                kickTv.visibility = View.GONE
                mikeTv.visibility = View.GONE

            }
            //是否在麦上
            if (item.microphone) {
                statusTv.visibility = View.VISIBLE
            } else {
                statusTv.visibility = View.GONE
            }

        } else if (mType == 2) {

            mikeTv.visibility = View.GONE
            kickTv.visibility = View.GONE
            if (item.userStatus == Defined.LiveUserStatus.MANAGER) { //如果已经是管理员
                inviteAdmin.visibility = View.GONE
                roleTv.visibility = View.VISIBLE
                roleTv.background = mContext.resources.getDrawable(
                    ResourceHelper.getDrawable("ui_icon_vr_guanli")
                )
            } else {
                inviteAdmin.visibility = View.VISIBLE
                roleTv.visibility = View.GONE
            }
            statusTv.visibility = View.GONE
        }

        // All three listeners are registered for every row. A view set to GONE cannot be tapped,
        // so only the visible controls can fire.
        helper.addOnClickListener(ResourceHelper.getId("mike_operate_tv"))  // 上/下麦
        helper.addOnClickListener(ResourceHelper.getId("kick_out_tv"))      // 踢出房间
        helper.addOnClickListener(ResourceHelper.getId("add_admin_tv"))      // 邀请成为管理

        // Uses the same sex mapping as the other adapters: 0 gives ui_icon_nan_sm, 1 gives
        // ui_icon_nv_sm, and anything else gives ui_icon_nannv_sm.
        nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(
            if(item.sex == 0) ResourceHelper.getDrawable("ui_icon_nan_sm") else {
                if(item.sex == 1) ResourceHelper.getDrawable("ui_icon_nv_sm") else ResourceHelper.getDrawable("ui_icon_nannv_sm")
            }
        ), null)

    }
}
