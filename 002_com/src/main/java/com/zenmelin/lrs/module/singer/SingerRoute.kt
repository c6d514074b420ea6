/*
 * Static entry points for opening the song detail screen, controlling the shared song player and
 * showing or hiding the floating song window. The floating window's data lives in
 * AppController.floatingSongData, so whatever is shown or refreshed reads what showFloating last
 * stored. startPlay and stopPlay both clear that data through dismissFloating. The window is only
 * shown or dismissed when a top activity exists and is not finishing.
 */
package com.zenmelin.lrs.module.singer

import android.content.Context
import com.zenmelin.lrs.AppController
import com.zenmelin.lrs.FloatingWindow
import com.zenmelin.lrs.http.result.SongDetail
import com.zenmelin.lrs.manager.ActivityManager
import com.zenmelin.lrs.manager.AppManager
import com.zenmelin.lrs.module.singer.data.FloatingSongData

class SingerRoute {
    companion object {
        /**
         * @param id 曲目的id
         */
        @JvmStatic
        @JvmOverloads
        fun routeToDetail(context: Context, id: String, detail: SongDetail? = null, position: Int = -1) {
            SongDetailActivity.start(context, id, detail, position)
        }

        /**
         * @return 是否成功拿到了数据播放
         */
        fun startPlay(url: String?): Boolean{
            // A null or empty url returns false and leaves the player and floating window
            // untouched.
            return if (url.isNullOrEmpty()){
                false
            }else{
                dismissFloating()
                // If songPlayer() returns null nothing plays, but the method still returns true.
                AppManager.get().songPlayer()?.apply {
                    // The player is reset before the new url is played.
                    this.reset()
                    this.play(url, playWhenReady = true)
                }
                true
            }
        }

        fun showFloating(id: String, name: String?, cover: String?, showFloatingImm: Boolean){
            // The data is stored even when no window can be shown, so a later refresh or show uses
            // it.
            AppController.get().floatingSongData = FloatingSongData(id, name, cover)
            // True shows the window on the top activity; false only refreshes the current window.
            if (showFloatingImm){
                ActivityManager.get().topActivity()?.takeIf {
                    !it.isFinishing
                }?.also {
                    FloatingWindow.get().show(it)
                }
            }else{
                FloatingWindow.get().refresh()
            }
        }

        private fun dismissFloating(){
            // The data is cleared even when no live activity is found to dismiss the window.
            AppController.get().floatingSongData = null
            ActivityManager.get().topActivity()?.takeIf {
                !it.isFinishing
            }?.also {
                FloatingWindow.get().dismiss(it)
            }
        }

        fun stopPlay(){
            AppManager.get().songPlayer()?.apply {
                this.stop()
            }
            dismissFloating()
        }
    }
}
