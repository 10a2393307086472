package com.beltenia.rmcbfmplay.core.player.ads.freewheel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The surface FreeWheel ads play on (the player layout's free_wheel_view). */
class FreeWheelVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
