/*
 * Callbacks from the actions sheet; fromStart is true for the play-from-start button, and the
 * channel actions receive the programme's channel EPG id.
 */
package fipactions

import app.catalog.ContentDetails

/** What the viewer picks in a programme's actions sheet. */
interface FipActionsListener {
    fun onShareClicked(contentDetails: ContentDetails)

    fun onPlayClicked(contentDetails: ContentDetails, fromStart: Boolean)

    fun onChannelClicked(channelEpgId: String)

    fun onChannelProgramClicked(channelEpgId: String)
}
