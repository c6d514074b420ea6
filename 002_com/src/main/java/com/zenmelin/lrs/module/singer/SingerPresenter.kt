/*
 * Handles a song detail screen: it fetches the song's detail, likes it, checks the recording
 * window, shares it and uploads audio files. Each network call runs on the io scheduler and
 * delivers its result on the Android main thread through a callback on the view. Each subscription
 * goes to addDisposable. The two upload flows first put local files through OssUploader and then
 * post the returned URLs to the API. The view is nullable, so every callback is skipped when it is
 * null.
 */
package com.zenmelin.lrs.module.singer

import android.support.v7.app.AppCompatActivity
import com.zenmelin.lrs.AppController
import com.zenmelin.lrs.base.PresenterImpl
import com.zenmelin.lrs.base.inte.IModel
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.OssUploader
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.observer.HttpObserver
import com.zenmelin.lrs.http.result.SongDetail
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.singer.data.AuditionData
import com.zenmelin.lrs.module.singer.data.IssueData
import com.zenmelin.lrs.util.share.ShareUtil
import com.zenmelin.share.board.OnShareMenuClickListener
import com.zenmelin.wolf.common.util.LogUtil
import com.zenmelin.wolf.common.util.NetworkUtil
import com.zenmelin.wolf.common.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The constructor's view is kept as v and is also passed to PresenterImpl, so the callbacks here
 * go straight to v.
 */
class SingerPresenter(val v: SingerContract.View?) : PresenterImpl<SingerContract.View, IModel>(v), SingerContract.Presenter {

    override fun onAttach() {}

    /**
     * No model is created, so this presenter has only the view and the API service.
     */
    protected override fun createModel(): Nothing? = null

    override fun querySongDetail(id: String) {
        // The view always gets exactly one onSongDetail call: from onNext or from onError.
        val d = LrsHttpClient.getApiService().getSongDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : HttpObserver<Result<SongDetail>>() {
                    override fun onNext(data: Result<SongDetail>?) {
                        // Elvis binds tighter than &&, so success needs both isSuccess() true and
                        // a non-null data; a null response gives false.
                        val result = data?.isSuccess() ?: false && data?.data != null
                        v?.onSongDetail(result, data?.data, data?.message)
                    }

                    override fun onError(e: Throwable?) {
                        v?.onSongDetail(false, null, null)
                    }
                })
        addDisposable(d)
    }

    /**
     * The return value only tells whether a request was sent. The like result itself comes later
     * through onZanResult.
     */
    override fun sendZanLike(detail: SongDetail?): Boolean {
        if(!NetworkUtil.isConnected(AppController.getContext())){
            ToastUtil.show("网络连接异常，请稍候重试！")
            return false
        }else if(detail == null) {
            ToastUtil.show("正在获取歌曲详情，请稍候！")
            return false
        }else {
            val d = LrsHttpClient.getApiService().zanSong(detail.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val status = it.isSuccess()
                        // A null data field becomes false, so the view never sees a null like
                        // state.
                        val data = it.data ?: false
                        v?.onZanResult(status, data, it.message)
                    }, {
                        v?.onZanResult(false, false, null)
                    })
            addDisposable(d)
            return true
        }
    }

    override fun startSongShare(activity: AppCompatActivity, detail: SongDetail, listener: OnShareMenuClickListener?) {
        ShareUtil.share(activity, detail, listener)
    }

    /**
     * Only the song's owner may record, and only strictly between startTime and ten minutes before
     * endTime. With startTime 0 and endTime 1,000,000 ms, the window is 0 to 400,000 ms, since
     * 10*60*1000 is 600,000.
     */
    override fun canRecording(data: SongDetail): Boolean {
        val isOwner = UserManager.get().userId == data.user?.id
        val currentTime = AppController.get().systemCurrentTime
        // recording closes 10 minutes before the end time
        return isOwner && currentTime > data.startTime && currentTime < (data.endTime - 10*60*1000)
    }

    override fun uploadAuditions(auditions: Array<AuditionData>) {
        LogUtil.d("UploadAuditions", "$auditions")

        // Auditions that aren't ready or have no local path are dropped. If none are left, an
        // empty audios list is still posted.
        val d = auditions.asIterable()
                .let { Observable.fromIterable(it) }
                .filter { it.isReady && it.localPath != null }
                .flatMap { audition ->
                    // stagger the uploads by their order
                    OssUploader.upload(audition.localPath!!, "wanya-live", null, false)
                            .delay(audition.order*200L, TimeUnit.MILLISECONDS)
                            .map { audition.url = it;audition }
                            .subscribeOn(Schedulers.io())
                }
                .sorted { o1, o2 -> o1.order - o2.order }
                .map {
                    LogUtil.d("UploadAuditions", "$it")
                    mapOf(
                            "author" to it.author,
                            "name" to it.name,
                            "url" to it.url,
                            "time" to it.time
                    )
                }
                .toList()
                .toObservable()
                .flatMap {
                    // Nothing is posted until every upload has finished. One failed upload ends
                    // the whole chain in the error branch.
                    LogUtil.d("UploadAuditions", "$it")
                    LrsHttpClient.getApiService().postAuditions(mapOf("audios" to it))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    v?.onUploadResult(it.isSuccess(), it.message)
                }, {
                    it?.printStackTrace()
                    v?.onUploadResult(false, null)
                })
        addDisposable(d)
    }

    override fun querySignStatus(userId: String) {
        val d = LrsHttpClient.getApiService().getSignStatus(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    v?.onSignStatus(it.isSuccess(), it.data, it.message)
                }, {
                    v?.onSignStatus(false, null, null)
                })
        addDisposable(d)
    }

    /**
     * Returns true once the upload has started. Returns false for a null audition, an ended issue
     * or a missing file.
     */
    override fun uploadSong(auditionData: AuditionData?, issueData: IssueData?): Boolean {
        if (auditionData == null) {
            return false
        }
        val currentTime = AppController.get().systemCurrentTime
        return when {
            // Elvis binds before <, so a null issue or endTime counts as Long.MAX_VALUE and the
            // issue is never seen as ended.
            issueData?.endTime ?: Long.MAX_VALUE < currentTime -> {
                com.zenmelin.wolf.common.util.ToastUtil.show("抱歉，当期活动已经结束！")
                false
            }
            auditionData.localPath.isNullOrEmpty() -> {
                com.zenmelin.wolf.common.util.ToastUtil.show("歌曲文件丢失！")
                false
            }
            else -> {
                // The file is uploaded first, and only then is the issue posted with the returned
                // URL. A failure in either step reaches the error branch.
                val d = OssUploader.upload(auditionData.localPath!!, "wanya-live", null, false)
                        .flatMap {
                            LrsHttpClient.getApiService().postIssue(
                                    mapOf(
                                            "author" to auditionData.author,
                                            "desc" to auditionData.description,
                                            "issueId" to issueData?.id,
                                            "length" to auditionData.time,
                                            "name" to auditionData.name,
                                            "url" to it
                                    )
                            )
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The issue result goes to the view through onIssueResult, with the
                            // response message on success or null on error.
                            v?.onIssueResult(it.isSuccess(), it.message)
                        }, {
                            v?.onIssueResult(false, null)
                        })
                addDisposable(d)
                true
            }
        }
    }

}
