/*
 * Builds an item list from the host activity's TrackItem entries and, on a tap, asks that activity
 * to remove the chosen track.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.detail.TrackItem
import listener.PageDataSource

/** The cast media's subtitles to choose from, listed by the controller that opens the dialog (its PageDataSource). */
class TrackSelectionDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The host activity must implement PageDataSource; any other activity makes this cast
        // throw ClassCastException.
        val source = requireActivity() as PageDataSource
        val tracks = source.items.filterIsInstance<TrackItem>()
        // The labels follow the order of tracks, so a tapped index maps straight back to
        // tracks[which]; a track with neither a display name nor a label shows as an empty row.
        val names = tracks.map { it.getDisplayName(requireContext()) ?: it.getLabel() ?: "" }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setItems(names) { _, which -> source.removeItem(tracks[which]) }
            .create()
    }
}
