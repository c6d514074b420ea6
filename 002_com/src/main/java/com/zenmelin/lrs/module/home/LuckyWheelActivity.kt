/*
 * Shows a prize wheel built from a price and item list passed in the launching intent, and runs
 * one draw at a time. `start` packs both into the intent and `handleIntent` reads them back.
 * `bindView` closes the screen if either is missing; otherwise `refreshUI` lays out one wedge view
 * per item. A click asks the server for a draw, spins the wheel to the returned index, then adds
 * the rewards to the backpack and shows a reward dialog. `isDrawing` blocks repeat draws and back
 * navigation from the click until the request fails or the spin ends.
 */
package com.zenmelin.lrs.module.home

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenmelin.lrs.base.BaseActivity
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.observer.HttpObserver
import com.zenmelin.lrs.http.result.LuckyDrawResp
import com.zenmelin.lrs.http.result.LuckyWheelConfig
import com.zenmelin.lrs.manager.AppManager
import com.zenmelin.lrs.manager.BackpackManager
import com.zenmelin.lrs.module.game.GameSoundEffects
import com.zenmelin.lrs.util.ItemLogger
import com.zenmelin.lrs.util.PriceFormatter
import com.zenmelin.lrs.widget.dialog.RewardDialogData
import com.zenmelin.lrs.widget.dialog.RewardShowingDialog
import com.zenmelin.lrs.widget.luckywheel.LuckyWheelItemView
import com.zenmelin.wolf.common.AppContext
import com.zenmelin.wolf.common.util.ScreenUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import kotlin.random.Random

/**
 * 大转盘开奖
 */
class LuckyWheelActivity : BaseActivity() {
    private var price: LuckyWheelConfig.Price? = null
    private var items: ArrayList<LuckyWheelConfig.LuckyItem>? = null

    private lateinit var wheelView: FrameLayout
    private lateinit var priceTextView: TextView
    private lateinit var btnDrawLucky: FrameLayout
    private lateinit var btn_close: ImageView

    private var isDrawing: Boolean = false

    override fun handleIntent(intent: Intent?, bundle: Bundle?) {
        super.handleIntent(intent, bundle)

        this.price = intent?.getParcelableExtra(EXTRA_PRICE)
        this.items = intent?.getParcelableArrayListExtra(EXTRA_ITEMS)
    }

    override fun setLayoutId(): Int {
        return AppContext.getLayoutId("activity_lucky_wheel")
    }

    override fun bindView() {
        super.bindView()
        // Both extras are required because `refreshUI`, `startRotation` and `updateBackpack` read
        // them with `!!` or by index.
        if (this.price == null || this.items == null) {
            showToast("数据获取失败")
            finish()
            return
        }
        wheelView = findViewById(AppContext.getResourceId("wheelView"))
        priceTextView = findViewById(AppContext.getResourceId("text"))
        btnDrawLucky = findViewById(AppContext.getResourceId("btnDrawLucky"))
        btn_close = findViewById(AppContext.getResourceId("btn_close"))

        refreshUI()
    }

    override fun bindData() {

    }

    override fun bindEvent() {
        btnDrawLucky.setOnClickListener {
            if (isDrawing) {
                showToast("正在抽奖")
            } else {
                // The flag is set before the request goes out, so a second tap while waiting for
                // the server shows a toast instead of starting a second draw.
                isDrawing = true
                GameSoundEffects.playSound(38)
                LrsHttpClient.rx().luckyDrawResp
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<Result<LuckyDrawResp>>() {
                            override fun onResult(t: Result<LuckyDrawResp>) {
                                val resp = t.data
                                // A success code with no data counts as a failure. The flag is
                                // cleared so the user can tap again.
                                if (t.isSuccess && resp != null) {
                                    startRotation(resp)
                                } else {
                                    isDrawing = false
                                    showToast(t.msg)
                                }
                            }

                            override fun onFailure(error: Throwable) {
                                showToast("抽取失败")
                                isDrawing = false
                            }

                        })
            }
        }

