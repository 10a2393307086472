/*
 * Inflates the audio and subtitle sheet through view binding and fills both lists from the parent
 * fragment, which must be a PlayerTracksListener, so the sheet has to be shown as a child
 * fragment.
 */
package options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.AudioSubtitlesSettingsBinding
import app.ui.sheet.ExpandedBottomSheetDialogFragment
import player.PlayerTracksListener

/**
 * Bottom sheet of the player's audio and subtitle choices; the screen that opens it (a
 * [PlayerTracksListener]) lists the tracks and applies the one picked.
 */
class PlayerOptionsFragment : ExpandedBottomSheetDialogFragment() {

    private var binding: AudioSubtitlesSettingsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return AudioSubtitlesSettingsBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    /**
     * When the parent fragment is not a PlayerTracksListener, nothing is bound and both lists stay
     * unbound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (parentFragment as? PlayerTracksListener)?.let { tracks ->
            binding?.audioList?.bindTracks(tracks)
            binding?.subtitlesList?.bindSubtitles(tracks)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be collected while the fragment itself may
        // still live on.
        binding = null
    }
}
