package com.zenmelin.lrs.module.game.live.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox

/** The voice-input switch of the title bar: checked means voice input is closed. A tap toggles it before the click listener runs. */
class LiveStateView(context: Context, attrs: AttributeSet?) : CheckBox(context, attrs)
