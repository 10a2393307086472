/*
 * Turns player callbacks into playback reports sent through KafkaBrokerDataService. The player
 * calls onMediaChanged when content starts, onPositionUpdate and the set methods while it plays,
 * and onMediaStopped when it ends. onPositionUpdate throttles by content id using the playbacks
 * timestamps. Linear content sends a start report at most once per longIntervalMs, non-linear
 * content sends a progress report at most once per shortIntervalMs, and other kinds only refresh
 * their timestamp. Caption, audio and sequence choices are stored per content id and attached to
 * each report, while the last position and the report counter are shared by all contents.
 */
package app.media2

import android.text.TextUtils
import kafka.KafkaBrokerDataService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * The defaults are 300000 ms (5 minutes) between linear start reports and 30000 ms (30 seconds)
 * between progress reports.
 */
class PlaybackTracker(private val longIntervalMs: Long = 300000, private val shortIntervalMs: Long = 30000, private val kafkaBrokerDataService: KafkaBrokerDataService) {

    /**
     * Set by each onPositionUpdate; onMediaStopped reads it for the final progress report and then
     * clears it.
     */
    private var playbackPosition: LastPosition? = null

    private data class LastPosition(
        val positionMs: Long,
        val durationMs: Long
    )

    /**
     * Incremented just before each report is launched and passed to the service; onMediaChanged
     * resets it, so the first report after a change carries 1.
     */
    private var reportCount: Int = 0

    /**
     * Set only for linear content; reportStart turns it into watched seconds.
     */
    private var playbackStartedOn: Long? = null

    private val captionTracks = HashMap<String, String>()
    private val audioTracks = HashMap<String, String>()
    private val sequences = HashMap<String, Int>()

    // Time of the last report, keyed by content id
    private val playbacks = HashMap<String, Long>()

    /**
     * Only the counter and start time are reset here; playbacks keeps its timestamps, so a content
     * id that comes back is still throttled against its last report.
     */
    fun onMediaChanged(mediaContent: MediaContent) {

        reportCount =0

        if (mediaContent is MediaContent.LinearKafkaBrokerMediaContent) {
            playbackStartedOn = System.currentTimeMillis()
        } else {
            playbackStartedOn = null
        }
    }

    /**
     * Sends a final progress report with stop set to true, only for non-linear content that has a
     * recorded position, and without the throttle check; then it drops the per-content state.
     */
    fun onMediaStopped(mediaContent: MediaContent) {

        val position = playbackPosition
        if (position != null) {
            if (mediaContent is MediaContent.UnlinearKafkaBrokerMediaContent) {
                // Positions within the first 10 seconds are reported as 0
                reportProgress(
                    mediaContent,
                    if (position.positionMs < 10000) 0 else position.positionMs,
                    position.durationMs,
                    captionTracks[mediaContent.contentId],
                    audioTracks[mediaContent.contentId],
                    sequences[mediaContent.contentId],
                    true
                )
            }
        }

        // Clearing the position means a later stop with no new position updates reports nothing.
        playbackPosition = null
        captionTracks.remove(mediaContent.contentId)
        audioTracks.remove(mediaContent.contentId)
        sequences.remove(mediaContent.contentId)

        playbackStartedOn = null
    }

    fun setAudioTrack(mediaContent: MediaContent, audioTrack: String) {
        // An empty string counts as no selection, so later reports carry null for this content.
        if (TextUtils.isEmpty(audioTrack)) {
            audioTracks.remove(mediaContent.contentId)
        } else {

            audioTracks[mediaContent.contentId] = audioTrack
        }
    }

    fun setSequence(mediaContent: MediaContent, sequenceIndex: Long) {
        // Stored as Int because the report methods take an Int? sequence.
        sequences[mediaContent.contentId] = sequenceIndex.toInt()
    }

    fun setCaptionTrack(mediaContent: MediaContent, captionTrack: String) {
        if (TextUtils.isEmpty(captionTrack)) {
            captionTracks.remove(mediaContent.contentId)
        } else {
            captionTracks[mediaContent.contentId] = captionTrack
        }
    }

