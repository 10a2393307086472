/*
 * Turns a SeekBar into a consent switch that reads and writes a ConsentValue. The bar's max sets
 * the mode: max 1 holds NO or YES, and max 2 holds NO, NEUTRAL or YES. setChoice writes max,
 * progress and background tint together, and getChoice reads a value back from max and progress.
 * When the user drags, onProgressChanged reads the new position, snaps the bar to that choice's
 * layout and reports it to the one registered listener.
 */
package com.dalrera.android.services.privacy.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import viewbinding.SeekBarBinding
import app.privacy2.ColorRes

internal class ConsentChoiceSwitch(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
        SeekBar.OnSeekBarChangeListener {

    /**
     * Holds at most one listener: each setOnChoiceChangedListener call replaces the last one.
     */
    private var choiceListener: OnChoiceChangedListener? = null

    private var binding: SeekBarBinding? = null

    init {
        initBinding()
    }

    /**
     * For max 2, progress 0, 1 and 2 give NO, NEUTRAL and YES; for max 1, 0 gives NO and anything
     * else YES; any other max gives NEUTRAL. Returns null only when the binding or its seekBar is
     * null.
     */
    fun getChoice(): ConsentValue? {
        binding?.let { binding ->
            return binding.seekBar?.let { seekBar ->
                when (seekBar.max) {
                    1 -> if (seekBar.progress == 0) ConsentValue.NO else ConsentValue.YES
                    2 -> when (seekBar.progress) {
                        0 -> ConsentValue.NO
                        1 -> ConsentValue.NEUTRAL
                        else -> ConsentValue.YES
                    }
                    else -> ConsentValue.NEUTRAL
                }
            }
        }
        return null
    }

    /**
     * Only user drags act here, because setProgress from setChoice reports fromUser false, so the
     * snap does not loop. Example: from NEUTRAL (max 2, progress 1), a drag to 2 reads YES and the
     * bar becomes max 1, progress 1; after that a drag gives only NO or YES.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            getChoice()?.let { choice ->
                setChoice(choice)
                choiceListener?.onChoiceChanged(choice)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Does not call the listener, so setting a starting state is not reported back.
     */
    fun setChoice(choice: ConsentValue) {
        binding?.apply {
            seekBar?.apply {
                when (choice) {
                    ConsentValue.NO -> {
                        max = 1
                        progress = 0
                        backgroundTintList = noTintFor(this)
                    }
                    ConsentValue.NEUTRAL -> {
                        max = 2
                        progress = 1
                        backgroundTintList = neutralTintFor(this)
                    }
                    ConsentValue.YES -> {
                        max = 1
                        progress = 1
                        backgroundTintList = yesTintFor(this)
                    }
                }
            }
        }
    }

    fun setOnChoiceChangedListener(listener: (choice: ConsentValue) -> Unit) {
        choiceListener = ChoiceListenerAdapter(listener)
    }

    private fun initBinding() {
        // Inflates with this FrameLayout as parent, then registers this view so drags reach
        // onProgressChanged.
        binding = SeekBarBinding.inflate(LayoutInflater.from(context), this)
        binding?.seekBar?.setOnSeekBarChangeListener(this)
    }

    class ChoiceListenerAdapter(private val listener: (choice: ConsentValue) -> Unit) : OnChoiceChangedListener {
        override fun onChoiceChanged(choice: ConsentValue) {
            listener.invoke(choice)
        }
    }

    interface OnChoiceChangedListener {
        fun onChoiceChanged(choice: ConsentValue)
    }

    companion object {

        // Tint lists are loaded once and shared by all switches
        private var neutralTint: ColorStateList? = null
        private var yesTint: ColorStateList? = null
        private var noTint: ColorStateList? = null

        /**
         * A null list is not cached, so the lookup runs again on the next call.
         */
        private fun neutralTintFor(view: View): ColorStateList? {
            return neutralTint ?: loadNeutralTint(view)
        }

        private fun noTintFor(view: View): ColorStateList? {
            return noTint ?: loadNoTint(view)
        }

        private fun yesTintFor(view: View): ColorStateList? {
            return yesTint ?: loadYesTint(view)
        }

        /**
         * Stores the list for all later switches, so the first view's resources decide what is
         * kept.
         */
        private fun loadNeutralTint(view: View): ColorStateList? {
            val stateList = ResourcesCompat.getColorStateList(view.resources, ColorRes.consentNeutral, null)
            neutralTint = stateList
            return stateList
        }

        private fun loadNoTint(view: View): ColorStateList? {
            val stateList = ResourcesCompat.getColorStateList(view.resources, ColorRes.consentNo, null)
            noTint = stateList
            return stateList
        }

        private fun loadYesTint(view: View): ColorStateList? {
            val stateList = ResourcesCompat.getColorStateList(view.resources, ColorRes.consentYes, null)
            yesTint = stateList
            return stateList
        }
    }
}
