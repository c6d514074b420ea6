/*
 * Builds the whole board in its constructor from a UMShareConfig: the window sits at the style's
 * gravity across the full width, each item row gets an adapter sharing one click handler, and the
 * cancel text only dismisses. A platform tap runs share, which converts the content through Utils
 * and turns each share SDK outcome back into a ThirdMenuType and a ShareStatus.
 */
package com.zenmelin.share.board

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zenmelin.wolf.common.ResourceHelper

/**
 * The share board: a row of third-party platforms and one of the app's own items. A platform
 * shares the content through the share SDK and reports the outcome to resultListener; every tap
 * also reaches menuListener, and closes the board.
 */
class UMShareBoard(
        private val activity: Activity,
        config: UMShareConfig,
        private val content: UMShareContent,
        private val menuListener: OnShareMenuClickListener?,
        private val resultListener: OnShareResultListener?
) : Dialog(activity) {

    init {
        setContentView(ResourceHelper.getLayoutId("dialog_share_board"))
        window?.setGravity(config.boardStyle.layerGravity)
        // The window takes the full width and only the height its rows need.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(ResourceHelper.getId("share_board_title")).text = config.boardStyle.title
        val click = object : OnShareMenuClickListener {
            override fun onMenuClick(item: UMShareMenu) {
                // The board closes before either listener hears of the tap, and menuListener hears
                // before any share starts.
                dismiss()
                menuListener?.onMenuClick(item)
                if (item is UMShareMenu.ThirdMenuItem) share(Utils.getShareMedia(item.type))
            }
        }
        // The flag is true for the platform row's adapter and false for the app's own; both
        // adapters take the whole config and the same handler.
        list("share_board_third", UMShareItemAdapter(true, config, click), config.thirdMenuItems)
        list("share_board_default", UMShareItemAdapter(false, config, click), config.defaultMenuItems)
        findViewById<TextView>(ResourceHelper.getId("share_board_cancel")).apply {
            text = config.boardStyle.cancelText
            setOnClickListener { dismiss() }
        }
    }

    private fun list(name: String, adapter: UMShareItemAdapter, items: List<UMShareMenu>?) {
        val view = findViewById<RecyclerView>(ResourceHelper.getId(name))
        // The items only decide whether the row shows: a null or empty list hides it.
        view.visibility = if (items.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view.adapter = adapter
    }

    private fun share(media: SHARE_MEDIA) {
        // ShareAction is built on the activity passed to the board, and the shared media comes
        // from Utils.shareContentConvert.
        ShareAction(activity).setPlatform(media).withMedia(Utils.shareContentConvert(activity, content))
                .setCallback(object : UMShareListener {
                    // Starting is not reported; only the three outcomes reach resultListener.
                    override fun onStart(platform: SHARE_MEDIA) {}

                    override fun onResult(platform: SHARE_MEDIA) {
                        resultListener?.onShareResult(Utils.getThirdMenuType(platform), ShareStatus.Success)
                    }

                    override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
                        resultListener?.onShareResult(Utils.getThirdMenuType(platform), ShareStatus.Error)
                    }

                    override fun onCancel(platform: SHARE_MEDIA) {
                        resultListener?.onShareResult(Utils.getThirdMenuType(platform), ShareStatus.Cancel)
                    }
                }).share()
    }
}
