/*
 * Shows the detail page for a music banner. start() puts the CurrentBannerInfo into the launch
 * intent, and bindView() reads it back, sets the title and adds MusicBannerDetailFragment to the
 * page's content container.
 */
package com.zenmelin.lrs.module.music

import android.content.Context
import android.content.Intent
import com.zenmelin.lrs.module.basic.LrsCommonMVCActivity
import com.zenmelin.lrs.module.music.data.CurrentBannerInfo
import com.zenmelin.wolf.common.ResourceHelper

class MusicBannerDetailActivity : LrsCommonMVCActivity() {

    companion object {

        /**
         * The info must be Serializable to go into the intent, and the "banner_info" key must
         * match the one read in bindView.
         */
        fun start(context: Context, currentBannerInfo: CurrentBannerInfo) {
            val intent = Intent(context, MusicBannerDetailActivity::class.java)
            intent.putExtra("banner_info", currentBannerInfo)
            context.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int {
        return ResourceHelper.getLayout("activity_music_banner_detail")
    }

    override fun setLayoutId(): Int {
        return ResourceHelper.getLayout("layout_base_page")
    }

    override fun bindView() {
        // Runs the base setup first, so the page layout that holds the content container already
        // exists when the fragment is added.
        super.bindView()
        val serializableExtra = intent.getSerializableExtra("banner_info")
        setupTitle("活动详情", -1)
        // Requires the extra set by start(); if it is missing or of another type, the cast throws.
        val fragment = MusicBannerDetailFragment.newInstance(serializableExtra as CurrentBannerInfo)
        supportFragmentManager.beginTransaction().add(ResourceHelper.getId("contentView"), fragment, "banner_detail").commit()
    }

    override fun bindData() {

    }

    override fun bindEvent() {

    }
}
