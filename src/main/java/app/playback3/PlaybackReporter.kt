/*
 * Turns player callbacks into entries in the ErrorManager and into analytics labels and extras.
 * Each failure-type callback wraps its input in a MediaPlayerError of a fixed type and adds it,
 * while onReady asks the manager to drop resolved errors. getLabel and getExtras choose their
 * values by the runtime type of the stream's media content, and return null for any other type.
 */
package app.playback3

import app.catalog2.EpgItem
import app.catalog2.MediaContent
import app.device.ErrorManager
import app.media.AnalyticsLogger
import app.player.error.MediaPlayerError
import app.playback2.PlayerBase.PlayerCallbacks
import app.report.callback.ReportCallback
import org.slf4j.LoggerFactory
import player.media.MediaStream
import services.core.setup.Analytics

class PlaybackReporter(private val errorProvider: ErrorManager) : PlayerCallbacks {
    override fun getPlayerInfo(): ReportCallback {
        return Analytics.getInstance()
    }

    override fun onReady() {
        errorProvider.removeResolvedErrors()
    }

    /**
     * The player reports here a licence refused for the account's device limit (its WC errors): TooManyDevices.
     */
    override fun onFailure(exception: Exception) {
        val error = MediaPlayerError(MediaPlayerError.PlayerErrorType.TooManyDevices, exception)
        errorProvider.addError(error)
    }

    override fun onStateChanged(mIndex: Int) {
        AnalyticsLogger.logEvent("live_track_blacklisted", value = mIndex.toString())
    }

    /**
     * The estimate string is placed into the error type unchanged, with no parsing.
     */
    override fun onMessage(bitrateEstimate: String) {
        errorProvider.addError(MediaPlayerError(MediaPlayerError.PlayerErrorType.LowBandwidth(bitrateEstimate)))
    }

    override fun getLabel(mediaStream: MediaStream): String? {
        return when (val media = mediaStream.mediaContent) {
            is EpgItem -> {
                media.title
            }
            is MediaContent -> {
                // A null store name and an empty one both map to the literal "undef", so this
                // branch never returns an empty label.
                if (media.storeName.isNullOrEmpty()) "undef" else media.storeName
            }
            else -> null
        }

    }

    override fun getExtras(mediaStream: MediaStream): HashMap<String, String>? {
        val extras: HashMap<String, String>?
        when (val media = mediaStream.mediaContent) {
            is EpgItem -> {
                extras = HashMap()
                extras["epgId"] = media.epgId
                extras["serviceId"] = media.serviceId

                // isLimited is added only for live streams, so any other stream type gives just
                // the two id keys.
                if (mediaStream.streamType === MediaStream.StreamType.LIVE) {
                    extras["isLimited"] = media.isLive.toString()
                }
            }
            is MediaContent -> {
                extras = HashMap()
                // A null or empty id becomes an empty string, so the map for MediaContent always
                // holds all four keys.
                extras["store.id"] = if (media.storeId.isNullOrEmpty()) "" else media.storeId!!
                extras["id"] = media.id
                extras["title"] = media.title
                extras["offer.id"] = if (media.offerId.isNullOrEmpty()) "" else media.offerId!!
            }
            else -> {
                extras = null
            }
        }
        return extras
    }

    override fun onWarning(exception: Exception) {
        errorProvider.addError(MediaPlayerError(MediaPlayerError.PlayerErrorType.Unspecified, exception))
    }

    override fun onCleanup(exception: Exception) {
        errorProvider.addError(MediaPlayerError(MediaPlayerError.PlayerErrorType.Interrupted, exception))
    }

    companion object {
        private val logger = LoggerFactory.getLogger(PlaybackReporter::class.java)
    }
}
