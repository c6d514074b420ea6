/*
 * Aliases over the visible, click, dp, sp and scale extensions, each only forwarding its
 * arguments, so the behavior is theirs. The rest are small helpers: property shims for alpha and
 * selection, a network check that shows a toast, and a service start chosen by Android version.
 */
package com.zenmelin.lrs.ktx

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.util.NetworkUtil
import com.zenmelin.wolf.common.util.ToastUtil

// Visibility: VISIBLE or GONE, under the names the screens use.
fun View.setVisible(visible: Boolean) = this.visible(visible)

fun View.setViewVisible(visible: Boolean) = this.visible(visible)

/**
 * This and View.setVisible both compile to setVisible(View, boolean) in the same class, so the
 * file needs this distinct JVM name to compile.
 */
@JvmName("setVisibleOrGone")
fun setVisible(view: View?, visible: Boolean) {
    // A null view is skipped, so callers may pass a view that was never found.
    view?.visible(visible)
}

// Debounced clicks, sharing View.click's rule.
fun View.setOnSafeClick(action: (View) -> Unit) = click(action = action)

/**
 * All three click aliases pass the action straight to click, so they share its interval.
 */
fun View.setOnClickThrottled(action: (View) -> Unit) = click(action = action)

fun View.clickDelay(action: (View) -> Unit) = click(action = action)

/** Both values are worked out before the choice, so either may be null. */
fun <T> Boolean.ifElse(ifTrue: T, ifFalse: T): T = if (this) ifTrue else ifFalse

// Function forms of the dp/sp properties.
fun dp(value: Int): Int = value.dp

fun sp(value: Float): Float = value.sp

fun dpAsFloat(value: Float): Float = value.dp

fun View.setScale(scale: Float) {
    this.scale = scale
}

/** The fade the soul-mate layout runs from 0 to 1 and back before and after sliding its views. */
var View.fadeAlpha: Float
    get() = alpha
    set(value) {
        alpha = value
    }

fun View.setSelectedState(selected: Boolean) {
    isSelected = selected
}

/** True, after telling the user, when there is no network. */
fun printNoNetwork(): Boolean {
    // It reads the application context from ResourceHelper, so callers need no context of their
    // own. When connected it returns false and shows nothing.
    if (NetworkUtil.isConnected(ResourceHelper.getContext())) return false
    ToastUtil.show("网络不可用，请检查网络设置")
    return true
}

/** A foreground service from Android 8 on, as the system then requires. */
fun Context.startCompatService(intent: Intent) {
    // VERSION_CODES.O is Android 8.0. A service started as a foreground service must call
    // startForeground soon after starting, or the system raises an error.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(intent) else startService(intent)
}
