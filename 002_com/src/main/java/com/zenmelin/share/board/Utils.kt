/*
 * Translates between the board's menu types and the SHARE_MEDIA platforms, and turns
 * UMShareContent values into the media objects that the sharing SDK sends. getShareMedia and
 * getThirdMenuType map the same five platforms in opposite directions. Any other platform, or
 * null, yields null there and in the display-name lookup.
 */
package com.zenmelin.share.board

import android.content.Context
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.media.UMediaObject
import com.umeng.socialize.media.UMusic

/**
 * 一些附带的工具类
 */
object Utils {
    /**
     * The when has no else branch, so it compiles only while every ThirdMenuType case is listed,
     * and any new case must be mapped here.
     */
    internal fun getShareMedia(type: ThirdMenuType): SHARE_MEDIA = when (type) {
        ThirdMenuType.WX -> SHARE_MEDIA.WEIXIN
        ThirdMenuType.Circle -> SHARE_MEDIA.WEIXIN_CIRCLE
        ThirdMenuType.QQ -> SHARE_MEDIA.QQ
        ThirdMenuType.QZone -> SHARE_MEDIA.QZONE
        ThirdMenuType.More -> SHARE_MEDIA.MORE
    }

    /**
     * A null input and an unlisted platform both fall to else and return null, so callers must
     * handle a missing menu type.
     */
    internal fun getThirdMenuType(media: SHARE_MEDIA?): ThirdMenuType? = when (media) {
        SHARE_MEDIA.WEIXIN -> ThirdMenuType.WX
        SHARE_MEDIA.WEIXIN_CIRCLE -> ThirdMenuType.Circle
        SHARE_MEDIA.QQ -> ThirdMenuType.QQ
        SHARE_MEDIA.QZONE -> ThirdMenuType.QZone
        SHARE_MEDIA.MORE -> ThirdMenuType.More
        else -> null
    }

    /**
     * Returns a fixed display name for each of the five platforms, and null for any other or null
     * media.
     */
    internal fun getThirdZh_Cn(media: SHARE_MEDIA?): String? = when (media) {
        SHARE_MEDIA.WEIXIN -> "微信"
        SHARE_MEDIA.WEIXIN_CIRCLE -> "微信朋友圈"
        SHARE_MEDIA.QQ -> "QQ"
        SHARE_MEDIA.QZONE -> "QQ空间"
        SHARE_MEDIA.MORE -> "更多"
        else -> null
    }

    /**
     * The when returns a value without an else branch, which compiles only because the three
     * subtypes cover every UMShareContent.
     */
    internal fun shareContentConvert(context: Context, content: UMShareContent): UMediaObject {
        return when (content) {
            is UMShareContent.WebContent -> {
                UMWeb(content.url)
                    .apply {
                        title = content.title
                        description = content.description
                        // An Int or String thumb is wrapped in a UMImage; any other value,
                        // including null, leaves the web object without a thumbnail.
                        when (val thumb = content.thumb) {
                            is Int -> {
                                setThumb(UMImage(context, thumb))
                            }
                            is String -> {
                                setThumb(UMImage(context, thumb))
                            }
                        }
                    }
            }
            is UMShareContent.MusicContent -> {
                UMusic(content.url)
                    .apply {
                        title = content.title
                        description = content.description
                        when (val thumb = content.thumb) {
                            is Int -> {
                                setThumb(UMImage(context, thumb))
                            }
                            is String -> {
                                setThumb(UMImage(context, thumb))
                            }
                        }
                        // Music content carries a separate target URL in addition to the music url
                        // passed to the constructor.
                        setmTargetUrl(content.targetUrl)
                    }
            }
            is UMShareContent.ImageContent -> {
                UMImage(context, content.image)
                    .apply {
                        // The image is set as its own thumbnail, so the shared picture and its
                        // preview come from the same source.
                        setThumb(UMImage(context, content.image))
                    }
            }
        }
    }
}
