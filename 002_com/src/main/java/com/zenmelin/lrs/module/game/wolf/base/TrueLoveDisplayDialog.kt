/*
 * Shows a centered dialog that the user cannot cancel, announcing two paired players from a couple
 * message with each one's avatar, seat number and a caption built from both numbers. bindView
 * finds the six views by resource name. bindData fills them from the couple message and the
 * players map, prepares a heart animator and starts a countdown from the message's end time. The
 * animator is kept in mAnimator so that onShow can start it and onDismiss can cancel it.
 */
package com.zenmelin.lrs.module.game.wolf.base

import android.animation.Animator
import android.animation.AnimatorInflater
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zenmelin.lrs.AppController
import com.zenmelin.lrs.module.game.wolf.base.widget.PlayerView
import com.zenmelin.lrs.module.game.wolf.WolfGameManager
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.widget.SimpleAvatarView
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.dialog.CompatDialog
import com.zenmelin.wolf.common.protocol.Game
import com.zenmelin.wolf.common.util.ScreenUtil

/**
 * players is keyed by seat number; each paired number is looked up in it.
 */
class TrueLoveDisplayDialog(
        context: Context,
        private val couple: Game.SCreateCouple,
        private val players: SparseArray<PlayerView>
) : CompatDialog(context) {

    /**
     * These are lateinit and assigned in bindView, so reading them in bindData before bindView has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var avStart: SimpleAvatarView
    private lateinit var avEnd: SimpleAvatarView
    private lateinit var tvStart: TextView
    private lateinit var tvEnd: TextView
    private lateinit var textView: TextView
    private lateinit var imageView: ImageView

    /**
     * Null unless bindData saw at least two numbers; the safe calls in onShow and onDismiss then
     * do nothing.
     */
    private var mAnimator: Animator? = null

    override fun bindEvent() {

    }

    @SuppressLint("SetTextI18n")
    override fun bindData() {
        // Only the first two numbers are used. With fewer than two, no view or animator is set,
        // but the countdown below still starts.
        if (couple.userNumsCount > 1) {
            val startNumber = couple.getUserNums(0)
            val endNumber = couple.getUserNums(1)

            // SparseArray returns null for a missing seat, so this side's avatar and label are
            // left as they are instead of throwing.
            val startPlayer = players[startNumber]?.player
            if (startPlayer != null) {
                ImageLoader.loadAvatar(context, avStart, startPlayer.avatar)
                val selfNumber = WolfGameManager.get().getSelfNumber()
                // The local player's own seat gets a different frame from every other seat.
                if (selfNumber == startNumber) {
                    tvStart.setBackgroundResource(ResourceHelper.getDrawableId("ui_frame_player_num_03"))
                } else {
                    tvStart.setBackgroundResource(ResourceHelper.getDrawableId("ui_frame_player_num_01"))
                }
                tvStart.text = startNumber.toString()
            }
            val endPlayer = players[endNumber]?.player
            if (endPlayer != null) {
                ImageLoader.loadAvatar(context, avEnd, endPlayer.avatar)
                val selfNumber = WolfGameManager.get().getSelfNumber()
                if (selfNumber == endNumber) {
                    tvEnd.setBackgroundResource(ResourceHelper.getDrawableId("ui_frame_player_num_03"))
                } else {
                    tvEnd.setBackgroundResource(ResourceHelper.getDrawableId("ui_frame_player_num_01"))
                }
                tvEnd.text = endNumber.toString()
            }
            textView.text = "${startNumber}号与${endNumber}号玩家成为情侣"

            // Here the animator is only inflated and bound to the heart image; onShow starts it.
            val am = AnimatorInflater.loadAnimator(context, ResourceHelper.getAnimatorId("anim_true_love_display_heart"))
            am.setTarget(imageView)

            mAnimator = am
        }
        // Integer seconds until endTime. With now 4000 ms and endTime 10000 ms this gives 6. A
        // result of zero or less, such as anything under 1000 ms or an endTime in the past,
        // falls back to 3.
        val second = (couple.endTime - AppController.get().systemCurrentTime) / 1000
        startCountDown( if (second <= 0) 3 else second)
    }


    override fun onShow(di: DialogInterface?) {
        super.onShow(di)
        mAnimator?.start()
    }

    override fun onDismiss(di: DialogInterface?) {
        mAnimator?.cancel()
        super.onDismiss(di)
    }

    override fun setLayoutId(): Int = ResourceHelper.getLayoutId("dialog_true_love_display")

    override fun bindView(view: View) {
        avStart = view.findViewById(ResourceHelper.getResourceId("av_start"))
        avEnd = view.findViewById(ResourceHelper.getResourceId("av_end"))
        tvStart = view.findViewById(ResourceHelper.getResourceId("tv_start"))
        tvEnd = view.findViewById(ResourceHelper.getResourceId("tv_end"))
        textView = view.findViewById(ResourceHelper.getResourceId("text"))
        imageView = view.findViewById(ResourceHelper.getResourceId("image"))

    }

    override fun setDialogAppearance(dialog: Dialog?, window: Window?) {
        super.setDialogAppearance(dialog, window)
        if (window != null) {
            val params = window.attributes
            // The width is 80 percent of the screen, truncated, so a 1080 px screen gives 864 px.
            params.width = (ScreenUtil.getScreenWidth(window.context) * 0.8f).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window.attributes = params
        }

        // Neither the back key nor an outside touch closes it.
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
    }
}
