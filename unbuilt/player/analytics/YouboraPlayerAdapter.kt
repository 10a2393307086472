/*
 * Adapts player callbacks to the analytics plugin and its error reporter. Playback errors and
 * reported errors are passed to ErrorReporter. A loaded media item may reset the plugin, then
 * loads options built by OptionsDelegate and pushes the item's host and URL. A stream URL change
 * on a managed host pushes the URL and also fields parsed from the host name.
 */
package player.analytics

import org.slf4j.LoggerFactory
import player.MediaPlayer2
import player.PlayerEventListener
import player.media.PlayerError
import ru.b_2

internal class YouboraPlayerAdapter(
    private val plugin: b_2,
    private val youboraErrorReporter: ErrorReporter,
    private val optionsDelegate: OptionsDelegate,
) : PlayerEventListener {

    companion object {
        private val logger = LoggerFactory.getLogger(YouboraPlayerAdapter::class.java)
    }

    // ---------------------------------
    // Player Listeners
    // ---------------------------------

    private var mediaHost: String? = null

    override fun onRepeatModeChanged(repeatMode: Int) {
        plugin.O2().Q1(repeatMode.toLong())
    }

    override fun onPlayerError(mediaPlayerError: PlayerError, exception: Exception) {
        youboraErrorReporter.reportException(mediaPlayerError, exception)
    }

    override fun onMediaLoaded(
        mediaInfo: PlayerEventListener.MediaInfo2,
        mediaPlayer: MediaPlayer2,
        reloadingType: MediaPlayer2.ReloadMode
    ) {
        // Without a media stream, nothing is updated, including host, URL and mediaHost.
        mediaInfo.mediaStream?.let { mediaStream ->

            // reset the adapter to initial state
            if (reloadingType == MediaPlayer2.ReloadMode.NONE || reloadingType == MediaPlayer2.ReloadMode.RELOAD_WITH_ERROR_COUNTER_RESET) {
                // This call is reached only for NONE and RELOAD_WITH_ERROR_COUNTER_RESET; every
                // other reload mode applies new options on top of the plugin's existing state.
                plugin.u0()
            }

            // load media parameters to adapter
            plugin.H4(optionsDelegate.createOptions(mediaInfo))

            // update host
            mediaInfo.host?.let {
                plugin.O2().T1(it)
            }

            mediaInfo.url?.let {
                plugin.O2().U1(it)
            }

            mediaHost = mediaStream.uri?.host
        }
    }

    override fun reportPlayerError(mediaPlayerError: PlayerError) {
        youboraErrorReporter.reportError(mediaPlayerError)
    }

    override fun onStreamUrlChanged(
        url: String,
        host: String,
        isManagedHost: Boolean
    ) {
        // parse client infos
        if (isManagedHost) {
            // Hosts that are not managed skip all of these updates.
            plugin.O2().g2(url)
            plugin.O2().S1(url)
            // The regex expects four word groups joined by hyphens before the edge suffix, and
            // find matches anywhere in the host. For example, "a-b-c-us.edge.example" yields de
            // "a" and country "us"; only these two groups are used.
            val regex = "([\\w]+)-([\\w]+)-([\\w]+)-([\\w]+).edge.example".toRegex()
            val result = regex.find(host)
            // A host that does not match leaves the previously set values in place.
            if (result != null) {
                val (de, en, lg, country) = result.destructured
                plugin.O2().V1(de)
                plugin.O2().X1(country)
            }
        }
    }

}
