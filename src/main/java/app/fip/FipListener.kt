package app.fip

import app.catalog.ContentDetails

/** What the programme sheet ([FipFragment]) asks of the screen that opened it. */
interface FipListener {
    /** The series of the programme was asked for. */
    fun onContentDetails(contentDetails: ContentDetails)

    /** The programme was added to or removed from the favourites. */
    fun onContentDetailsChanged(contentDetails: ContentDetails, enabled: Boolean)

    /** Watch the channel of the programme on air. */
    fun onPlayLive(channelEpgId: String)

    /** Restart was asked for a programme that can't be restarted. */
    fun onUnavailable()

    /** Watch the programme on air from its start. */
    fun onPlayRequested(channelEpgId: String)
}
