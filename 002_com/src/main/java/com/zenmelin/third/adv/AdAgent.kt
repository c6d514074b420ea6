package com.zenmelin.third.adv

import android.app.Activity
import android.app.Application

/**
 * Implemented by platform agents and by AdvAgent, which may have no agent to forward to. Calling
 * stop without a type targets all ad types, and play callbacks default to null.
 */
interface AdAgent {

    /**
     * 初始化服务
     */
    fun init(application: Application, debug: Boolean)

    /**
     * 设置阶段
     */
    fun setup(activity: Activity)

    /**
     * 停止服务
     * @param type 销毁指定广告类型
     * 没有带@param type的则表示销毁所有广告类型
     */
    fun stop(type: AdType? = null)

    /**
     * 预加载阶段，预加载需要展示的广告
     * @param type 对应的加载广告类型
     */
    fun preload(type: AdType, activity: Activity)

    /**
     * 播放广告
     * @param type 当前播放的广告类型
     * @param activity 广告渲染的Activity
     * @param onAdDisplayStart 广告开始渲染回调
     * @param onAdDisplayComplete 广告渲染完成回调
     * @param onAdDisplayEnd 广告渲染结束回调
     * @param onAdDisplayError 广告渲染失败回调
     */
    fun play(type: AdType, activity: Activity,
              onAdDisplayStart: (()->Unit)? = null,
              onAdDisplayComplete: (()->Unit)? = null,
              onAdDisplayEnd: (()->Unit)? = null,
              onAdDisplayError: ((msg: String?)->Unit)? = null)
}
