/*
 * Shows onboarding overlays for game phases, each pointing at one or two target views. Every show
 * method follows the same sequence: hide whatever display `current` holds, inflate a guide layout
 * looked up by name through AppContext, wrap it with the target in one or two GuideStep objects,
 * attach a new GuideDisplay to the parent, store it and show it. The methods differ only in the
 * layout, the orientation and the step options. Only one display is tracked at a time, and dismiss
 * hides and forgets it.
 */
package com.zenmelin.lrs.widget.guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmelin.wolf.common.AppContext

object GuideDisplayUtil {

    /**
     * The display shown most recently; each show call overwrites it and dismiss sets it back to
     * null.
     */
    private var current: GuideDisplay? = null

    fun showDisturbStart(parent: ViewGroup, target: View) {
        // Hides the old display before the reference is replaced, because after reassignment this
        // object has no way to hide it.
        current?.hide()
        // Inflated without a root, so the layout root's own layout params are not applied here;
        // the cast throws if that root is not a ViewGroup.
        val guideView = LayoutInflater.from(parent.context).inflate(AppContext.getLayoutId("guide_avalon_game_05"), null) as ViewGroup
        val step = GuideStep(target, guideView, Orientation.VERTICAL).apply {
            setOffset(-5)
            setOutsideTouchable(true)
            setDimBackground(true)
        }
        current = GuideDisplay().attach(parent).addStep(step)
        current!!.show()
    }

    fun showForbidStart(parent: ViewGroup, target1:View, target2: View) {
        current?.hide()
        val guideView = LayoutInflater.from(parent.context).inflate(AppContext.getLayoutId("guide_avalon_game_01"), null) as ViewGroup
        val step1 = GuideStep(target1, guideView, Orientation.HORIZONTAL).apply {
            setOutsideTouchable(true)
            setTouchThrough(true)
            setRatio(0.52f)
        }
        // The second step has no inflated layout of its own, only its target and a smaller ratio
        // than the first step.
        val step2 = GuideStep(target2, null, Orientation.HORIZONTAL).apply {
            setRatio(0.35f)
        }
        current = GuideDisplay().attach(parent).addStep(step1).addStep(step2)
        current!!.show()
    }

    fun showProposalStart(parent: ViewGroup, target1:View, target2: View) {
        current?.hide()
        val guideView = LayoutInflater.from(parent.context).inflate(AppContext.getLayoutId("guide_avalon_game_02"), null) as ViewGroup
        val step1 = GuideStep(target1, guideView, Orientation.HORIZONTAL).apply {
            setOutsideTouchable(true)
            setTouchThrough(true)
            setRatio(0.52f)
        }
        val step2 = GuideStep(target2, null, Orientation.HORIZONTAL).apply {
            setRatio(0.35f)
        }
        current = GuideDisplay().attach(parent).addStep(step1).addStep(step2)
        current!!.show()
    }

    fun showGameStart(parent: ViewGroup, target: View) {
        current?.hide()
        val guideView = LayoutInflater.from(parent.context).inflate(AppContext.getLayoutId("guide_avalon_game_03"), null) as ViewGroup
        val step = GuideStep(target, guideView, Orientation.VERTICAL).apply {
            setOffset(-5)
            setOutsideTouchable(true)
            setTouchThrough(true)
        }
        // The steps are added in order, and show runs after the display is stored in `current`.
        current = GuideDisplay().attach(parent).addStep(step)
        current!!.show()
    }

    fun showVoteStart(parent: ViewGroup, target: View) {
        current?.hide()
        val guideView = LayoutInflater.from(parent.context).inflate(AppContext.getLayoutId("guide_avalon_game_04"), null) as ViewGroup
        val step = GuideStep(target, guideView, Orientation.VERTICAL).apply {
            setOffset(-5)
            setOutsideTouchable(true)
            setTouchThrough(true)
        }
        current = GuideDisplay().attach(parent).addStep(step)
        current!!.show()
    }

    /**
     * Safe to call when nothing is shown, since both steps handle a null `current`.
     */
    fun  dismiss() {
        current?.hide()
        current = null
    }
}
