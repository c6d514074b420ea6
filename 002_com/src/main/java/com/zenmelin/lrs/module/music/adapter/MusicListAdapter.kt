/*
 * Binds each AlbumMusicItem to an item_music_list row: a rounded cover image, the song and singer
 * names, gift and praise counts, a play or pause icon, and a praise icon that shows whether the
 * item is praised. The constructor's type picks the variant. A type of 1 hides ranking entirely.
 * Any other value shows a rank for each position, then hides the gift count when type is 2 and the
 * praise count otherwise. Taps on the play icon, gift count and praise count are registered as
 * child clicks, so the adapter's owner handles them rather than this class.
 */
package com.zenmelin.lrs.module.music.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.module.music.data.AlbumMusicItem
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.wolf.common.ResourceHelper

class MusicListAdapter(
        private val type: Int
) : BaseQuickAdapter<AlbumMusicItem, BaseViewHolder>(ResourceHelper.layout("item_music_list")) {

    /**
     * Built once per adapter and shared by every row's cover load, so the rounding transform is
     * not recreated on each bind.
     */
    private var mRoundCornersOpts = RequestOptions()

    init {
        // transform returns the options to use, so the result is assigned back to the field;
        // GlideRoundTransform is given 8.
        mRoundCornersOpts = mRoundCornersOpts.transform(com.zenmelin.lrs.util.GlideRoundTransform(8))
    }

    override fun convert(helper: BaseViewHolder, item: AlbumMusicItem) {
        val songCover = helper.getView<ImageView>(ResourceHelper.id("song_cover"))
        val operateIcon = helper.getView<ImageView>(ResourceHelper.id("operate_icon"))

        val numIcon = helper.getView<ImageView>(ResourceHelper.id("number_icon"))
        val numText = helper.getView<TextView>(ResourceHelper.id("number_text"))

        val giftAmountText = helper.getView<TextView>(ResourceHelper.id("gift_amount"))
        val praiseAmountText = helper.getView<TextView>(ResourceHelper.id("praise_amount"))
        ImageLoader.load(mContext, songCover, item.info.coverUrl, mRoundCornersOpts)

        helper.setText(ResourceHelper.id("song_name"), item.name)

        helper.setText(ResourceHelper.id("singer_name"), item.info.singerName)
        // A zero count shows as empty text rather than "0"; for example, a giftAmount of 12 shows
        // "12".
        helper.setText(ResourceHelper.id("gift_amount"), if(item.giftAmount == 0) { "" } else { "${item.giftAmount}" })
        helper.setText(ResourceHelper.id("praise_amount"), if(item.praiseAmount == 0) { "" } else { "${item.praiseAmount}" })

        if (type == 1) {
            numIcon.visibility = View.GONE
            numText.visibility = View.GONE
        } else {
            // The first three positions show a rank icon, the others their rank number
            when (helper.layoutPosition) {
                0 -> {
                    numIcon.visibility = View.VISIBLE
                    numText.visibility = View.GONE
                    numIcon.setImageResource(ResourceHelper.drawable("ui_icon_renqi_jin"))
                }
                1 -> {
                    numIcon.visibility = View.VISIBLE
                    numText.visibility = View.GONE
                    numIcon.setImageResource(ResourceHelper.drawable("ui_icon_renqi_yin"))
                }
                2 -> {
                    numIcon.visibility = View.VISIBLE
                    numText.visibility = View.GONE
                    numIcon.setImageResource(ResourceHelper.drawable("ui_icon_renqi_tong"))
                }
                else -> {
                    numIcon.visibility = View.GONE
                    numText.visibility = View.VISIBLE
                    numText.text = "${helper.layoutPosition + 1}"
                }
            }

            // Only one of the two counts stays visible in ranked lists; type 2 keeps the praise
            // count.
            if (type == 2) {
                giftAmountText.visibility = View.GONE
            } else {
                praiseAmountText.visibility = View.GONE
            }
        }

        // Set on every bind so a recycled row does not keep the previous item's play or pause
        // icon.
        if (item.isPlaying) {
            operateIcon.setImageResource(ResourceHelper.drawable("ui_btn_zanting"))
        } else {
            operateIcon.setImageResource(ResourceHelper.drawable("ui_btn_bofang"))
        }

        if (item.isPraised) {
            praiseAmountText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, ResourceHelper.drawable("ui_icon_dianzan2")), null, null, null)
        } else {
            praiseAmountText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, ResourceHelper.drawable("ui_icon_zan_03")), null, null, null)
        }

        // These ids reach the child-click listener set on the adapter, which can tell from the
        // view id which control was tapped.
        helper.addOnClickListener(ResourceHelper.id("operate_icon"))
        helper.addOnClickListener(ResourceHelper.id("gift_amount"))
        helper.addOnClickListener(ResourceHelper.id("praise_amount"))
    }
}
