/*
 * A bottom sheet built from a FipData passed in its arguments; each button calls one
 * FipActionsListener method and then dismisses the sheet. The FipData is parcelled into the
 * arguments so it survives recreation, but the listener is a plain field set by the caller. After
 * recreation the listener is therefore null until it is set again, and the buttons then only close
 * the sheet.
 */
package fipactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import app.catalog2.FipData
import app.display.setGone
import app.ui.sheet.ExpandedBottomSheetDialogFragment
import res.R

/**
 * Actions on a programme of a list (the "more" button of its card): play, play from the start,
 * share, and for a programme on a channel, the channel and its programme. Each choice closes the sheet.
 */
class FipActionsBottomSheet : ExpandedBottomSheetDialogFragment() {

    companion object {
        private const val ARG_FIP_DATA = "bkp_fd"

        /**
         * Create the sheet through this method so the data lands in arguments, where onViewCreated
         * reads it.
         */
        fun newInstance(fipData: FipData): FipActionsBottomSheet =
            FipActionsBottomSheet().apply { arguments = Bundle().apply { putParcelable(ARG_FIP_DATA, fipData) } }
    }

    /**
     * Not saved with the fragment state; while it is null, every button only dismisses the sheet.
     */
    private var listener: FipActionsListener? = null

    fun setListener(listener: FipActionsListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fip_actions_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing or unreadable arguments dismiss the sheet at once and stop setup; BundleCompat
        // reads the parcelable the same way on every API level.
        val fipData = arguments?.let { BundleCompat.getParcelable(it, ARG_FIP_DATA, FipData::class.java) } ?: return dismiss()
        // Converted once, so every action receives this same ContentDetails.
        val content = fipData.toModel()
        ViewCompat.requireViewById<TextView>(view, R.id.fip_actions_title).text = fipData.getDisplayTitle()
        ViewCompat.requireViewById<Button>(view, R.id.fip_actions_play).setOnClickListener { choose { onPlayClicked(content, false) } }
        ViewCompat.requireViewById<Button>(view, R.id.fip_actions_play_from_start).setOnClickListener { choose { onPlayClicked(content, true) } }
        ViewCompat.requireViewById<Button>(view, R.id.fip_actions_share).setOnClickListener { choose { onShareClicked(content) } }
        val channel = ViewCompat.requireViewById<Button>(view, R.id.fip_actions_channel)
        val channelProgram = ViewCompat.requireViewById<Button>(view, R.id.fip_actions_channel_program)
        // Both channel actions need the programme's channel EPG id; without one, both buttons are
        // hidden.
        val epgId = fipData.programChannelEpgId
        if (epgId == null) {
            channel.setGone()
            channelProgram.setGone()
        } else {
            channel.setOnClickListener { choose { onChannelClicked(epgId) } }
            channelProgram.setOnClickListener { choose { onChannelProgramClicked(epgId) } }
        }
    }

    /**
     * The listener runs before dismiss, while the sheet is still attached.
     */
    private fun choose(action: FipActionsListener.() -> Unit) {
        listener?.action()
        dismiss()
    }
}
