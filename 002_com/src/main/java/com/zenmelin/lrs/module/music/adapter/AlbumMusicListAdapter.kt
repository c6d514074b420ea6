/*
 * Binds each row by looking up its views by name through ResourceHelper; the adapter keeps no
 * state and sets no click handling.
 */
package com.zenmelin.lrs.module.music.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.module.music.data.AlbumMusicItem
import com.zenmelin.wolf.common.ResourceHelper

/** A singer's album: song name, singer and likes per row. */
class AlbumMusicListAdapter : BaseQuickAdapter<AlbumMusicItem, BaseViewHolder>(ResourceHelper.layout("item_album_music")) {

    override fun convert(helper: BaseViewHolder, item: AlbumMusicItem) {
        helper.setText(ResourceHelper.id("song_name"), item.name)
        helper.setText(ResourceHelper.id("singer_name"), item.info?.singerName)
        // Turned into a string so the count is set as text and is not read as a string resource id
        // by the Int overload.
        helper.setText(ResourceHelper.id("praise_amount"), "${item.praiseAmount}")
    }
}
