/*
 * Opens from any context and, in bindView, places two list fragments into the admin_list and
 * add_admin_list containers in a single transaction.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.content.Context
import android.content.Intent
import com.zenmelin.lrs.module.basic.LrsCommonMVCActivity
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.protocol.Live

/** The room's admins (AdministratorListFragment) over the room's users to invite (AddAdministratorListFragment). */
class AdministratorListActivity : LrsCommonMVCActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AdministratorListActivity::class.java))
        }
    }

    override fun getContentViewId(): Int = ResourceHelper.getLayoutId("activity_administrator_list")

    override fun bindView() {
        super.bindView()
        title = "管理员"
        // The tags "admins" and "users" let each fragment be found later by tag, and each fragment
        // gets its list type as the proto enum's number.
        supportFragmentManager.beginTransaction()
                .add(ResourceHelper.getViewId("admin_list"), AdministratorListFragment.newInstance(Live.ListType.TYPE_ADMIN.number), "admins")
                .add(ResourceHelper.getViewId("add_admin_list"), AddAdministratorListFragment.newInstance(Live.ListType.TYPE_ONLINE.number), "users")
                .commit()
    }
}
