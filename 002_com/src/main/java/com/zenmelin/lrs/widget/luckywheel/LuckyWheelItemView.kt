/*
 * Draws one slice of a lucky wheel, with the item's name and icon in the slice. The init block
 * inflates the item layout and sizes the icon and the text margin from `length` and `radius`. draw
 * paints a filled pie wedge in `color` first and then lets the children draw on top of it.
 */
package com.zenmelin.lrs.widget.luckywheel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmelin.lrs.http.result.LuckyWheelConfig
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.wolf.common.AppContext

@SuppressLint("ViewConstructor")
class LuckyWheelItemView(
    context: Context?,
    private val item: LuckyWheelConfig.LuckyItem,
    private val length: Double,
    private val angle: Float,
    private val radius: Int,
    private val color: Int
) : LinearLayout(context) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = this@LuckyWheelItemView.color
        this.style = Paint.Style.FILL
    }
    /**
     * Reused on every draw so nothing is allocated per frame.
     */
    private val rectF: RectF = RectF()

    private val textView: TextView
    private val imageView: ImageView

    init {
        inflate(context, AppContext.getLayoutId("item_lucky_wheel_view"), this)
        gravity = Gravity.CENTER
        // Without this the framework may skip the container's own draw pass, and the wedge would
        // never be painted.
        setWillNotDraw(false)

        textView = findViewById(AppContext.getResourceId("text"))
        imageView = findViewById(AppContext.getResourceId("image"))

        // For example, radius 300 gives an icon 90 px high, and the width is half of `length`.
        imageView.layoutParams.apply {
            width = (length * 0.5f).toInt()
            height = (radius * 0.3f).toInt()
        }

        (textView.layoutParams as MarginLayoutParams).apply {
            topMargin = (radius * 0.136f).toInt()
        }.also {
            // Reassigning the params requests a new layout so the margin takes effect.
            textView.layoutParams = it
        }

        textView.text = item.name
        ImageLoader.load(this.context, imageView, item.icon)
    }

    override fun draw(canvas: Canvas?) {
        canvas?.apply {
            save()
            // Moves the circle's center to the horizontal middle of the view. For example, with
            // radius 300 and width 200 the shift is -200, so the center lands at x 100, y 300.
            translate(-(radius - measuredWidth / 2.toFloat()), 0f)
            rectF.set(0f, 0f, radius * 2.toFloat(), radius * 2.toFloat())
            // Start -90 - angle/2 centers the wedge on straight up. For example, angle 60 sweeps
            // from -120 to -60.
            drawArc(rectF, -90 - (angle / 2), angle, true, paint)
            restore()
        }
        // Called after the wedge so the text and icon appear above it.
        super.draw(canvas)
    }
}
