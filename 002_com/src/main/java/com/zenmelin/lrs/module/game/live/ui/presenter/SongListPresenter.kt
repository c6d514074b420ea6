/*
 * Both searches share firstPage, which runs the request on io, switches to the main thread and
 * hands the song list to searchView.
 */
package com.zenmelin.lrs.module.game.live.ui.presenter

import com.zenmelin.lrs.http.CursorResult
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.module.game.live.data.MusicSearchRequest
import com.zenmelin.lrs.module.game.live.musicconsole.Song
import com.zenmelin.lrs.module.game.live.ui.contract.SongListContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Searches songs on the game server and hands the first page to the search screen (null on failure). */
class SongListPresenter(private val view: SongListContract.View?, private val listView: SongListContract.View? = null,
                        private val searchView: SongListContract.SearchView?) : SongListContract.Presenter {

    override fun search(keyWords: String) {
        firstPage(LrsHttpClient.apiService().searchServerMusic(MusicSearchRequest(PAGE, null, keyWords))) {
            searchView?.updateServerSearchList(it)
        }
    }

    override fun refresh(keyWords: String) {
        firstPage(LrsHttpClient.apiService().search163Music(MusicSearchRequest(PAGE, null, keyWords))) {
            searchView?.update163SearchList(it)
        }
    }

    /**
     * Unwraps Result and then CursorResult. A failed result, a missing data page or a thrown error
     * all give null, so the view gets exactly one call per request either way.
     */
    private fun firstPage(request: Observable<Result<CursorResult<Song>>>, show: (List<Song>?) -> Unit) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ show(if (it.isSuccess) it.data?.list else null) }, { show(null) })
    }

    private companion object {
        /**
         * The size asked for in each request, passed as MusicSearchRequest's first argument.
         */
        const val PAGE = 10
    }
}
