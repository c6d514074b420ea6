/*
 * Sends a praise request for one music item off the main thread and handles the reply back on the
 * main thread. A successful reply is broadcast as a PraiseEvent carrying the item's id. A failed
 * reply shows the server's message as a toast, and a request error shows a fixed toast.
 */
package com.zenmelin.lrs.module.music.presenter

import com.zenmelin.lrs.base.PresenterImpl
import com.zenmelin.lrs.event.PraiseEvent
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.module.music.contract.MusicMainContract
import com.zenmelin.lrs.module.music.data.AlbumMusicItem
import com.zenmelin.lrs.module.music.model.MusicListModel
import com.zenmelin.wolf.common.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class MusicListPresenter(v: MusicMainContract.MusicListView) : PresenterImpl<MusicMainContract.MusicListView, MusicMainContract.MusicListModel>(v), MusicMainContract.MusicListPresenter {

    override fun onAttach() {

    }

    protected override fun createModel(): MusicMainContract.MusicListModel = MusicListModel()

    override fun praiseMusicItem(item: AlbumMusicItem) {
        val disposable = LrsHttpClient.getInstance().praiseSongItem(item.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it.isSuccess) {
                // The presenter does not change the item itself; PraiseEvent subscribers match on
                // the id to update their own copy.
                EventBus.getDefault().post(PraiseEvent(item.id))
            } else {
                ToastUtil.show(it.msg)
            }
        }, {
            ToastUtil.show("操作失败")
        })

        // Handed to addDisposable so the request is tracked along with the presenter's other
        // subscriptions.
        addDisposable(disposable)
    }
}
