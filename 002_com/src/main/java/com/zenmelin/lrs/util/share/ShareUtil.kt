/*
 * Builds a share board with a fixed row of five targets and music content made from the song, then
 * shows it over the activity. The menu click listener may be null.
 */
package com.zenmelin.lrs.util.share

import android.support.v7.app.AppCompatActivity
import com.zenmelin.lrs.http.result.SongDetail
import com.zenmelin.share.board.OnShareMenuClickListener
import com.zenmelin.share.board.OnShareResultListener
import com.zenmelin.share.board.ThirdMenuType
import com.zenmelin.share.board.UMShareBoard
import com.zenmelin.share.board.UMShareConfig
import com.zenmelin.share.board.UMShareContent
import com.zenmelin.share.board.UMShareMenu

/** Opens the share board for a song; the outcome reaches the activity when it is an OnShareResultListener. */
object ShareUtil {

    @JvmStatic
    fun share(activity: AppCompatActivity, detail: SongDetail, listener: OnShareMenuClickListener?) {
        val menus = listOf(ThirdMenuType.WX, ThirdMenuType.Circle, ThirdMenuType.QQ, ThirdMenuType.QZone, ThirdMenuType.More)
                .map { UMShareMenu.ThirdMenuItem(it) }
        // orEmpty guards only the first argument. The last argument gets the same url, null
        // included, and a song without a user gives a null nickname and avatar.
        val content = UMShareContent.MusicContent(detail.url.orEmpty(), detail.name, detail.user?.nickname, detail.user?.avatar, detail.url)
        // The as? cast gives null when the activity is not an OnShareResultListener, so no result
        // listener is passed.
        UMShareBoard(activity, UMShareConfig(menus, null), content, listener, activity as? OnShareResultListener).show()
    }
}
