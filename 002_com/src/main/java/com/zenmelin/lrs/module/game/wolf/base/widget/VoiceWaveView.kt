/*
 * Draws a speaking indicator over an SVGA image view. It paints a mask disc and an optional
 * blurred ring, plus either an SVGA animation parsed from a URL or a level-driven drawable when
 * none has parsed. A positive voice level shows it and schedules a reset to zero 500 ms later, so
 * it clears once levels stop coming. setKeepShown holds it visible regardless of level.
 * svgaParsed, voiceLevel and keepShown decide what onDraw paints, and viewDetached keeps parse
 * callbacks off a detached view.
 */
package com.zenmelin.lrs.module.game.wolf.base.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import com.zenmelin.lrs.util.SvgaUtil
import com.zenmelin.wolf.common.ResourceHelper
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlin.math.min

class VoiceWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SVGAImageView(context, attrs, defStyleAttr) {

    private var viewDetached = false

    private var svgaParsed = false // 是否解析成功

    /**
     * This is the last level given to applyVoiceLevel; while it is zero or below and keepShown is
     * false, onDraw paints nothing.
     */
    private var voiceLevel = 0

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    /**
     * Clearing with a null token removes every pending reset.
     */
    private var checkHandler = Handler()
    private val rectf = RectF()

    private var keepShown = false // 保持显示
    var muted = false // 静音

    private var ringColor = 0xFFFFFF00.toInt()

    private var maskColor = 0x44000000

    /**
     * These sizes are 0 unless set in XML; a zero width skips the ring and a zero radius skips the
     * blur.
     */
    private var ringWidth = 0

    private var ringMaskRadius = 0

    init {
        context.obtainStyledAttributes(attrs, ResourceHelper.getStyleableArray("VoiceWaveView")).also {
            if (it != null) {
                ringWidth = it.getDimensionPixelSize(ResourceHelper.getStyleableId("VoiceWaveView_ringWidth"), 0)
                ringMaskRadius = it.getDimensionPixelSize(ResourceHelper.getStyleableId("VoiceWaveView_blurMaskRadius"), 0)
                ringColor = it.getColor(ResourceHelper.getStyleableId("VoiceWaveView_ringColor"), ringColor)
                maskColor = it.getColor(ResourceHelper.getStyleableId("VoiceWaveView_maskColor"), maskColor)
            }
        }?.recycle()
        maskPaint.apply {
            style = Paint.Style.FILL
            color = maskColor
            strokeWidth = 0f
        }
        ringPaint.apply {
            style = Paint.Style.STROKE
            color = ringColor
            strokeWidth = ringWidth.toFloat()
        }
        if (ringMaskRadius > 0) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, ringPaint); // 必须使用软件层
            ringPaint.maskFilter = BlurMaskFilter(ringMaskRadius.toFloat(), BlurMaskFilter.Blur.SOLID)
        }
    }

    /**
     * With checkDelay, each positive call replaces the pending reset with one 500 ms out, so
     * steady calls keep it lit. The reset passes false so that it does not reschedule itself.
     */
    fun applyVoiceLevel(level: Int, checkDelay: Boolean = true) {
        voiceLevel = level
        if (level <= 0) {
            if (svgaParsed) {
                stopSvgaAnimation()
            } else {
                setImageLevel(0)
            }
        } else {
            if (svgaParsed) {
                startSvgaAnimation()
            } else {
                // Without parsed SVGA, the level is 3000 plus 70 per voice level, so level 10
                // gives 3700.
                setImageLevel(level * 70 + 3000)
            }
            if (checkDelay) {
                checkHandler.removeCallbacksAndMessages(null)
                checkHandler.postDelayed({
                    applyVoiceLevel(0, false)
                }, 500)
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.GONE) {
            setKeepShown(false)
        }
    }

    private fun stopSvgaAnimation() {
        if (svgaParsed && isAnimating) {
            stopAnimation()
        }
    }

    private fun startSvgaAnimation() {
        if (svgaParsed && !isAnimating) {
            startAnimation()
        }
    }

    /**
     * The rect is inset by half of ringWidth plus ringMaskRadius. For example, a 100 by 100 view
     * with width 4 and radius 6 gives 5..95, a circle of radius 45.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rectf.set(0f, 0f, w.toFloat(), h.toFloat())
        rectf.inset((ringWidth + ringMaskRadius).toFloat() / 2, (ringWidth + ringMaskRadius).toFloat() / 2)
    }

    /**
     * If neither holds, even the base image is skipped.
     */
    override fun onDraw(canvas: Canvas) {
        if (keepShown) {
            drawRingMask(canvas)
            super.onDraw(canvas)
        } else if (voiceLevel > 0) {
            drawRingMask(canvas)
            super.onDraw(canvas)
        }
    }

    private fun drawRingMask(canvas: Canvas) {
        // The mask disc is drawn only on the drawable path, not over a parsed animation.
        if (!svgaParsed) {
            canvas.drawCircle(
                    rectf.centerX(),
                    rectf.centerY(),
                    min(rectf.height(), rectf.width()) / 2,
                    maskPaint
            )
        }
        if (ringWidth > 0) {
            canvas.drawCircle(
                    rectf.centerX(),
                    rectf.centerY(),
                    min(rectf.height(), rectf.width()) / 2,
                    ringPaint
            )
        }
    }

    /**
     * Disabling zeroes the level and cancels pending resets; enabling only starts an already
     * parsed animation.
     */
    fun setKeepShown(enable: Boolean) {
        keepShown = enable
        if (!keepShown) {
            applyVoiceLevel(0, checkDelay = false)
            checkHandler.removeCallbacksAndMessages(null)
        } else if (svgaParsed) {
            startSvgaAnimation()
        }
        invalidate()
    }

    /**
     * Until the callback runs, levels drive the drawable and the mask is drawn.
     */
    fun setMicrophoneUrl(url: String?) {
        stopSvgaAnimation()
        svgaParsed = false
        SvgaUtil.parse(
                this@VoiceWaveView,
                url,
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        svgaParsed = true
                        if (!viewDetached) {
                            setVideoItem(videoItem)
                            if (keepShown || voiceLevel > 0) {
                                startSvgaAnimation()
                            }
                        }
                    }

                    // The fallback drawable then takes levels through setImageLevel.
                    override fun onError() {
                        if (!viewDetached) {
                            setImageResource(ResourceHelper.getDrawableId("voice_recording"))
                        }
                        svgaParsed = false
                    }
                }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewDetached = false
    }

    override fun onDetachedFromWindow() {
        // After reattaching, levels use the drawable path until setMicrophoneUrl parses again.
        if (svgaParsed) stopAnimation(true)
        svgaParsed = false
        // Until attached again, parse callbacks no longer touch the view.
        viewDetached = true
        super.onDetachedFromWindow()
    }

    fun setVoiceLevel(level: Int) {
        applyVoiceLevel(level)
    }
}
