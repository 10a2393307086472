/*
 * Shows the available video qualities as radio buttons, driven by two LiveData streams from
 * PlayerSettingsViewModel, and sends the user's pick back to it. bind stores the view-model, sets
 * the title and observes both the selected quality and the quality list. unbind removes both
 * observers. When the list arrives, the progress bar is hidden and either the buttons are rebuilt
 * or the no-data view is shown. A change of selection only re-syncs the buttons that already
 * exist. A user pick shows a message, calls setVideoPixelQuality and updates the local selection,
 * so an equal value later delivered by the selected-quality LiveData changes nothing.
 */
package com.beltenia.rmcbfmplay.app.player.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.tracks.VideoQuality as VideoPixelQuality
import com.beltenia.rmcbfmplay.app.player.settings.PlayerSettingsViewModel.PlayerVideoPixelQualities
import app.ui.binding.RadioProgressBinding
import app.display.setGone as hide
import app.display.show
import media.PageState
import org.slf4j.LoggerFactory
import app.Colors
import app.res.PrimaryResIds as Layouts
import app.Strings

class PlayerSettingsQualityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        @JvmStatic
        private val LOG = LoggerFactory.getLogger(PlayerSettingsQualityView::class.java)
    }

    private val binding: RadioProgressBinding

    private var qualities: List<VideoPixelQuality> = mutableListOf()
    private var selectedQuality: VideoPixelQuality? = null
    /**
     * Format details that arrive with the quality list. They are passed to getLabel together with
     * selectedQuality, so a label can depend on both.
     */
    private var qualityConfig: VideoPixelQuality.PixelQuality? = null

    private var selectedLiveData: LiveData<VideoPixelQuality>? = null
    /**
     * The observers are kept in fields so that unbind removes exactly the instances bind
     * registered.
     */
    private val selectedObserver = Observer<VideoPixelQuality?> { quality ->
        onSelectedQualityChanged(quality)
    }

    private var qualitiesLiveData: LiveData<PlayerVideoPixelQualities>? = null
    private val qualitiesObserver = Observer<PlayerVideoPixelQualities> { playerVideoPixelQualities ->
        onQualitiesLoaded(playerVideoPixelQualities)
    }

    private var checkedButton: RadioButton? = null
    private var viewModel: PlayerSettingsViewModel? = null

    init {
        inflate(context, Layouts.playerSettingsEntry, this)
        binding = RadioProgressBinding.bind(this)

        binding.settingsEntryProgressBar.show()
    }

    /**
     * The view id is the list index and the tag holds the quality. Labels are computed from the
     * selection and config current at build time. onSelectedQualityChanged does not rebuild, so
     * labels are not refreshed when only the selection changes.
     */
    private fun addOption(quality: VideoPixelQuality, id: Int) {
        val option = LayoutInflater.from(context).inflate(Layouts.playerSettingsRadioButton, binding.optionGroup, false) as RadioButton

        option.id = id
        option.text = quality.getLabel(selectedQuality, qualityConfig)
        option.tag = quality
        option.isChecked = selectedQuality == quality
        if (selectedQuality == quality) {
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
        // This is a plain cast, which works because addOption always sets a non-null quality as
        // the tag.
        val quality = button.tag as VideoPixelQuality
        if (isChecked && selectedQuality != quality) {
            // The message label is computed before selectedQuality is reassigned, so getLabel
            // still sees the previous selection.
            PageState.showMessage(
                context.getString(Strings.qualityChangedMessage),
                quality.getLabel(selectedQuality, qualityConfig)
            )
            viewModel?.setVideoPixelQuality(quality)
            selectedQuality = quality
            updateChecked()
        }
    }

    /**
     * Called by the selected-quality LiveData. Before the list has loaded there are no buttons, so
     * only the stored value changes, and addOption applies it when the buttons are built.
     */
    private fun onSelectedQualityChanged(quality: VideoPixelQuality?) {
        if (selectedQuality != quality) {
            selectedQuality = quality
            updateChecked()
        }
    }

    private fun rebuildOptions() {
        binding.optionGroup.removeAllViews()
        // Cleared because the highlighted button was just removed. Otherwise highlightButton would
        // recolor a detached view.
        checkedButton = null

        // No updateChecked call follows, because addOption already checks and highlights the
        // button equal to selectedQuality.
        qualities.forEachIndexed { index, quality ->
            addOption(quality, index)
        }
    }

    private fun updateChecked() {
        val childCount = binding.optionGroup.childCount
        for (i in 0 until childCount) {
            val button = binding.optionGroup.getChildAt(i) as RadioButton
            button.isChecked = selectedQuality == button.tag as VideoPixelQuality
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

    private fun onQualitiesLoaded(playerQualities: PlayerVideoPixelQualities) {
        binding.settingsEntryProgressBar.hide()

        qualities = playerQualities.videoPixelQualities
        qualityConfig = playerQualities.videoFormat
        if (qualities.isNotEmpty()) {
            binding.settingsEntryNoData.hide()
            rebuildOptions()
        } else {
            binding.settingsEntryNoData.show()
        }
    }

    fun bind(viewModel: PlayerSettingsViewModel, viewLifecycleOwner: LifecycleOwner) {
        this.viewModel = viewModel
        binding.titleText.text = context.getString(Strings.qualityTitle)

        selectedLiveData = viewModel.getPixelQualitiesLiveData()
        // Observing with the lifecycle owner also stops delivery when that lifecycle is destroyed.
        // unbind removes the observers explicitly.
        selectedLiveData?.observe(viewLifecycleOwner, selectedObserver)

        qualitiesLiveData = viewModel.getPlayerVideoPixelQualities()
        qualitiesLiveData?.observe(viewLifecycleOwner, qualitiesObserver)
    }

    fun unbind() {
        qualitiesLiveData?.removeObserver(qualitiesObserver)
        selectedLiveData?.removeObserver(selectedObserver)
    }
}
