/*
 * Decodes the picture named by the "path" extra, shows it, and on the crop button saves a centred
 * square of it as a JPEG in the app's cache directory. The caller launches it through start with
 * its own requestCode and gets the file's absolute path back in its activity result. The decoded
 * bitmap is kept in source between bindView and crop.
 */
package com.zenmelin.lrs.module.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.zenmelin.lrs.module.basic.LrsCommonMVCActivity
import com.zenmelin.wolf.common.ResourceHelper
import java.io.File
import java.io.FileOutputStream

/**
 * Crops a picture to the square in its middle (at most SIZE pixels a side) for an avatar. "确定"
 * writes it to the cache and answers with its path as "crop_result"; back answers nothing.
 */
class CropImageActivity : LrsCommonMVCActivity() {

    companion object {
        /**
         * Longest side of the saved square; a smaller square keeps its own size and is never
         * scaled up.
         */
        const val SIZE = 480

        @JvmStatic
        fun start(activity: Activity, path: String, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, CropImageActivity::class.java).putExtra("path", path), requestCode)
        }
    }

    private var source: Bitmap? = null

    override fun getContentViewId(): Int = ResourceHelper.getLayoutId("activity_crop_image")

    override fun bindView() {
        setTitleBar("裁剪图片", 0)
        // decodeFile gives null for a missing or unreadable file; the screen then closes with a
        // toast and never sets RESULT_OK.
        source = BitmapFactory.decodeFile(intent.getStringExtra("path"))
        if (source == null) {
            showToast("图片无法打开")
            finish()
            return
        }
        findViewById<ImageView>(ResourceHelper.getViewId("crop_image")).setImageBitmap(source)
        findViewById<View>(ResourceHelper.getViewId("btn_crop")).setOnClickListener { crop() }
    }

    private fun crop() {
        val bitmap = source ?: return
        // The square's side is the shorter edge, taken from the centre: an 800x600 picture gives
        // side 600, left (800-600)/2 = 100, top 0.
        val side = Math.min(bitmap.width, bitmap.height)
        val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        // Continuing the example, 600 > 480, so the 600x600 square is scaled to 480x480.
        val scaled = if (side > SIZE) Bitmap.createScaledBitmap(square, SIZE, SIZE, true) else square
        // The timestamp in the name gives each crop its own file.
        val out = File(cacheDir, "crop_${System.currentTimeMillis()}.jpg")
        // use closes the stream even if compress throws; quality is 90.
        FileOutputStream(out).use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        setResult(Activity.RESULT_OK, Intent().putExtra("crop_result", out.absolutePath))
        finish()
    }
}
