/*
 * Holds one replay offer's dates, audio, definition and converted streams; an offer counts as
 * playable only when its stream list is non-empty.
 */
package app.replay

import app.catalog.Gen8Stream

data class ContentOptionReplayOffer(
    val offerId: String,
    val audioVersion: String,
    private val startDate: Long,
    val endDate: Long,
    private val audioFormat: String,
    val definition: String,
    val downloadable: Boolean,
    override val streams: List<Gen8Stream>
) : playable.PlayableItemOptionOffer {

    fun hasStreams(): Boolean {
        return streams.isNotEmpty()
    }
}
