/*
 * Being sealed, its three kinds can be matched exhaustively; web and music content carry a thumb,
 * while image content carries only its URL.
 */
package com.zenmelin.share.board

/**
 * What is shared. A thumb is a drawable resource id (Int) or an image URL (String); any other
 * value shares without a thumbnail.
 */
sealed class UMShareContent {
    /**
     * Both thumb fields accept the same Int or String forms.
     */
    class WebContent(val url: String, val title: String?, val description: String?, val thumb: Any?) : UMShareContent()

    class MusicContent(
        val url: String,
        val title: String?,
        val description: String?,
        val thumb: Any?,
        val targetUrl: String?
    ) : UMShareContent()

    /** An image URL. */
    class ImageContent(val image: String) : UMShareContent()
}
