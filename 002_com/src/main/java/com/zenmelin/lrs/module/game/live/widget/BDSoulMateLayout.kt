/*
 * Shows a full-screen overlay that plays a list of paired results one after another, each with a
 * 3-second animation of two avatars and names sliding toward each other. Callers chain setData,
 * then show, then start. setData sets the list and its size. start schedules one animation per
 * item and a removal of the overlay at the end. onDetachedFromWindow stops the animations, the
 * subscription and the pending removal.
 */
package com.zenmelin.lrs.module.game.live.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zenmelin.lrs.ktx.dpAsFloat
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.ktx.ifElse
import com.zenmelin.lrs.ktx.inflateLayout
import com.zenmelin.lrs.ktx.fadeAlpha
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.widget.NumberAvatarView
import com.zenmelin.wolf.common.protocol.Live
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class BDSoulMateLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val avatarView1: NumberAvatarView
    private val nameView1: TextView

    private val avatarView2: NumberAvatarView
    private val nameView2: TextView

    init {
        inflateLayout("layout_bd_soul_mate")

        avatarView1 = findViewByName("avatarView1")
        nameView1 = findViewByName("nameView1")
        avatarView2 = findViewByName("avatarView2")
        nameView2 = findViewByName("nameView2")

        setBackgroundColor(Color.parseColor("#80000000"))
    }

    private var datas : List<Live.CPResult> ?= null
    private var count : Int = 0
    private var anim : AnimatorSet?= null

    private var disposable: Disposable? = null

    /**
     * Must be called before start, because start reads both the list and count to schedule items
     * and the final dismiss.
     */
    fun setData(rst : List<Live.CPResult> ) : BDSoulMateLayout {
        datas = rst
        count = rst.size

        return this
    }

    /**
     * Adds itself to the anchor only when it has no parent, so repeated calls never add it twice.
     */
    fun show (anchorView: ViewGroup) : BDSoulMateLayout {
        if (parent == null) {
            anchorView.addView(this, FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT)
        }

        return this
    }

    /**
     * Returns the total play time in milliseconds, for example 9000 for three results.
     */
    fun start () : Long {
        var index = 0

        datas?.let { data ->
            // each result is emitted 3 seconds after the previous one
            disposable = Observable
                    .fromIterable(data)
                    .flatMap { t ->
                        val delay = index * 3000L
                        // fromIterable emits in order, so the delays grow as 0, 3000 and 6000 ms
                        // for three items, spacing each startAnim call 3 seconds apart.
                        index++
                        Observable.just(t).delay(delay, TimeUnit.MILLISECONDS)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { startAnim(it) }
        }

        // With no data or an empty list, count is 0, so the dismiss runs with no delay.
        postDelayed(runnable, count * 3000L)

        return count * 3000L
    }

    /**
     * Removes the view from whatever parent it has at that moment, not from a stored anchor.
     */
    private val runnable: Runnable = Runnable {
        if (parent is ViewGroup) {
            dismiss(parent as ViewGroup)
        }
    }

    fun startAnim (rst: Live.CPResult) {
        ImageLoader.load(context, avatarView1, rst.p1.user.avatar)
        avatarView1.avatarNumber = rst.p1.num
        // Type 0 marks the avatar of the logged-in user and type 1 marks everyone else.
        avatarView1.numberBackgroundType = (rst.p1.user.userId == UserManager.get().getUserId()).ifElse(0, 1)
        nameView1.text = rst.p1.user.nickName

        ImageLoader.load(context, avatarView2, rst.p2.user.avatar)
        avatarView2.avatarNumber = rst.p2.num
        avatarView2.numberBackgroundType = (rst.p2.user.userId == UserManager.get().getUserId()).ifElse(0, 1)
        nameView2.text = rst.p2.user.nickName

        // The animator set is built on the first call only and reused for every later result.
        if (anim == null) {
            // The offset goes from 30dp to 0 and then to 15dp. Because the two sides use opposite
            // signs, the pairs start 60dp apart, meet, and then spread 30dp apart.
            val anim2 = ValueAnimator.ofFloat(MAX_DIS, 0f, FLOAT_MAX_DIS).setDuration(1400 * 2)
            anim2?.addUpdateListener { animation ->
                val float = (animation.animatedValue as Float)
                avatarView1.translationX = -float
                nameView1.translationX = -float
                avatarView2.translationX = float
                nameView2.translationX = float
            }



            val animationUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
                val float = (animation.animatedValue as Float)
                avatarView1.fadeAlpha = float
                nameView1.fadeAlpha = float
                avatarView2.fadeAlpha = float
                nameView2.fadeAlpha = float
            }


            val anim1 = ValueAnimator.ofFloat(0f, 1f)
                    .setDuration(100)

            anim1.addUpdateListener(animationUpdateListener)

            val anim3 = ValueAnimator.ofFloat(1f, 0f)
                    .setDuration(100)

            anim3.addUpdateListener(animationUpdateListener)

            val anim3Set = AnimatorSet()
            // The steps run 100 + 2800 + 100 = 3000 ms, which matches the 3-second spacing between
            // items.
            anim3Set?.playSequentially(anim1, anim2, anim3)

            anim = anim3Set
        }

        anim?.let {
            // If the previous item is still playing, end() jumps it to its final state so the new
            // item starts from the beginning.
            if (it.isRunning || it.isStarted) {
                it.end()
            }
            it.start()
        }

    }

    fun dismiss(anchorView: ViewGroup) : BDSoulMateLayout {
        if (parent != null) {
            anchorView.removeView(this)
        }
        return this
    }

    /**
     * Returning true consumes every touch, so views under the overlay receive none while it is
     * shown.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * Cancels the pending dismiss and the delayed emissions, so nothing runs after the view leaves
     * the window.
     */
    override fun onDetachedFromWindow() {
        anim?.childAnimations?.forEach {
            it.end()
            it.removeAllListeners()
        }
        anim?.end()
        disposable?.dispose()
        removeCallbacks(runnable)
        super.onDetachedFromWindow()
    }

    companion object {
        private val MAX_DIS = dpAsFloat(30f)
        private val FLOAT_MAX_DIS = dpAsFloat(15f)
    }


}
