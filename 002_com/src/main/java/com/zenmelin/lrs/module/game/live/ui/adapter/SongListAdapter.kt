/*
 * Binds each song row with its name, the trimmed singer name and an optional uploader line. Taps
 * on the add button are forwarded by view id to the screen's child-click listener.
 */
package com.zenmelin.lrs.module.game.live.ui.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.module.game.live.musicconsole.Song
import com.zenmelin.wolf.common.ResourceHelper

class SongListAdapter : BaseQuickAdapter<Song, BaseViewHolder>(ResourceHelper.getLayout("item_song_list")) {
    override fun convert(helper: BaseViewHolder, item: Song) {
        bindSong(helper, item)
    }

    protected fun bindSong(helper: BaseViewHolder, item: Song) {
        helper.setText(ResourceHelper.getId("songName"), item.songName)
        helper.setText(ResourceHelper.getId("singerName"), item.singerName.trim())
        // BaseQuickAdapter's setGone shows the view when its flag is true and sets it to GONE
        // otherwise. So the uploader line appears only when uploaderName is non-empty, although
        // its prefixed text is set in both cases.
        helper.setGone(ResourceHelper.getId("uploaderName"), !TextUtils.isEmpty(item.uploaderName)).setText(ResourceHelper.getId("uploaderName"), "上传者:${item.uploaderName}")
        helper.addOnClickListener(ResourceHelper.getId("btn_add"))
    }
}
