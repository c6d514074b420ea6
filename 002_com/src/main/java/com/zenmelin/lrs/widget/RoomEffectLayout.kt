package com.zenmelin.lrs.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The layer over a screen that full-screen effects are drawn in. */
class RoomEffectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