        btn_close.setOnClickListener {
            onBackPressed()
        }
    }

    private fun startRotation(resp: LuckyDrawResp) {
        val size = this.items!!.size
        // Wedge i sits at `centerAngle*i` clockwise from the top, so the wheel must turn `(size -
        // i)*centerAngle` to bring it to the top. With 8 items and `resp.index` 2, index is 6, the
        // offset is 270°, and the wedge ends at 90+270=360°. An index of 0 gives one extra full
        // turn.
        val index = size - resp.index

        val random = Random(System.currentTimeMillis())
        val start = 0f
        // `nextInt(4)` gives 0–3, so the wheel adds 3–6 full turns before the offset. With 8
        // items, 3 turns and index 6, the target is 1080+270=1350°.
        val end = 360 * (random.nextInt(4) + 3) + (360 / size.toFloat()) * index
        // The spin lasts 4, 5 or 6 seconds.
        val duration = random.nextInt(3) + 4

        // The current layer type is kept so `onAnimationEnd` can restore it after the spin runs on
        // a hardware layer.
        val layer = wheelView.layerType
        wheelView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Each draw animates from 0°, so the wheel jumps back from the last result when the next
        // spin starts. The end angle is therefore absolute, not relative to the previous stop.
        val animation = ObjectAnimator.ofFloat(wheelView, "rotation", start, end)
        animation.duration = 1000L * duration
        animation.interpolator = LinearOutSlowInInterpolator()

        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Rewards are granted and the flag is cleared only when the spin ends. Until then,
            // both close and draw stay blocked.
            override fun onAnimationEnd(animation: Animator?) {
                AppManager.instance.bgmPlayer?.stopBgm()
                wheelView.setLayerType(layer, null)
                isDrawing = false
                updateBackpack(resp)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                GameSoundEffects.playSound(37)
            }

        })

        animation.start()
    }

    private fun updateBackpack(resp: LuckyDrawResp) {
        GameSoundEffects.playSound(36)
        ItemLogger.log(resp.rewards)
        for (reward in resp.rewards) {
            // Every reward except ids "10002" and "10001" is added to the backpack. Those two are
            // only logged.
            if (reward.id != "10002" && reward.id != "10001") {
                BackpackManager.getInstance().add(reward.id, reward.count)
            }
        }

        // The dialog shows the local item at `resp.index`, not the entries in `resp.rewards`. It
        // is skipped if the activity is already finishing.
        val item = this.items?.get(resp.index)?.let {
            if (isFinishing) null else it
        }
        if (item != null) {
            val holder = RewardDialogData("", item.name, item.icon, item.count)
            RewardShowingDialog(this, holder).show()
        }
    }

    /**
     * Both the system back key and the close button come through here, so neither can leave
     * mid-draw.
     */
    override fun onBackPressed() {
        if (!isDrawing) {
            super.onBackPressed()
        } else {
            showToast("正在抽奖，请稍等")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUI() {
        val price = this.price!!
        priceTextView.text = price.label + PriceFormatter.format(price.type)
        priceTextView.setCompoundDrawablesWithIntrinsicBounds(
                PriceFormatter.getIcon(price.type),
                0,
                0,
                0
        )

        val items = this.items!!
        val size = items.size
        // This is the angle each wedge spans, for example 45° for 8 items.
        val centerAngle = 360f / size
        val wheelSize = ScreenUtil.dp2px(this, 140f)
        // The wedge width is the circumference of a circle of radius `wheelSize` split evenly
        // among the items, so the wedges together fill the ring.
        val itemWidth = (2 * Math.PI * wheelSize / size)
        for ((index, item) in items.withIndex()) {

            // Even and odd wedges get alternating shades of pink.
            val rgb = if (index % 2 == 0) Color.rgb(255, 174, 240) else Color.rgb(255, 224, 248)
            val itemView = LuckyWheelItemView(
                    this,
                    item,
                    itemWidth,
                    centerAngle,
                    wheelSize,
                    rgb
            )

            // Each view is `wheelSize` tall and anchored top-centre. A bottom-centre pivot
            // therefore falls on the wheel's centre, and rotating by `centerAngle*index` fans the
            // views into a full circle.
            itemView.pivotX = (itemWidth / 2).toFloat()
            itemView.pivotY = wheelSize.toFloat()
            itemView.rotation = centerAngle * index

            val layoutParams = FrameLayout.LayoutParams(itemWidth.toInt(), wheelSize)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            wheelView.addView(itemView, layoutParams)
        }
    }

    /**
     * This slide-down exit matches the slide-up entry set in `start`.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
                AppContext.getAnimId("anim_none"),
                AppContext.getAnimId("activity_slide_bottom_out")
        )
    }

    companion object {
        private const val EXTRA_PRICE = "price"
        private const val EXTRA_ITEMS = "items"

        /**
         * This is the entry point for opening the wheel. The price must be parcelable, and the
         * items list becomes the wedges in order, which the server's draw index refers to.
         */
        @JvmStatic
        fun start(
                context: Activity,
                price: LuckyWheelConfig.Price,
                items: ArrayList<LuckyWheelConfig.LuckyItem>
        ) {
            val intent = Intent(context, LuckyWheelActivity::class.java)
            intent.putExtra(EXTRA_PRICE, price)
            intent.putParcelableArrayListExtra(EXTRA_ITEMS, items)

            context.startActivity(intent)
            context.overridePendingTransition(
                    AppContext.getAnimId("activity_slide_bottom_in"),
                    AppContext.getAnimId("anim_none")
            )
        }
    }
}
