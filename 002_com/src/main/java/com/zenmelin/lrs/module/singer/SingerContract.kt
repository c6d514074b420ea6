/*
 * One SingerPresenter type serves both SongDetailActivity and SongRecordActivity; each creates its
 * own instance with itself as the View.
 */
package com.zenmelin.lrs.module.singer

import android.support.v7.app.AppCompatActivity
import com.zenmelin.lrs.http.result.SongDetail
import com.zenmelin.lrs.module.singer.data.AuditionData
import com.zenmelin.lrs.module.singer.data.IssueData
import com.zenmelin.share.board.OnShareMenuClickListener

/** The singer screens (song detail, recording, auditions) and SingerPresenter. */
interface SingerContract {

    /** Each screen takes the results it asks for; the others are ignored. */
    interface View {
        fun onSongDetail(success: Boolean, detail: SongDetail?, message: String?) {}

        fun onZanResult(success: Boolean, zan: Boolean, message: String?) {}

        fun onUploadResult(success: Boolean, message: String?) {}

        /** status: 0 not auditioned, 1 signed singer. */
        fun onSignStatus(success: Boolean, status: Int?, message: String?) {}

        fun onIssueResult(success: Boolean, message: String?) {}
    }

    interface Presenter {
        fun querySongDetail(id: String)

        /**
         * SongDetailActivity ignores the Boolean and may pass a null detail before the song has
         * loaded.
         */
        fun sendZanLike(detail: SongDetail?): Boolean

        fun startSongShare(activity: AppCompatActivity, detail: SongDetail, listener: OnShareMenuClickListener?)

        /**
         * SongDetailActivity uses this to decide whether its record button is shown.
         */
        fun canRecording(data: SongDetail): Boolean

        fun uploadAuditions(auditions: Array<AuditionData>)

        fun querySignStatus(userId: String)

        /**
         * SongRecordActivity shows its loading only when this returns true and hides it in
         * onIssueResult.
         */
        fun uploadSong(auditionData: AuditionData?, issueData: IssueData?): Boolean
    }
}
