/*
 * Sets up the album screen from the userId extra and places the song list fragment in album_list.
 * A cover change starts at the title button and passes a permission check before the system
 * content picker opens. onActivityResult then copies the picked image into the cache, uploads it
 * and sends the upload's result to the server. Every step of that chain is held in disposables,
 * which onDestroy clears.
 */
package com.zenmelin.lrs.module.music

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.OssUploader
import com.zenmelin.lrs.http.body.FamilyBaseBody
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.basic.LrsCommonMVCActivity
import com.zenmelin.wolf.common.ResourceHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import permissions.dispatcher.GrantableRequest

/**
 * A singer's album: the songs (AlbumMusicListFragment). On one's own album the title button picks a
 * new cover picture (storage and camera permissions first), uploads it and sets it.
 */
class AlbumActivity : LrsCommonMVCActivity() {

    companion object {
        private const val REQUEST_COVER = 1

        fun start(context: Context, userId: String) {
            context.startActivity(Intent(context, AlbumActivity::class.java).putExtra("userId", userId))
        }
    }

    private val disposables = CompositeDisposable()
    /**
     * Read from the intent on every access; it is null when the extra is missing and is passed to
     * the list fragment as it is.
     */
    private val userId: String? get() = intent.getStringExtra("userId")

    override fun getContentViewId(): Int = ResourceHelper.getLayoutId("activity_album")

    override fun bindView() {
        super.bindView()
        // The cover button's drawable is passed only when the album's userId matches the signed-in
        // user's; otherwise 0 goes in its place.
        setTitleAndButton("我的专辑", if (userId == UserManager.get().userId) ResourceHelper.getDrawableId("ui_btn_album_cover") else 0)
        supportFragmentManager.beginTransaction()
                .add(ResourceHelper.getViewId("album_list"), AlbumMusicListFragment.newInstance(userId), "album").commit()
    }

    override fun onBtnSubmitClicked() {
        // Goes through the permission-check call instead of calling onRequestMultiImageSelector
        // directly, so the picker opens only after the permissions are settled.
        onRequestMultiImageSelectorWithPermissionCheck(REQUEST_COVER)
    }

    fun onRequestMultiImageSelector(requestCode: Int) {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode)
    }

    fun showRationaleForMultiImageSelector(request: GrantableRequest) {
        AlertDialog.Builder(this).setMessage("更换专辑封面需要相册和相机权限")
                .setPositiveButton("允许") { _, _ -> request.proceed() }
                .setNegativeButton("拒绝") { _, _ -> request.cancel() }
                .show()
    }

    fun onRequestPermissionsDenied() {
        showToast("没有相册权限，无法更换封面")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the grant results to the permission helper's two-argument overload, which acts on
        // them after the system dialog.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Returns for other request codes, a cancelled pick, or a pick that carries no content
        // uri.
        if (requestCode != REQUEST_COVER || resultCode != Activity.RESULT_OK || uri == null) return
        disposables.add(Observable.fromCallable {
            val file = File(cacheDir, "album_cover")
            // Runs on the io thread because subscribeOn reaches up to fromCallable. The fixed file
            // name means each new cover overwrites the last copy. A null input stream throws here
            // and ends in the failure toast.
            contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            file.path
        }
                .flatMap { OssUploader.upload(it, "wanya-live", null, false) }
                .flatMap { LrsHttpClient.getInstance().updateAlbumCoverInfo(FamilyBaseBody(it, null)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showToast(if (it.isSuccess) "封面已更换" else it.msg) }, { showToast("封面上传失败") }))
    }

    override fun onDestroy() {
        // Disposes the pending chain before the screen goes, so no toast fires on a destroyed
        // activity.
        disposables.clear()
        super.onDestroy()
    }
}
