package app.detail

import android.content.Context
import app.tracks.LanguageLabels
import app.tracks.MultiLingualTrack
import com.google.android.gms.cast.MediaTrack

/**
 * Represents a player track with a user-friendly label.
 */
sealed class TrackItem {
    abstract fun getLabel(): String?
    abstract fun getDisplayName(context: Context): String?

    data class PlayerMediaTrack(val mediaTrack: MediaTrack) : TrackItem() {
        // The label comes from the cast track's name as is, and no language lookup is
        // applied.
        override fun getLabel(): String? = mediaTrack.getName()
        override fun getDisplayName(context: Context): String? {
            // A track without a language code has no display name, so null is returned before any
            // lookup.
            val languageCode = mediaTrack.getLanguage() ?: return null
            return LanguageLabels.getLanguageLabel(context, languageCode)
        }
    }

    /**
     * The multilingual track supplies its own technical and readable names, so no Context lookup
     * is needed.
     */
    data class PlayerMultiLingualTrack(val multiLingualTrack: MultiLingualTrack) : TrackItem() {
        override fun getLabel(): String? = multiLingualTrack.technicalName
        override fun getDisplayName(context: Context) = multiLingualTrack.readableName
    }
}
