/*
 * Pairs the two song searches with the view callback each one feeds; View is an empty marker.
 */
package com.zenmelin.lrs.module.game.live.ui.contract

import com.zenmelin.lrs.module.game.live.musicconsole.Song

/** Song search: the game server's own songs (players' shares), then the 163 music search. */
interface SongListContract {

    interface Presenter {
        /** The server's songs for the key words, to updateServerSearchList. */
        fun search(keyWords: String)

        /** The 163 music search for the key words, to update163SearchList. */
        fun refresh(keyWords: String)
    }

    interface View

    interface SearchView {
        /**
         * data is null when the server search failed.
         */
        fun updateServerSearchList(data: List<Song>?)

        /**
         * The same null rule applies to the second search.
         */
        fun update163SearchList(data: List<Song>?)
    }
}
