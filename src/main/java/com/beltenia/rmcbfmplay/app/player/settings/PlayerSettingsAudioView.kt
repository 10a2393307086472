/*
 * Shows the player's audio tracks as a list of radio buttons and passes the user's choice to a
 * PlayerTracksListener. bindTracks must be called first: it stores the listener, reads the track
 * list and current selection from it, then either builds one button per track or shows the no-data
 * view, and finally hides the progress bar shown since construction. Each button carries its
 * TrackItem as its tag. A check change reports the newly chosen track, records it, and re-syncs
 * every button against that selection.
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

class PlayerSettingsAudioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        @JvmStatic
        private val LOG = LoggerFactory.getLogger(PlayerSettingsAudioView::class.java)
    }

    private val binding: RadioProgressBinding

    private var listener: PlayerTracksListener? = null
    private var tracks: List<TrackItem> = emptyList()
    private var selectedTrack: TrackItem? = null

    /**
     * Button whose label is currently drawn in white; highlightButton puts it back to the
     * unselected color before highlighting another one.
     */
    private var checkedButton: RadioButton? = null

    init {
        inflate(context, Layouts.playerSettingsEntry, this)
        binding = RadioProgressBinding.bind(this)

        // The progress bar stays visible until bindTracks has read the tracks.
        binding.settingsEntryProgressBar.show()
    }

    private fun addOption(track: TrackItem, id: Int) {
        // The view id is the track's list index, and the tag holds the TrackItem so check
        // callbacks and updateChecked can map a button back to its track.
        val option = LayoutInflater.from(context).inflate(Layouts.playerSettingsRadioButton, binding.optionGroup, false) as RadioButton
        option.id = id
        // A track with no display name is labeled with the no-audio string.
        option.text = track.getDisplayName(context) ?: context.getString(Strings.noAudioLabel)
        option.tag = track
        option.isChecked = selectedTrack == track
        if (selectedTrack == track) {
            highlightButton(option)
        } else {
            option.setTextColor(ContextCompat.getColor(context, Colors.unselectedOptionText))
        }
        // The listener is attached after isChecked is set, so the initial check state does not
        // call onAudioTrackSelected.
        option.setOnCheckedChangeListener { button, isChecked ->
            onOptionChecked(button, isChecked)
        }
        binding.optionGroup.addView(option)
    }

    private fun onOptionChecked(button: CompoundButton, isChecked: Boolean) {
        val track = button.tag as? TrackItem
        // selectedTrack is assigned before updateChecked runs, so the check changes that
        // updateChecked itself makes fall through this guard and the listener hears each new track
        // once.
        if (isChecked && selectedTrack != track) {
            listener?.onAudioTrackSelected(track)
            selectedTrack = track
            updateChecked()
        }
    }

    private fun rebuildOptions() {
        binding.optionGroup.removeAllViews()
        tracks.forEachIndexed { index, track ->
            addOption(track, index)
        }
        updateChecked()
    }

    /**
     * Sets every button's check state from selectedTrack and highlights the match. Buttons that
     * are not matched keep their text color, so the old highlight is cleared only through
     * checkedButton in highlightButton.
     */
    private fun updateChecked() {
        val childCount = binding.optionGroup.childCount
        for (i in 0 until childCount) {
            val button = binding.optionGroup.getChildAt(i) as RadioButton
            button.isChecked = selectedTrack == button.tag as TrackItem?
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

    fun bindTracks(playerTracksListener: PlayerTracksListener) {
        binding.titleText.text = context.getString(Strings.audioTitle)
        this.listener = playerTracksListener

        tracks = playerTracksListener.getAudioTracks()
        selectedTrack = playerTracksListener.getSelectedAudioTrack()
        // An empty track list shows the no-data label instead of building options.
        if (tracks.isNotEmpty()) {
            binding.settingsEntryNoData.hide()
            rebuildOptions()
        } else {
            binding.settingsEntryNoData.show()
        }
        binding.settingsEntryProgressBar.hide()
    }
}
