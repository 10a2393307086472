/*
 * Watches the bandwidth estimate and shows the user a slow-network message. Each recordSample call
 * stores a time, drops entries older than five minutes and, once five or more remain, compares the
 * bandwidth meter's estimate with the value from the track selector. When the estimate is lower,
 * the samples are cleared, a formatted speed message goes to the player's error handler and the
 * reporter's low-bandwidth statistic is reset.
 */
package app.playback

import ads.tracking.MediaPlayerErrorReporter
import android.content.res.Resources
import app.playback2.MediaTrackSelector
import app.playback2.PlayerBase
import app.playback2.ResourceIds
import org.slf4j.LoggerFactory
import androidx.media3.exoplayer.upstream.BandwidthMeter
import java.util.Locale

class NetworkSpeedNotifier(
    private val trackHandler: MediaTrackSelector,
    private val bandwidthMeter: BandwidthMeter,
    private val exoMediaPlayerCallback: PlayerBase,
    private val listener: MediaPlayerErrorReporter?,
    private val resources: Resources
) {
    /**
     * Times of the recorded samples, only those of the last 5 minutes are kept
     */
    private val samples = arrayListOf<Long>()

    /**
     * Picks the unit by strict thresholds: 2,500,000 becomes 2.5 in the Mbps format, while exactly
     * 1,000,000 falls to the kbps branch as 1000.0.
     */
    private fun formatSpeed(bitrateEstimate: Long): String {
        return when {
            bitrateEstimate > 1000000 -> {
                String.format(
                    Locale.getDefault(),
                    resources.getString(ResourceIds.speedMbpsFormat),
                    bitrateEstimate / 1000000f
                )
            }
            bitrateEstimate > 1000 -> {
                String.format(
                    Locale.getDefault(),
                    resources.getString(ResourceIds.speedKbpsFormat),
                    bitrateEstimate / 1000f
                )
            }
            else -> {
                String.format(
                    Locale.getDefault(),
                    resources.getString(ResourceIds.speedBpsFormat),
                    bitrateEstimate
                )
            }
        }
    }

    companion object {
        private val log  = LoggerFactory.getLogger(NetworkSpeedNotifier::class.java)
    }

    private fun checkSlowSamples(samplesSize: Int) {
        if (samplesSize >= 5) { // first check if we have enough samples, minimum: 5
            val smallestBitrateThreshold = trackHandler.getLowestVideoIndex()
            val bitrateEstimate = bandwidthMeter.bitrateEstimate
            // check if we need to inform the user
            if (smallestBitrateThreshold >= 0 && bitrateEstimate < smallestBitrateThreshold) {
                // Clearing means another five samples must be recorded before the user can be told
                // again.
                clearSamples()
                exoMediaPlayerCallback.createErrorHandler()?.onMessage(formatSpeed(bitrateEstimate))
                listener?.resetLowBandwidthStat()
            }
        }
    }

    fun recordSample(speed: Long) {
        // record sample
        val size = synchronized(samples) {
            samples.iterator().let {
                while (it.hasNext()) {
                    // look for samples that are older than 5 minutes
                    if (speed - it.next() > 300000) {
                        it.remove()
                    }
                }
            }
            samples.add(speed)
            samples.size
        }

        checkSlowSamples(size)

    }

    fun clearSamples() {
        synchronized(samples) {
            samples.clear()
        }
    }
}
