/*
 * Both requests run on the io thread, answer on the main thread and are handed to addDisposable.
 * The view is read at answer time through the nullable view property, so a view that is gone gets
 * no callback.
 */
package com.zenmelin.lrs.module.music.presenter

import com.zenmelin.lrs.base.PresenterImpl
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.music.contract.MusicMainContract
import com.zenmelin.wolf.common.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the current issue for the banner (and whether the user entered it) and the user's singer
 * state: 0 not auditioned, 1 signed, anything else withdrawn.
 */
class MusicMainPresenter(v: MusicMainContract.MusicMainView) : PresenterImpl<MusicMainContract.MusicMainView, Any?>(v), MusicMainContract.MusicMainPresenter {

    /**
     * There is no model layer: this returns null, and both requests go straight to LrsHttpClient.
     */
    override fun createModel(): Any? = null

    override fun loadBannerInfo() {
        addDisposable(LrsHttpClient.getInstance().getCurrentBannerInfo(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val data = it.data
                    // A success without data still ends in the toast. On success the banner is set
                    // before the upload flag is passed on, so onCurrentActivityUpload can rely on
                    // the banner already being shown.
                    if (it.isSuccess && data != null) {
                        view?.onBannerInfoCallback(data)
                        view?.onCurrentActivityUpload(data.upload)
                    } else {
                        ToastUtil.show(it.msg)
                    }
                }, {
                    ToastUtil.show("获取活动信息失败")
                }))
    }

    override fun checkSingerState(type: Int) {
        addDisposable(LrsHttpClient.getInstance().getSignStatus(UserManager.get().userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val v = view
                    when {
                        !it.isSuccess || v == null -> ToastUtil.show(it.msg)
                        // Status 0 and 1 have their own callbacks. Any other value, null data
                        // included, goes to unSignSinger, and the menu type passes through
                        // untouched.
                        it.data == 0 -> v.onSingerBlack(type)
                        it.data == 1 -> v.signSinger(type)
                        else -> v.unSignSinger(type)
                    }
                }, {
                    ToastUtil.show("操作失败")
                }))
    }
}
