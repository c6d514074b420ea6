/*
 * Lists the pictures under the shared Pictures and DCIM folders in a three-column grid and returns
 * the chosen paths through setResult. picked holds the chosen paths in pick order, and the adapter
 * reads it to draw check marks, so each change to it is followed by a redraw. The camera path
 * stores its target file in photo before launching the camera, and onActivityResult reads it back.
 * Every result leaves through answer, which refuses an empty list.
 */
package com.zenmelin.lrs.module.basic.album

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.module.basic.LrsCommonMVCActivity
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.widget.LrsRecyclerView
import com.zenmelin.wolf.common.ResourceHelper
import java.io.File

/**
 * The picture picker AlbumSelector opens: the pictures in the phone's picture and camera folders,
 * newest first. A tap picks or unpicks one (up to the limit; with a limit of 1 the tap answers at
 * once); "完成" answers with the picked paths; a camera photo answers with its own path.
 */
class AlbumSelectActivity : LrsCommonMVCActivity() {

    private val picked = ArrayList<String>()
    /**
     * Replaced by the "limit" extra in bindView.
     */
    private var limit = 9
    private var photo: File? = null
    private val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(ResourceHelper.getLayoutId("item_album_image")) {
        override fun convert(helper: BaseViewHolder, item: String) {
            ImageLoader.load(mContext, helper.getView<ImageView>(ResourceHelper.getViewId("album_image")), File(item))
            helper.setVisible(ResourceHelper.getViewId("album_check"), picked.contains(item))
        }
    }

    override fun getContentViewId(): Int = ResourceHelper.getLayoutId("activity_album_select")

    override fun bindView() {
        limit = intent.getIntExtra("limit", 9)
        setTitleBar("选择图片", 0)
        val list = findViewById<LrsRecyclerView>(ResourceHelper.getViewId("album_list"))
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = adapter
        list.setEmptyText("相册里还没有图片")
        val provider = intent.getStringExtra("provider")
        val camera = findViewById<View>(ResourceHelper.getViewId("btn_camera"))
        // The camera button needs both the flag and a FileProvider authority.
        camera.visibility = if (intent.getBooleanExtra("show_camera", false) && provider != null) View.VISIBLE else View.GONE
        // The button is visible only when provider is set, so provider is non-null whenever it can
        // be tapped.
        camera.setOnClickListener { takePhoto(provider!!) }
        findViewById<View>(ResourceHelper.getViewId("btn_done")).setOnClickListener { answer(picked) }
        adapter.setOnItemClickListener { _, _, position -> onPick(adapter.getItem(position)) }
    }

    override fun bindData() {
        val folders = listOf(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM)
                .map { Environment.getExternalStoragePublicDirectory(it) }
        // walk goes down through subfolders; only files with a picture extension are kept.
        val pictures = folders.flatMap { folder -> folder.walk().filter { it.isFile && isPicture(it) }.toList() }
        adapter.replaceData(pictures.sortedByDescending { it.lastModified() }.map { it.absolutePath })
    }

    /**
     * The match ignores case: "IMG.JPG" passes, "clip.gif" does not.
     */
    private fun isPicture(file: File) = file.extension.lowercase() in setOf("jpg", "jpeg", "png", "webp")

    private fun onPick(path: String) {
        when {
            // With a limit of 1 the tap answers at once, and picked is not used.
            limit == 1 -> answer(arrayListOf(path))
            // Removal is checked first, so a picked picture can still be unpicked when the limit
            // is reached.
            picked.remove(path) -> adapter.notifyDataSetChanged()
            // For example, with limit 9 and nine pictures picked, a tenth tap only shows
            // "最多选择9张图片".
            picked.size >= limit -> showToast("最多选择${limit}张图片")
            else -> {
                picked.add(path)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun takePhoto(provider: String) {
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_${System.currentTimeMillis()}.jpg")
        // Kept for onActivityResult, which has only the request code to go on.
        photo = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, provider, file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // Without a camera app, only the toast shows.
        if (intent.resolveActivity(packageManager) != null) startActivityForResult(intent, REQUEST_CAMERA)
        else showToast("没有可用的相机")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = photo
        // The file must exist, so an OK result without a written photo answers nothing.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && file != null && file.exists()) {
            answer(arrayListOf(file.absolutePath))
        }
    }

    private fun answer(paths: ArrayList<String>) {
        // An empty selection keeps the screen open and shows a toast.
        if (paths.isEmpty()) {
            showToast("请选择图片")
            return
        }
        setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(AlbumSelector.EXTRA_RESULT, paths))
        finish()
    }

    private companion object {
        const val REQUEST_CAMERA = 1
    }
}