    fun onPositionUpdate(mediaContent: MediaContent, positionMs: Long, durationMs: Long) {

        // The position is stored before the throttle check, so onMediaStopped has the newest
        // position even when no report goes out.
        playbackPosition = LastPosition(
            positionMs = positionMs,
            durationMs = durationMs
        )

        val lastReported = playbacks[mediaContent.contentId]

        // The comparison is strict. With shortIntervalMs at 30000, an update at t=0 reports,
        // updates up to t=30000 are skipped, and the first update after that reports again.
        when (mediaContent) {
            is MediaContent.LinearKafkaBrokerMediaContent ->
                if (lastReported == null || System.currentTimeMillis() - lastReported > longIntervalMs) {
                    reportStart(
                        mediaContent,
                        captionTracks[mediaContent.contentId],
                        audioTracks[mediaContent.contentId],
                        sequences[mediaContent.contentId]
                    )
                    // The timestamp is recorded when the report is launched, not when the service
                    // finishes sending it.
                    playbacks[mediaContent.contentId] = System.currentTimeMillis()
                }
            is MediaContent.UnlinearKafkaBrokerMediaContent ->
                if (lastReported == null || System.currentTimeMillis() - lastReported > shortIntervalMs) {
                    reportProgress(
                        mediaContent,
                        if (positionMs < 10000) 0 else positionMs,
                        durationMs,
                        captionTracks[mediaContent.contentId],
                        audioTracks[mediaContent.contentId],
                        sequences[mediaContent.contentId],
                        false
                    )
                    playbacks[mediaContent.contentId] = System.currentTimeMillis()
                }
            is MediaContent.UnsupportedKafkaBrokerMediaContent, is MediaContent.UndeterminedMediaContent -> {
                // Only the timestamp is kept for these kinds; no report is sent.
                if (lastReported == null || System.currentTimeMillis() - lastReported > 30000) {
                    playbacks[mediaContent.contentId] = System.currentTimeMillis()
                }
            }
        }
    }

    private fun reportStart(videoContent: MediaContent.LinearKafkaBrokerMediaContent, captionsTrackId: String?, audioTrackId: String?, sequenceIndex: Int?) {

        // A new scope is made for each report on Dispatchers.IO with NonCancellable and is not
        // tied to any lifecycle, so sends run in the background and may finish in any order.
        reportCount++
        val scope = CoroutineScope(Dispatchers.IO + NonCancellable)
        scope.launch {

            val channel = videoContent.channelName
            val service = videoContent.channelServiceId
            val number = videoContent.channelLogicalNumber
            val bouquet = videoContent.groupId
            val videoType = videoContent.videoType
            val transport = videoContent.transportType
            val encryptionType = videoContent.encryptionType
            val url = videoContent.streamingSourceUrl

            // Seconds since the linear playback started
            val watchedDuration = playbackStartedOn?.let { (System.currentTimeMillis() - it) / 1000 }

            kafkaBrokerDataService.reportStart(
                channel,
                service,
                number,
                bouquet,
                videoType,
                transport,
                encryptionType,
                reportCount,
                url,
                captionsTrackId,
                audioTrackId,
                sequenceIndex,
                watchedDuration
            )
        }
    }

    private fun reportProgress(videoContent: MediaContent.UnlinearKafkaBrokerMediaContent, positionMs: Long, durationMs: Long, captionsTrackId: String?, audioTrackId: String?, sequenceIndex: Int?, stop: Boolean) {

        reportCount++
        val scope = CoroutineScope(Dispatchers.IO + NonCancellable)
        scope.launch {

            val vodId = videoContent.contentId
            val bouquet = videoContent.groupId
            val storeID = videoContent.storeId
            val offerID = videoContent.offerId
            val videoType = videoContent.videoType
            val transport = videoContent.transportType
            val encryptionType = videoContent.encryptionType
            val mediaType = videoContent.mediaType
            val url = videoContent.streamingSourceUrl

            // stop is false for periodic updates and true only for the call from onMediaStopped.
            kafkaBrokerDataService.reportProgress(
                vodId,
                bouquet,
                storeID,
                offerID,
                positionMs,
                durationMs,
                videoType,
                transport,
                encryptionType,
                mediaType,
                reportCount,
                url,
                captionsTrackId,
                audioTrackId,
                sequenceIndex,
                stop
            )
        }
    }

    companion object {

        private val logger = LoggerFactory.getLogger(PlaybackTracker::class.java)
    }
}
