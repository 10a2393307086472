/*
 * Lists the subtitle tracks as radio buttons, with a leading option that stands for no subtitle,
 * and reports the user's choice to a PlayerTracksListener. bindSubtitles stores the listener,
 * reads the tracks and current selection from it, rebuilds the buttons and hides the progress bar
 * shown since construction. Each button's tag holds its TrackItem, or null for the leading option,
 * so a null selection checks that option. A check change that differs from the stored selection is
 * passed to onSubtitleSelected and stored, and then every button is re-synced against it.
 */
package com.beltenia.rmcbfmplay.app.player.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.binding.RadioProgressBinding
import app.display.setGone as hide
import app.display.show
import org.slf4j.LoggerFactory
import player.PlayerTracksListener
import app.Colors
import app.res.PrimaryResIds as Layouts
import app.Strings
import app.detail.TrackItem

class PlayerSettingsSubtitlesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        @JvmStatic
        private val LOG = LoggerFactory.getLogger(PlayerSettingsSubtitlesView::class.java)
    }

    private val binding: RadioProgressBinding

    private var listener: PlayerTracksListener? = null
    private var subtitles: List<TrackItem> = emptyList()
    private var selectedSubtitle: TrackItem? = null

    private var checkedButton: RadioButton? = null

    init {
        inflate(context, Layouts.playerSettingsEntry, this)
        binding = RadioProgressBinding.bind(this)

        binding.settingsEntryProgressBar.show()
    }

    /**
     * subtitle is null only for the leading option, which gets the no-subtitles label.
     */
    private fun addOption(subtitle: TrackItem?, id: Int) {
        val option = LayoutInflater.from(context).inflate(Layouts.playerSettingsRadioButton, binding.optionGroup, false) as RadioButton
        option.id = id
        option.text = subtitle?.getDisplayName(context) ?: context.getString(Strings.noSubtitlesLabel)
        option.tag = subtitle
        option.isChecked = selectedSubtitle == subtitle
        if (selectedSubtitle == subtitle) {
            highlightButton(option)
        } else {
            option.setTextColor(ContextCompat.getColor(context, Colors.unselectedOptionText))
        }
        option.setOnCheckedChangeListener { button, isChecked ->
            onOptionChecked(button, isChecked)
        }
        binding.optionGroup.addView(option)
    }

    private fun onOptionChecked(button: CompoundButton, isChecked: Boolean) {
        // The safe cast gives null for the leading option, so choosing it passes null to
        // onSubtitleSelected.
        val subtitle = button.tag as? TrackItem
        if (isChecked && selectedSubtitle != subtitle) {
            listener?.onSubtitleSelected(subtitle)
            selectedSubtitle = subtitle
            updateChecked()
        }
    }

    private fun rebuildOptions() {
        binding.optionGroup.removeAllViews()
        // First option carries no subtitle track
        addOption(null, 0)
        // Track ids are offset by one because id 0 belongs to the no-subtitle option. For example,
        // the third track in the list gets id 3.
        subtitles.forEachIndexed { index, subtitle ->
            addOption(subtitle, index + 1)
        }
        updateChecked()
    }

    private fun updateChecked() {
        val childCount = binding.optionGroup.childCount
        for (i in 0 until childCount) {
            val button = binding.optionGroup.getChildAt(i) as RadioButton
            // A null tag compared with a null selection counts as a match, which is how the
            // no-subtitle option appears checked.
            button.isChecked = selectedSubtitle == button.tag as TrackItem?
            if (button.isChecked) {
                highlightButton(button)
            }
        }
    }

    private fun highlightButton(button: RadioButton) {
        checkedButton?.setTextColor(ContextCompat.getColor(context, Colors.unselectedOptionText))
        button.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        checkedButton = button
    }

    fun bindSubtitles(subtitle: PlayerTracksListener) {
        binding.titleText.text = context.getString(Strings.subtitlesTitle)
        this.listener = subtitle

        subtitles = subtitle.getSubtitles()
        selectedSubtitle = subtitle.getSelectedSubtitle()
        // There is no empty-list branch here. The no-subtitle option is always built, so the group
        // is never empty and the no-data view is left as the layout has it.
        rebuildOptions()
        binding.settingsEntryProgressBar.hide()
    }
}
