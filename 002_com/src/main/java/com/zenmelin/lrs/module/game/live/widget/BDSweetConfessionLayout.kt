/*
 * Shows up to three pair cards of type BDSweetConfessionUserLayout in a ConstraintLayout, filled
 * one after another by addCp and looked up by slot numbers 1 to 3 through viewMap. The second and
 * third cards are shrunk when the layout is built. swapFromViewAfterToView trades the position and
 * scale of two cards, either animated or at once, and then swaps their viewMap entries, so a slot
 * number follows the place on screen rather than a fixed card object. clearBefore ends any running
 * swap, resets the fill counter, and hides and resets every card; the score and uid lookups read
 * whatever mapping is current.
 */
package com.zenmelin.lrs.module.game.live.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.SparseArray
import android.widget.TextView
import com.zenmelin.lrs.ktx.dp
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.ktx.inflateLayout
import com.zenmelin.lrs.ktx.setScale
import com.zenmelin.lrs.ktx.setVisible
import com.zenmelin.lrs.module.game.live.data.PositionWrapper
import com.zenmelin.wolf.common.util.ScreenUtil

class BDSweetConfessionLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Maps each slot number to the card now in that slot. Swaps rewrite it, so after a swap the
     * view1 field may no longer sit in slot 1.
     */
    val viewMap: SparseArray<BDSweetConfessionUserLayout> by lazy { SparseArray<BDSweetConfessionUserLayout>() }
    var view1: BDSweetConfessionUserLayout
    private var view2: BDSweetConfessionUserLayout
    private var view3: BDSweetConfessionUserLayout
    private val textView: TextView

    /**
     * Counts the cards filled by addCp since the last clearBefore. It picks the next card to fill
     * and caps the total at three.
     */
    private var count = 0

    companion object {
        /**
         * Lives in the companion object, so every instance shares it. It can only go down through
         * coerceAtMost, so a lower value set by one instance stays for the ones built later.
         */
        private var scaleRatio = 0.82f
    }

    init {
        inflateLayout("layout_bd_sweet_confession")
        view1 = findViewByName("view1")
        view2 = findViewByName("view2")
        view3 = findViewByName("view3")
        viewMap.put(1, view1)
        viewMap.put(2, view2)
        viewMap.put(3, view3)
        textView = findViewByName("text")
        val left = dp(40) + dp(40)
        val width = ScreenUtil.getScreenWidth(context) - left
        // shrink the smaller views so that two of them fit side by side on narrow screens
        val minScale = width.toFloat() / (dp(200) * 2)
        // On a 360dp-wide screen, width is 280dp and minScale is 280/400 = 0.7, so scaleRatio
        // drops to 0.7. On a 480dp screen, minScale is 1.0 and the 0.82 default stays.
        scaleRatio = scaleRatio.coerceAtMost(minScale)
        view2.scaleX = scaleRatio
        view2.scaleY = scaleRatio
        view3.scaleX = scaleRatio
        view3.scaleY = scaleRatio
    }

    private fun stopChangeAnimation() {
        // Ending the animation instead of cancelling it runs onAnimationEnd, which commits the
        // pending viewMap swap and endAction before a new swap reads positions.
        if (fromToAnim?.isRunning == true || fromToAnim?.isStarted == true) {
            fromToAnim?.end()
        }
    }

    private var fromToAnim: AnimatorSet? = null

    fun setCpTitle(diffToNextLevel: Int, nextLevelName: String?) {
        // The label is hidden when nextLevelName is null or empty, but its text is still set in
        // that case.
        textView.setVisible(!nextLevelName.isNullOrEmpty())
        textView.text = "距离$nextLevelName" + "还差" + diffToNextLevel + "亲密值"
    }

    fun clear() {
        view1.reset()
        view2.reset()
        view3.reset()
    }

    /**
     * This is the only place count goes back to zero, so it must run before a new round of addCp
     * calls.
     */
    fun clearBefore() {
        count = 0
        stopChangeAnimation()
        view1.setVisible(false)
        view2.setVisible(false)
        view3.setVisible(false)
        clear()
    }

    /**
     * Moves fromView to toView's position and scale and toView to fromView's.
     */
    fun swapFromViewAfterToView(fromNum: Int, toNum: Int, anim: Boolean, needDelay: Boolean = false, endAction: (() -> Unit)? = null) {
        stopChangeAnimation()
        if (!anim) {
            swapFromViewAfterToViewNoAnim(fromNum, toNum, endAction)
        } else {
            val toView = viewMap[toNum]
            val fromView = viewMap[fromNum]
            val fromPosition: Pair<Float, Float> = Pair(fromView.x, fromView.y)
            val toPosition: Pair<Float, Float> = Pair(toView.x, toView.y)
            // Holds [fromScale, toScale], and the reversed copy drives toView. If fromView is at
            // 1.0 and toView at 0.82, fromView animates 1.0→0.82 while toView goes 0.82→1.0.
            val scale = floatArrayOf(fromView.scaleX, toView.scaleX)
            fromToAnim = AnimatorSet().apply {
                playTogether(*arrayOf<Animator>(
                        ObjectAnimator.ofPropertyValuesHolder(fromView,
                                PropertyValuesHolder.ofFloat("x", fromPosition.first, toPosition.first),
                                PropertyValuesHolder.ofFloat("y", fromPosition.second, toPosition.second),
                                PropertyValuesHolder.ofFloat("scaleX", *scale),
                                PropertyValuesHolder.ofFloat("scaleY", *scale)),
                        ObjectAnimator.ofPropertyValuesHolder(toView,
                                PropertyValuesHolder.ofFloat("x", toPosition.first, fromPosition.first),
                                PropertyValuesHolder.ofFloat("y", toPosition.second, fromPosition.second),
                                PropertyValuesHolder.ofFloat("scaleX", *scale.reversedArray()),
                                PropertyValuesHolder.ofFloat("scaleY", *scale.reversedArray()))
                ))
                // anim is always true inside this branch, so the duration is always 200ms.
                duration = if (anim) 200L else 0L
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        // viewMap is updated only after the animation ends, so until then
                        // getViewByKey still returns the cards in their old slots.
                        viewMap.put(fromNum, toView)
                        viewMap.put(toNum, fromView)
                        endAction?.invoke()
                    }
                })
                if (needDelay) startDelay = 200L
                start()
            }
        }
    }

    private fun swapFromViewAfterToViewNoAnim(fromNum: Int, toNum: Int, endAction: (() -> Unit)? = null) {
        val toView = viewMap[toNum]
        val fromView = viewMap[fromNum]
        val fromPosition: Pair<Float, Float> = Pair(fromView.x, fromView.y)
        val toPosition: Pair<Float, Float> = Pair(toView.x, toView.y)
        val scale = floatArrayOf(fromView.scaleX, toView.scaleX)
        // Applies at once the same end state the animated path reaches, then swaps the map entries
        // and calls endAction right away.
        fromView.x = toPosition.first
        fromView.y = toPosition.second
        fromView.setScale(scale[1])
        toView.x = fromPosition.first
        toView.y = fromPosition.second
        toView.setScale(scale[0])
        viewMap.put(fromNum, toView)
        viewMap.put(toNum, fromView)
        endAction?.invoke()
    }

    fun getUserLayoutByUid(uid: String): BDSweetConfessionUserLayout? {
        // uniqueId has the form "uid1_uid2", as set by addCp, so splitting on the underscore
        // matches either partner. Only visible cards are checked, in field order view1, view2,
        // view3, not in slot order.
        return if (view1.visibility == VISIBLE && view1.uniqueId.split("_").contains(uid)) {
            view1
        } else if (view2.visibility == VISIBLE && view2.uniqueId.split("_").contains(uid)) {
            view2
        } else if (view3.visibility == VISIBLE && view3.uniqueId.split("_").contains(uid)) {
            view3
        } else null
    }

    fun getViewByKey(key: Int): BDSweetConfessionUserLayout = viewMap[key]

    /**
     * Returns the slot key of the enabled card with the highest score. Because the test is
     * strictly greater, ties keep the lowest key, and it returns -1 if no enabled card scores
     * above 0. For example, scores 5, 9, 9 at keys 1, 2, 3 give 2.
     */
    fun getMaxViewNumByScore(): Int {
        var maxScore = 0
        var viewNum = -1
        for (index in 0 until viewMap.size()) {
            val v = viewMap.valueAt(index)
            if (v.cpEnabled && v.score > maxScore) {
                maxScore = v.score
                viewNum = viewMap.keyAt(index)
            }
        }
        return viewNum
    }

    /**
     * Lists the enabled cards in ascending slot-key order.
     */
    fun getCPViews(): List<BDSweetConfessionUserLayout> {
        return (0 until viewMap.size()).mapNotNull {
            val v = viewMap.valueAt(it)
            if (v.cpEnabled) v else null
        }
    }

    // cp的数量不可超过3对
    fun addCp(p1: Pair<Int, PositionWrapper>, p2: Pair<Int, PositionWrapper>, degree: Int, score: Int): Pair<LiveAvatarView, LiveAvatarView>? {
        // Fills view1, view2 and then view3 according to count, whatever slots a swap has moved
        // them to. A fourth call returns null and changes nothing.
        return when (count) {
            0 -> {
                count++
                view1.avatarView1.setupPositionWrapper(p1.second)
                view1.avatarView2.setupPositionWrapper(p2.second)
                view1.setDegreeAndScore(degree, score)
                view1.setVisible(true)
                // This combined id is what getUserLayoutByUid later splits to find a user's card.
                view1.uniqueId = "${p1.second.user.userId}_${p2.second.user.userId}"
                view1.cpEnabled = true
                Pair(view1.avatarView1, view1.avatarView2)
            }
            1 -> {
                count++
                view2.avatarView1.setupPositionWrapper(p1.second)
                view2.avatarView2.setupPositionWrapper(p2.second)
                view2.setDegreeAndScore(degree, score)
                view2.setVisible(true)
                view2.uniqueId = "${p1.second.user.userId}_${p2.second.user.userId}"
                view2.cpEnabled = true
                Pair(view2.avatarView1, view2.avatarView2)
            }
            2 -> {
                count++
                view3.avatarView1.setupPositionWrapper(p1.second)
                view3.avatarView2.setupPositionWrapper(p2.second)
                view3.setDegreeAndScore(degree, score)
                view3.setVisible(true)
                view3.uniqueId = "${p1.second.user.userId}_${p2.second.user.userId}"
                view3.cpEnabled = true
                Pair(view3.avatarView1, view3.avatarView2)
            }
            else -> null
        }
    }

    /**
     * Only ends a running swap animation, which still applies its final mapping and endAction.
     */
    fun clearMVP() {
        stopChangeAnimation()
    }
}
