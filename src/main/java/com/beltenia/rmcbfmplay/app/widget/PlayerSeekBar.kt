/*
 * A seek bar that can clamp user progress to the secondary progress, lock itself disabled, and
 * hide its thumb. Enabled state is kept in two parts: the caller's wish in enabled and an override
 * in locked. updateEnabledState merges them before passing them on. Every listener is wrapped in
 * SeekBarListenerWrapper, so clamping applies unless setSeekBarListener turns it off.
 */
package com.beltenia.rmcbfmplay.app.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import app.res.ColorResIds
import kotlin.math.max
import kotlin.math.min
import org.slf4j.LoggerFactory

/**
 * Just an [AppCompatSeekBar] to implement custom seek bar behaviours.
 */
class PlayerSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = ColorResIds.playerSeekBarStyle,
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    companion object {
        private val LOGGER = LoggerFactory.getLogger(PlayerSeekBar::class.java)
    }

    private class SeekBarListenerWrapper(
        private val mListener: OnSeekBarChangeListener,
        private val clampProgress: Boolean
    ) : OnSeekBarChangeListener {
        companion object {
            private val LOGGER = LoggerFactory.getLogger(SeekBarListenerWrapper::class.java)
        }

        /**
         * Secondary progress is first bounded to the range 0 to max. With max 100, secondary 60
         * and progress 80, the bar is pushed back to 60 and the listener gets 60; progress 40
         * passes through unchanged.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // progress may not go beyond the secondary progress when clamping is on
            val secondaryProgress = max(
                0,
                min(seekBar.secondaryProgress, seekBar.max)
            )

            if (progress > secondaryProgress && clampProgress) {
                seekBar.progress = secondaryProgress
                mListener.onProgressChanged(seekBar, secondaryProgress, fromUser)
            } else {
                mListener.onProgressChanged(seekBar, progress, fromUser)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            mListener.onStartTrackingTouch(seekBar)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            mListener.onStopTrackingTouch(seekBar)
        }
    }

    private var thumb: Drawable? = null

    private var hideThumb = false
    private var locked = false

    /**
     * Holds the state the caller asked for, so that unlocking restores it; setLocked(true) forces
     * the view disabled without overwriting this value.
     */
    private var enabled = super.isEnabled()

    private fun updateEnabledState() {
        if(locked) {
            super.setEnabled(false)
        } else {
            super.setEnabled(enabled)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        updateEnabledState()
    }

    fun setHideThumb(hide: Boolean) {
        if(hideThumb == hide) {
            // unchanged
            return
        }

        hideThumb = hide
        if(!hideThumb) {
            // mutate keeps the alpha change from reaching other drawables that share the same
            // state; this relies on setThumb having already stored a drawable.
            thumb!!.mutate().alpha = 0xFF
        } else {
            thumb!!.mutate().alpha = 0
        }
    }

    fun setLocked(lock: Boolean) {
        locked = lock
        updateEnabledState()
    }

    override fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        setSeekBarListener(listener, true)
    }

    fun setSeekBarListener(listener: OnSeekBarChangeListener?, clampProgress: Boolean) {
        // Passing null clears the listener instead of wrapping it.
        super.setOnSeekBarChangeListener(if (listener != null) SeekBarListenerWrapper(listener, clampProgress) else null)
    }

    override fun setThumb(thumb: Drawable) {
        this.thumb = thumb
        super.setThumb(if(hideThumb) null else thumb)
    }
}
