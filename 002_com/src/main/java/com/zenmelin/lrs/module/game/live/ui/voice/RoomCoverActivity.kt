/*
 * Subclasses call pickCover with a request code, and onActivityResult shows only results that come
 * back with REQUEST_COVER.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.zenmelin.lrs.base.PlainActivity
import com.zenmelin.lrs.module.basic.album.AlbumSelector
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.util.ItemLogger
import com.zenmelin.wolf.common.ResourceHelper
import java.io.File

/** A plain screen with a room cover (view "room_cover"): one picture from the album, the camera offered, shown once picked. */
abstract class RoomCoverActivity : PlainActivity() {

    companion object {
        const val REQUEST_COVER = 100
    }

    protected fun pickCover(requestCode: Int) {
        AlbumSelector.instance().limit(1).provider(ItemLogger.getProvider(this, "provider"))
                .showCamera(true).build().start(this, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The first path of the album's result list; it is null when there is no data or the list
        // is empty.
        val path = data?.getStringArrayListExtra(AlbumSelector.EXTRA_RESULT)?.firstOrNull()
        // A cancelled pick, another request code or a missing path leaves the current cover
        // unchanged.
        if (requestCode == REQUEST_COVER && resultCode == Activity.RESULT_OK && path != null) {
            ImageLoader.load(this, findViewById<ImageView>(ResourceHelper.getViewId("room_cover")), File(path))
        }
    }
}
