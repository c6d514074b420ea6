/*
 * Prepares SVGA playback. init installs the platform HttpResponseCache by reflection in an http
 * folder under the app cache, sized 28 MiB (29,360,128 bytes). If installing fails, it logs and
 * continues, and SVGA logging is turned off in either case.
 */
package com.zenmelin.lrs.manager

import android.content.Context
import com.zenmelin.wolf.common.util.LogUtil
import java.io.File

object SvgaUseMgr {

    @JvmStatic
    fun init(context: Context) {
        val cacheDir = File(context.applicationContext.cacheDir, "http")
        try {
            //通过反射安装 HttpResponseCache，缓存大小 28M
            val httpResponseCacheClass = Class.forName("android.net.http.HttpResponseCache")
            val installMethod =
                httpResponseCacheClass.getMethod("install", File::class.java, Long::class.java)
            installMethod.isAccessible = true
            installMethod.invoke(null, cacheDir, 28L * 1024L * 1024L)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.error("SvgaUseMgr", "http缓存设置失败，将会导致缓存不可用")
        }
        com.opensource.svgaplayer.utils.log.SVGALogger.setLogEnabled(false)
    }

}
