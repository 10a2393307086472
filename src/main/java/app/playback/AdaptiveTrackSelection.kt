package app.playback

import app.playback2.PlayerBase
import app.player.config.AdaptiveConfiguration
import c4.n0_2
import c4.w_2
import c5.n_2
import f4.c_2
import f5.d_2
import jl.z_2
import trackselection.BaseAdaptiveTrackSelection

class AdaptiveTrackSelection(private val switchListener: PlayerBase.PlayerCallbacks?, private val checker: FormatRangeFilter?, group: n0_2, tracks: IntArray, type: Int, bandwidthMeter: d_2, minDurationForQualityIncreaseMs: Long, maxDurationForQualityDecreaseMs: Long, minDurationToRetainAfterDiscardMs: Long, bandwidthFraction: Float, bufferedFraction: Float, adaptationCheckpoints: List<BaseAdaptiveTrackSelection.AdaptationCheckpoint>, private val clock: c_2): BaseAdaptiveTrackSelection(checker, group, tracks, type, bandwidthMeter, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, bandwidthFraction, bufferedFraction, adaptationCheckpoints, clock) {

    companion object {
        private val LOG = e20.e_2.k(AdaptiveTrackSelection::class.java)
    }

    class Factory(private val switchListener: PlayerBase.PlayerCallbacks?, private val checker: FormatRangeFilter?, private val minDurationForQualityIncreaseMs :Int,
                  private val maxDurationForQualityDecreaseMs :Int,
                  private val minDurationToRetainAfterDiscardMs :Int,
                  maxWidthToDiscard: Int,
                  maxHeightToDiscard: Int,
                  private val bandwidthFraction: Float,
                  private val bufferedFraction: Float,
                  private val clock: c_2) : BaseAdaptiveTrackSelection.Factory(checker, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, maxWidthToDiscard, maxHeightToDiscard, bandwidthFraction, bufferedFraction, clock) {

        constructor(switchListener: PlayerBase.PlayerCallbacks?, checker: FormatRangeFilter?, adaptiveConfiguration: AdaptiveConfiguration):
                this(switchListener, checker, adaptiveConfiguration.minDurationForQualityIncreaseMs, adaptiveConfiguration.maxDurationForQualityDecreaseMs,
                        adaptiveConfiguration.minDurationForQualityIncreaseMs, adaptiveConfiguration.maxWidthToDiscard, adaptiveConfiguration.maxHeightToDiscard,
                        adaptiveConfiguration.bandwidthFraction, adaptiveConfiguration.bufferedFractionToLiveEdgeForQualityIncrease, c_2.a)

        override fun createTrackSelection(group: n0_2, tracks: IntArray, type: Int, bandwidthMeter: d_2, adaptationCheckpoints: z_2<BaseAdaptiveTrackSelection.AdaptationCheckpoint>): BaseAdaptiveTrackSelection {
            // Factory keeps the durations as Int and widens them to Long here.
            return AdaptiveTrackSelection(switchListener, checker, group, tracks, type, bandwidthMeter, minDurationForQualityIncreaseMs.toLong(), maxDurationForQualityDecreaseMs.toLong(), minDurationToRetainAfterDiscardMs.toLong(), bandwidthFraction, bufferedFraction, adaptationCheckpoints, clock)
        }
    }

    /**
     * Both the optional range filter and the base rule decide whether a format can be picked.
     */
    override fun canSelectFormat(format: w_2, formatIndex: Int, queueSize: Long): Boolean {
        // A null filter allows every format. Both checks must pass, and `and` always evaluates the
        // base check too.
        return (checker?.isFormatAllowed(format, formatIndex, queueSize) ?: true).and(super.canSelectFormat(format, formatIndex, queueSize))
    }

    override fun updateSelection(playbackPositionUs: Long, bufferedDurationUs: Long, availableDurationUs: Long, queue: List<*>, mediaChunkIterators: Array<n_2>) {
        // The index is captured before the base update so a switch can be detected afterwards.
        val prevIndex = getSelectedIndex()
        super.updateSelection(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue, mediaChunkIterators)
        // The listener hears only about switches away from a track excluded at clock.b(), not
        // ordinary quality changes.
        if (prevIndex != getSelectedIndex() && isTrackExcluded(prevIndex, clock.b())) {
            switchListener?.onStateChanged(prevIndex)
        }
    }
}
