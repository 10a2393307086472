/*
 * Extends the media3 adaptive track selector with two hooks: an optional FormatRangeFilter that
 * can veto formats on top of the base rules, and a PlayerCallbacks listener that is told when the
 * selection leaves an excluded track. Factory builds these selections from explicit tuning values
 * or from an AdaptiveConfiguration. It hands the same listener, filter and clock to each selection
 * it creates.
 */
package app.playback

import app.playback2.PlayerBase
import app.player.config.AdaptiveConfiguration
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.source.chunk.MediaChunk
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.google.common.collect.ImmutableList
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection as BaseAdaptiveTrackSelection

/**
 * The clock is both passed to the base class and kept here, so the exclusion check in
 * updateSelectedTrack reads time from the same source the base selector uses. A null
 * switchListener or checker turns the matching hook off.
 */
class AdaptiveTrackSelection(private val switchListener: PlayerBase.PlayerCallbacks?, private val checker: FormatRangeFilter?, group: TrackGroup, tracks: IntArray, type: Int, bandwidthMeter: BandwidthMeter, minDurationForQualityIncreaseMs: Long, maxDurationForQualityDecreaseMs: Long, minDurationToRetainAfterDiscardMs: Long, maxWidthToDiscard: Int, maxHeightToDiscard: Int, bandwidthFraction: Float, bufferedFraction: Float, adaptationCheckpoints: List<BaseAdaptiveTrackSelection.AdaptationCheckpoint>, private val clock: Clock): BaseAdaptiveTrackSelection(group, tracks, type, bandwidthMeter, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, maxWidthToDiscard, maxHeightToDiscard, bandwidthFraction, bufferedFraction, adaptationCheckpoints, clock) {

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(AdaptiveTrackSelection::class.java)
    }

    /**
     * Durations arrive as Int milliseconds and are widened to Long only in
     * createAdaptiveTrackSelection; the same values also configure the base factory.
     */
    class Factory(private val switchListener: PlayerBase.PlayerCallbacks?, private val checker: FormatRangeFilter?, private val minDurationForQualityIncreaseMs :Int,
                  private val maxDurationForQualityDecreaseMs :Int,
                  private val minDurationToRetainAfterDiscardMs :Int,
                  private val maxWidthToDiscard: Int,
                  private val maxHeightToDiscard: Int,
                  private val bandwidthFraction: Float,
                  private val bufferedFraction: Float,
                  private val clock: Clock) : BaseAdaptiveTrackSelection.Factory(minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, maxWidthToDiscard, maxHeightToDiscard, bandwidthFraction, bufferedFraction, clock) {

        /**
         * bufferedFractionToLiveEdgeForQualityIncrease becomes bufferedFraction, and the clock is
         * fixed to Clock.DEFAULT.
         */
        constructor(switchListener: PlayerBase.PlayerCallbacks?, checker: FormatRangeFilter?, adaptiveConfiguration: AdaptiveConfiguration):
                this(switchListener, checker, adaptiveConfiguration.minDurationForQualityIncreaseMs, adaptiveConfiguration.maxDurationForQualityDecreaseMs,
                        adaptiveConfiguration.minDurationToRetainAfterDiscardMs, adaptiveConfiguration.maxWidthToDiscard, adaptiveConfiguration.maxHeightToDiscard,
                        adaptiveConfiguration.bandwidthFraction, adaptiveConfiguration.bufferedFractionToLiveEdgeForQualityIncrease, Clock.DEFAULT)

        /**
         * The base factory calls this for each adaptive group; adaptationCheckpoints pass through
         * unchanged.
         */
        override fun createAdaptiveTrackSelection(group: TrackGroup, tracks: IntArray, type: Int, bandwidthMeter: BandwidthMeter, adaptationCheckpoints: ImmutableList<BaseAdaptiveTrackSelection.AdaptationCheckpoint>): BaseAdaptiveTrackSelection {
            return AdaptiveTrackSelection(switchListener, checker, group, tracks, type, bandwidthMeter, minDurationForQualityIncreaseMs.toLong(), maxDurationForQualityDecreaseMs.toLong(), minDurationToRetainAfterDiscardMs.toLong(), maxWidthToDiscard, maxHeightToDiscard, bandwidthFraction, bufferedFraction, adaptationCheckpoints, clock)
        }
    }

    override fun canSelectFormat(format: Format, formatIndex: Int, queueSize: Long): Boolean {
        // A null checker allows every format, so only the base rule decides; otherwise both must
        // agree, e.g. checker false and base true gives false. Because and does not short-circuit,
        // the base check still runs after the checker refuses.
        return (checker?.isFormatAllowed(format, formatIndex, queueSize) ?: true).and(super.canSelectFormat(format, formatIndex, queueSize))
    }

    override fun updateSelectedTrack(playbackPositionUs: Long, bufferedDurationUs: Long, availableDurationUs: Long, queue: List<MediaChunk>, mediaChunkIterators: Array<MediaChunkIterator>) {
        // Read before super changes the selection, because the comparison below needs the index
        // that was in use before this update.
        val prevIndex = getSelectedIndex()
        super.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue, mediaChunkIterators)
        // The listener hears only about switches away from a track excluded at clock.elapsedRealtime(), not
        // ordinary quality changes.
        if (prevIndex != getSelectedIndex() && isTrackExcluded(prevIndex, clock.elapsedRealtime())) {
            // Passes the index switched away from, e.g. 2 when the selection moves from 2 to 0
            // while track 2 is excluded.
            switchListener?.onStateChanged(prevIndex)
        }
    }
}
