/*
 * Pairs the music home's view and presenter, and the song list's view, presenter and model.
 * MusicMainPresenter answers checkSingerState through exactly one of the three singer callbacks,
 * or with a toast.
 */
package com.zenmelin.lrs.module.music.contract

import com.zenmelin.lrs.module.music.data.AlbumMusicItem
import com.zenmelin.lrs.module.music.data.CurrentBannerInfo

/** The music home (好声音) and its song lists. */
interface MusicMainContract {

    interface MusicMainView {
        /** The user has not auditioned yet; type is the menu choice (13 submit a song, 14 own album). */
        fun onSingerBlack(type: Int)

        /** The user is a signed singer. */
        fun signSinger(type: Int)

        /** The user's singer status was withdrawn. */
        fun unSignSinger(type: Int)

        /** Whether the user already entered a song in the current issue; null when unknown. */
        fun onCurrentActivityUpload(upload: Boolean?)

        fun onBannerInfoCallback(data: CurrentBannerInfo)
    }

    interface MusicMainPresenter {
        fun loadBannerInfo()

        /**
         * The type is not used for the request; it comes back unchanged in the callback, so the
         * view knows which menu choice asked.
         */
        fun checkSingerState(type: Int)
    }

    interface MusicListView

    interface MusicListPresenter {
        fun praiseMusicItem(item: AlbumMusicItem)
    }

    interface MusicListModel
}
