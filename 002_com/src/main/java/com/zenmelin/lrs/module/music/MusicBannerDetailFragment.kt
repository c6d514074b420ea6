/*
 * Shows one music banner's details: a single-image banner plus title, content and reward text.
 * These come from a serialized CurrentBannerInfo placed in the arguments by newInstance. The
 * layout and view ids are looked up by name through ResourceHelper. All work happens in bindView,
 * while bindEvent and bindData do nothing.
 */
package com.zenmelin.lrs.module.music

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zenmelin.lrs.base.BaseFragment
import com.zenmelin.lrs.module.home.model.BannerImageLoader
import com.zenmelin.lrs.module.music.data.CurrentBannerInfo
import com.zenmelin.wolf.common.ResourceHelper
import com.youth.banner.Banner

class MusicBannerDetailFragment : BaseFragment() {

    companion object {
        fun newInstance(currentBannerInfo: CurrentBannerInfo): MusicBannerDetailFragment {
            val args = Bundle()
            val fragment = MusicBannerDetailFragment()
            // Key must match the one read in bindView.
            args.putSerializable("banner_info", currentBannerInfo)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mTitle: TextView
    private lateinit var mContent: TextView
    private lateinit var mReward: TextView
    private var mBannerInfo: CurrentBannerInfo? = null

    override fun tag(): String {
        return MusicBannerDetailFragment::class.java.name
    }

    override fun setLayoutId(): Int {
        return ResourceHelper.getLayoutId("fragment_music_banner_detail")
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // With no arguments or no entry, mBannerInfo is null and every text below is set to null.
        mBannerInfo = this.arguments?.getSerializable("banner_info") as CurrentBannerInfo?
        val activityBanner = view.findViewById<Banner>(ResourceHelper.getResourceId("head_banner"))
        mTitle = view.findViewById(ResourceHelper.getResourceId("activity_title"))
        mContent = view.findViewById(ResourceHelper.getResourceId("content"))
        mReward = view.findViewById(ResourceHelper.getResourceId("reward_content"))

        activityBanner.setImageLoader(BannerImageLoader(3))
        // A one-element list makes the banner show only this image; with null info the single
        // entry is null.
        activityBanner.update(mutableListOf(mBannerInfo?.imageUrl))
        activityBanner.start()
        mTitle.text = mBannerInfo?.title
        mContent.text = mBannerInfo?.content
        mReward.text = mBannerInfo?.reward
    }

    override fun bindEvent() {
    }

    override fun bindData() {
    }
}
